/*
 * Base class for the app's Robolectric tests: each test gets a new school service and empty
 * DataManager lists, then drives the real screens through their views. Helpers log in, search and
 * open a student, and read popups and text. Replies come back on a background thread and are then
 * posted to the main looper, so every helper that waits goes through waitUntil, which runs the
 * looper while polling.
 */
package swipe.admin;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.SchoolService;
import swipe.admin.activities.MainActivity;
import swipe.admin.activities.StudentDetailActivity;
import swipe.admin.appmanager.Constant;
import swipe.admin.appmanager.DataManager;
import swipe.admin.fragments.HomeFragment;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against a fresh stand-in school service, as a newly started app would.
 */
public abstract class AppTestSupport {

    /**
     * Gives each test a new folder, removed afterwards, so photos saved by one test cannot reach
     * the next.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    protected SchoolService service;

    @Before
    public void startService() throws IOException {
        // The data file path is relative, so it resolves against the working directory of the test
        // run.
        service = SchoolService.start(new File("stubs/school-data.json"), folder.newFolder("photos"));
        // DataManager is a single instance for the whole process and outlives each test, so its
        // lists are emptied first; tests that count rows then start from zero.
        DataManager.getInstance().clearStudentModelArrayList();
        DataManager.getInstance().clearStudentDetailModelArrayList();
        DataManager.getInstance().clearConsequenceModelArrayList();
    }

    @After
    public void stopService() {
        service.stop();
    }

    /**
     * Replies are handled on the main looper once their background thread ends.
     */
    protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Gives up after 15 seconds with an AssertionError rather than hanging the build.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // idleFor runs main-looper tasks due within 20 ms of the looper's clock, and the real
            // sleep lets the background thread get on; both are needed for a reply to arrive and
            // then be handled.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /**
     * Starts the app as a fresh process would, with no last search, and logs in.
     */
    protected static MainActivity logIn(String user, String password) {
        // searchTxt is static and outlives the activity, so it is reset to keep an earlier test's
        // search from carrying over.
        MainActivity.searchTxt = "";
        // setup() runs the activity through create, start and resume, so the login fragment's
        // views exist before they are filled in.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.userNameET)).setText(user);
        ((EditText) activity.findViewById(R.id.passwordET)).setText(password);
        // The click only sends the request; this returns before any reply, which is why logInAs
        // waits afterwards.
        activity.findViewById(R.id.loginBtn).performClick();
        return activity;
    }

    protected static MainActivity logInAsAdmin() throws InterruptedException {
        return logInAs("admin", "swipe2026");
    }

    protected static MainActivity logInAs(String user, String password) throws InterruptedException {
        MainActivity activity = logIn(user, password);
        // Both checks are needed: the fragment can be found by its tag before its view has been
        // created.
        waitUntil(() -> home(activity) != null && home(activity).getView() != null);
        return activity;
    }

    protected static HomeFragment home(MainActivity activity) {
        // Null until a login reply has swapped in the search screen.
        return (HomeFragment) activity.getSupportFragmentManager().findFragmentByTag(Constant.HOME_FRAG);
    }

    protected static EditText searchField(MainActivity activity) {
        // The search field lives in the action bar's custom view, not in the fragment's layout.
        return (EditText) activity.getSupportActionBar().getCustomView().findViewById(R.id.searchStudentET);
    }

    protected static ListView studentList(MainActivity activity) {
        return (ListView) home(activity).getView().findViewById(R.id.studentList);
    }

    /**
     * Searches from the search screen and taps the given row, then waits for the detail screen's
     * status and schedule.
     */
    protected static StudentDetailActivity openStudent(MainActivity activity, String criteria, int row) throws InterruptedException {
        searchField(activity).setText(criteria);
        activity.getSupportActionBar().getCustomView().findViewById(R.id.searchBtn).performClick();
        // The latest dialog here is the progress message, so this waits until the search reply has
        // taken it down.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Passes the row as both position and id, with no view.
        studentList(activity).performItemClick(null, row, row);
        // Builds the detail screen from the intent that the row tap started, so it receives the
        // same extras.
        StudentDetailActivity detail = Robolectric.buildActivity(StudentDetailActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        waitUntil(() -> ((ListView) detail.findViewById(R.id.studentDetailList)).getAdapter().getCount() > 0);
        return detail;
    }

    /**
     * The message of the popup showing now, or null.
     */
    protected static String popup() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A ProgressDialog is an android.app.AlertDialog, not the support AlertDialog, so a
        // progress message showing reads as no popup.
        if (!(dialog instanceof AlertDialog) || !dialog.isShowing()) {
            return null;
        }
        TextView message = (TextView) dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
