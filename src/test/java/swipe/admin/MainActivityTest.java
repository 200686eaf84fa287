/*
 * Checks the launcher's two ways in: the login screen with no search extra, and the search screen
 * after a login. A good login must store the user's details in shared preferences and a refused
 * one must store nothing.
 */
package swipe.admin;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import swipe.admin.activities.MainActivity;
import swipe.admin.appmanager.Constant;
import swipe.admin.appmanager.SharedPreference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTestSupport {

    @Test
    public void startsOnTheLoginScreen() {
        // Built with no intent extra, so onCreate takes the login branch.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(Constant.LOGIN_FRAG));
        assertTrue(activity.findViewById(R.id.loginBtn).isShown());
        assertTrue(activity.findViewById(R.id.userNameET).isShown());
        // LoginFragment hides the action bar while it shows.
        assertFalse(activity.getSupportActionBar().isShowing());
    }

    @Test
    public void logInOpensTheSearchScreenWithTheLoginStored() throws InterruptedException {
        MainActivity activity = logInAsAdmin();

        // The school id stored under Permissions is the value later posted as SchoolId.
        assertEquals("1042", SharedPreference.getSharedPrefData(activity, Constant.Permissions));
        assertEquals("admin", SharedPreference.getSharedPrefData(activity, Constant.UserName));
        assertEquals("Pat Morgan", SharedPreference.getSharedPrefData(activity, Constant.DisplayName));
        // The session id comes from the service, so the test checks only that one was stored.
        assertFalse(SharedPreference.getSharedPrefData(activity, Constant.SessionId).isEmpty());
        assertTrue(activity.getSupportActionBar().isShowing());
        assertEquals(View.VISIBLE, searchField(activity).getVisibility());
    }

    @Test
    public void refusedLoginShowsTheServiceMessage() throws InterruptedException {
        MainActivity activity = logIn("admin", "wrong");

        waitUntil(() -> popup() != null);
        assertEquals("Invalid UserName or Password.", popup());
        // A refused login never swaps in the search screen, so no fragment carries the home tag.
        assertNull(home(activity));
        // getSharedPrefData returns "" for a key never stored, which shows that a refused login
        // writes nothing.
        assertEquals("", SharedPreference.getSharedPrefData(activity, Constant.Permissions));
    }
}
