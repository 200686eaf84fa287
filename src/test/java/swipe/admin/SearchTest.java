/*
 * Robolectric tests of the admin's student search. Each test logs in, types into the action bar's
 * search field or taps its button, and waits for the result list. It then checks rows, the detail
 * screen and its class schedule against the service's data. Other tests cover the back button
 * rerunning the last search, the empty, unmatched and unreachable cases, the status colours, and
 * StudentAdapter reloading from DataManager, whose shared list holds the rows the result list
 * shows.
 */
package swipe.admin;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import swipe.admin.activities.MainActivity;
import swipe.admin.activities.StudentDetailActivity;
import swipe.admin.adapetrs.StudentAdapter;
import swipe.admin.appmanager.DataManager;
import swipe.admin.models.StudentModel;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchTest extends AppTestSupport {

    @Test
    public void searchThenOpenAStudent() throws InterruptedException {
        MainActivity activity = logInAsAdmin();
        StudentDetailActivity detail = openStudent(activity, "lee", 0);

        // Building row 1 straight from the adapter, with no recycled view, shows that "lee" also
        // found Ben Q Leeds, so a search matches part of a name.
        View row = studentList(activity).getAdapter().getView(1, null, studentList(activity));
        assertEquals("Ben Q Leeds", text(row, R.id.studentName));
        assertEquals("100517", text(row, R.id.studentId));
        assertEquals("10", text(row, R.id.studentGr));
        assertEquals("204", text(row, R.id.studentHr));

        // The two spaces are expected: an empty middle name still sits between its two separators.
        assertEquals("Ann  Lee", text(detail, R.id.studentName));
        assertEquals("100234", text(detail, R.id.studentId));
        assertEquals("9", text(detail, R.id.studentGr));
        assertEquals("101", text(detail, R.id.studentHr));
        // The status line is the status name followed by the entry time in 12-hour form with AM or
        // PM.
        assertEquals("Present 08:05 AM", text(detail, R.id.studentAtt));
        ListView schedule = (ListView) detail.findViewById(R.id.studentDetailList);
        assertEquals(2, schedule.getAdapter().getCount());
        View classRow = schedule.getAdapter().getView(1, null, schedule);
        assertEquals("English 9", text(classRow, R.id.studentClass));
        assertEquals("118", text(classRow, R.id.studentRoom));
        assertEquals("2", text(classRow, R.id.studentPeriod));
    }

    @Test
    public void searchTextIsSentWhole() throws InterruptedException {
        MainActivity activity = logInAsAdmin();

        searchField(activity).setText("Ann Lee");
        // IME_ACTION_SEARCH imitates the keyboard's search key.
        searchField(activity).onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        // A single result shows the whole phrase was matched, so Ben Q Leeds, whose name also
        // contains "lee", is left out.
        waitUntil(() -> studentList(activity).getAdapter().getCount() == 1);
        assertEquals("100234", DataManager.getInstance().getStudentModelArrayList().get(0).getStudentNumber());
    }

    @Test
    public void backFromTheStudentRunsTheLastSearchAgain() throws InterruptedException {
        MainActivity activity = logInAsAdmin();
        StudentDetailActivity detail = openStudent(activity, "100", 1);
        // Emptying the shared list means the two rows awaited below can only come from a new
        // search.
        DataManager.getInstance().clearStudentModelArrayList();

        // Back starts MainActivity with an intent, which the test takes from the shadow and builds
        // into a fresh activity.
        detail.onBackPressed();
        Intent back = shadowOf(detail).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        MainActivity again = Robolectric.buildActivity(MainActivity.class, back).setup().get();

        // The new screen gets the last search text back in its field and runs it again.
        assertEquals("100", searchField(again).getText().toString());
        waitUntil(() -> studentList(again).getAdapter().getCount() == 2);
    }

    @Test
    public void searchWithoutTextOrMatchOrService() throws InterruptedException {
        MainActivity activity = logInAsAdmin();

        // Text of only spaces counts as empty, so a toast asks for a student id.
        searchField(activity).setText("  ");
        activity.getSupportActionBar().getCustomView().findViewById(R.id.searchBtn).performClick();
        assertEquals(activity.getString(R.string.enter_student_id), ShadowToast.getTextOfLatestToast());

        searchField(activity).setText("nobody");
        searchField(activity).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil(() -> popup() != null);
        assertEquals("Please try another, No student found.", popup());
        // With no match the result list is hidden, not just emptied.
        assertEquals(View.GONE, studentList(activity).getVisibility());

        // With the service stopped, the next search cannot connect.
        service.stop();
        searchField(activity).setText("lee");
        searchField(activity).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The test waits for this exact text, because the no-match popup shown earlier would
        // already satisfy a plain non-null check.
        waitUntil(() -> "Could not reach the server. Please try again later.".equals(popup()));
    }

    @Test
    public void statusLineShowsActiveInactiveAndNoRecord() throws InterruptedException {
        MainActivity activity = logInAsAdmin();
        StudentDetailActivity active = openStudent(activity, "100234", 0);
        assertEquals(active.getResources().getColor(R.color.green), ((TextView) active.findViewById(R.id.studentAtt)).getCurrentTextColor());

        // Each case starts from a new login, so every search runs on a fresh main screen.
        activity = logInAsAdmin();
        StudentDetailActivity inactive = openStudent(activity, "Leeds", 0);
        assertEquals("Tardy 09:40 AM", text(inactive, R.id.studentAtt));
        assertEquals(inactive.getResources().getColor(R.color.red), ((TextView) inactive.findViewById(R.id.studentAtt)).getCurrentTextColor());

        activity = logInAsAdmin();
        StudentDetailActivity none = openStudent(activity, "Novak", 0);
        // A student with no status for today shows No Record in black.
        assertEquals("No Record", text(none, R.id.studentAtt));
        assertEquals(none.getResources().getColor(R.color.black), ((TextView) none.findViewById(R.id.studentAtt)).getCurrentTextColor());
    }

    @Test
    public void setReloadDataRereadsTheStudentList() {
        // The main screen is built without logging in, only as a context for the adapter and the
        // progress dialog.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        StudentAdapter adapter = new StudentAdapter(activity, DataManager.getInstance().getStudentModelArrayList());
        StudentModel student = new StudentModel();
        student.setStudentName("Ann  Lee");
        student.setStudentNumber("100234");
        StudentModel unnumbered = new StudentModel();
        unnumbered.setStudentName("Cara J Novak");
        DataManager.getInstance().addStudentModelArrayList(student);
        DataManager.getInstance().addStudentModelArrayList(unnumbered);
        // The progress dialog is shown first, so the test can check that the reload dismisses it.
        DataManager.getInstance().showProgressMessage(activity);

        adapter.setReloadData(true);
        // The reload completes on the main looper, so the looper is idled before the checks.
        shadowOf(getMainLooper()).idle();

        assertEquals(2, adapter.getCount());
        assertNotNull(adapter.getItem(0));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        View row = adapter.getView(0, null, null);
        // Passing row back as the recycled view refills that same view with the second student, so
        // the checks below read Cara J Novak from it.
        adapter.getView(1, row, null);
        assertEquals("Cara J Novak", text(row, R.id.studentName));
        // The student who was given no number shows an empty id text.
        assertEquals("", text(row, R.id.studentId));
    }
}
