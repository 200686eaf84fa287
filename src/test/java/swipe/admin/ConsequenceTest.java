/*
 * Tests the consequence tab of the detail screen: posting a chosen corrective action, a login that
 * has none, and two tab switches made before either reply arrives. Each test reads what the
 * service recorded, as well as the screen and DataManager, to check what was sent.
 */
package swipe.admin;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Spinner;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import swipe.admin.activities.StudentDetailActivity;
import swipe.admin.appmanager.DataManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ConsequenceTest extends AppTestSupport {

    @Test
    public void assignPostsTheChosenConsequence() throws Exception {
        // Logs in as the admin and opens the first row of the search results.
        StudentDetailActivity detail = openStudent(logInAsAdmin(), "Lee", 0);
        Spinner spinner = (Spinner) detail.findViewById(R.id.spinnerConsequence);

        // Tapping the consequence tab swaps the layouts at once, before any reply, which the two
        // asserts below rely on.
        detail.findViewById(R.id.consequence).performClick();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.consequenceLay).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.studentLayout).getVisibility());
        // Waits for the reply to fill the spinner with the two corrective actions this login has.
        waitUntil(() -> spinner.getAdapter().getCount() == 2);
        spinner.setSelection(1);
        waitUntil(() -> detail.findViewById(R.id.assignConsequence).isEnabled());
        detail.findViewById(R.id.assignConsequence).performClick();

        waitUntil(() -> popup() != null);
        // The same MM/dd/yyyy pattern is used for the message and the posted dates, so the
        // expected strings match either.
        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy");
        Calendar serveBy = Calendar.getInstance();
        // Worked example: a run on the 10th expects a serve-by date of the 15th, five days on, in
        // both the popup and the posted ServeBy.
        serveBy.add(Calendar.DATE, 5);
        assertEquals("Saturday School assigned to student 100234, to be served by " + format.format(serveBy.getTime()) + ".", popup());
        // The service keeps each posted body, so the test checks exactly what the app sent.
        List<JSONObject> assigned = service.consequences();
        assertEquals(1, assigned.size());
        JSONObject posted = assigned.get(0);
        assertEquals("6f1c2a9e-0b7d-4d51-9a43-1d2e3f405001", posted.getString("AggregateId"));
        assertEquals("100234", posted.getString("StudentNumber"));
        // 1042 is the same value the login stores under Permissions (see MainActivityTest), so the
        // school id comes from the stored login.
        assertEquals(1042, posted.getInt("SchoolId"));
        assertEquals(format.format(Calendar.getInstance().getTime()), posted.getString("DateAdded"));
        assertEquals("Saturday School", posted.getString("Text"));
        assertEquals(1, posted.getInt("Units"));
        // The user name of the login that made the post.
        assertEquals("admin", posted.getString("SubmitBy"));
        assertEquals(0, posted.getInt("Type"));
        assertEquals(format.format(serveBy.getTime()), posted.getString("ServeBy"));

        // Emptied first so the wait below can pass only once switching back has fetched the
        // schedule again.
        DataManager.getInstance().clearStudentDetailModelArrayList();
        detail.findViewById(R.id.studentDetailLay).performClick();
        assertEquals(View.GONE, detail.findViewById(R.id.consequenceLay).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.studentLayout).getVisibility());
        waitUntil(() -> DataManager.getInstance().getStudentDetailModelArrayList().size() == 2);
    }

    @Test
    public void noCorrectiveActionsLeaveAssignDisabled() throws Exception {
        // This login has no corrective actions, so the tab's reply brings only a message.
        StudentDetailActivity detail = openStudent(logInAs("office", "front-desk"), "Shah", 0);

        detail.findViewById(R.id.consequence).performClick();

        waitUntil(() -> popup() != null);
        assertEquals("Please try another, No student found.", popup());
        assertEquals(0, ((Spinner) detail.findViewById(R.id.spinnerConsequence)).getAdapter().getCount());
        // With no entries to choose from, assign stays disabled and nothing is posted.
        assertFalse(detail.findViewById(R.id.assignConsequence).isEnabled());
        assertTrue(service.consequences().isEmpty());
    }

    @Test
    public void tabsSwitchedBeforeTheFirstReplyKeepEachReplyApart() throws Exception {
        StudentDetailActivity detail = openStudent(logInAsAdmin(), "Lee", 0);
        // Emptied so that the count below can only come from the reply to the second tap.
        DataManager.getInstance().clearStudentDetailModelArrayList();

        // The two taps come back to back, so both requests start before either reply is handled.
        detail.findViewById(R.id.consequence).performClick();
        detail.findViewById(R.id.studentDetailLay).performClick();
        CountDownLatch bothReplied = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs its tasks one at a time in the order queued, so this countdown runs
        // only after every task queued before it has finished; await blocks until then.
        AsyncTask.SERIAL_EXECUTOR.execute(bothReplied::countDown);
        bothReplied.await();

        // Replies still have to be handled on the main looper, which waitUntil runs.
        waitUntil(() -> DataManager.getInstance().getStudentDetailModelArrayList().size() == 2);
        // Each reply filled its own list: two schedule rows and two corrective actions, with
        // neither list taking the other's data.
        assertEquals(2, DataManager.getInstance().getConsequenceModelArrayList().size());
    }
}
