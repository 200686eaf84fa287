/*
 * Checks that MarshMallowPermission checks the calendar read and write permissions separately, and
 * that a write request asks for that one permission alone with its own request code. It runs on a
 * plain Activity, so none of the app's screens or service is involved.
 */
package swipe.admin;

import android.Manifest;
import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import swipe.admin.appmanager.MarshMallowPermission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MarshMallowPermissionTest {

    @Test
    public void calendarChecksAndRequestsTellReadFromWrite() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MarshMallowPermission permission = new MarshMallowPermission(activity);

        // Only read is granted here, so the write check must still fail; granting one does not
        // grant the other.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR);
        assertTrue(permission.checkPermissionsReadCalendar());
        assertFalse(permission.checkPermissionsWriteCalendar());

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_CALENDAR);
        assertTrue(permission.checkPermissionsWriteCalendar());

        // The method name is spelled as declared in MarshMallowPermission.
        permission.requestPermissionForWriteCalander();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_CALENDAR}, request.requestedPermissions);
        // The request code must be the class's own constant, so a permission result can be matched
        // back to this request.
        assertEquals(MarshMallowPermission.CALANDER_PERMISSION_WRITE, request.requestCode);
    }
}
