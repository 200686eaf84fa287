/*
 * Wraps runtime permission checks and requests for one activity. Each check method asks
 * ContextCompat whether a single permission is granted, and each request method asks
 * ActivityCompat to prompt for it with its own request code. A check never prompts, and a request
 * returns at once. The outcome arrives later in the activity's onRequestPermissionsResult
 * callback, where the codes 1 to 7 tell which permission was asked for.
 */
package swipe.admin.appmanager;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class MarshMallowPermission {

    /**
     * Request codes, one distinct value per permission, matched against requestCode in the result
     * callback.
     */
    public static final int LOCATION_REQUEST_PERMISSION = 1;
    public static final int WRITE_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE = 2;
    public static final int CALL_PERMISSION = 3;
    public static final int CALANDER_PERMISSION = 4;
    public static final int CALANDER_PERMISSION_WRITE = 5;
    public static final int CAMERA_PERMISSION = 6;
    public static final int GET_ACCOUNT = 7;
    /**
     * Used both as the context for checks and as the host that receives request results.
     */
    Activity activity;

    public MarshMallowPermission(Activity activity) {
        this.activity = activity;
    }

    /**
     * True only for PERMISSION_GRANTED; a denied or never-asked permission gives false.
     */
    public boolean checkPermissionsLocation() {
        int result = ContextCompat.checkSelfPermission(activity, android.Manifest.permission.ACCESS_FINE_LOCATION);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Asynchronous: the grant or denial is delivered to the activity's result callback with code
     * 1, not returned here.
     */
    public void requestPermissionForLocation() {
        ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_REQUEST_PERMISSION);
    }


    /**
     * Same pattern as the location check, for WRITE_EXTERNAL_STORAGE.
     */
    public boolean checkPermissionsExternalStorage() {
        int result = ContextCompat.checkSelfPermission(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Result arrives with code 2.
     */
    public void requestPermissionForExternalStorage() {
        ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE);
    }


    /**
     * Same pattern, for CALL_PHONE; its request uses code 3.
     */
    public boolean checkPermissionsCall() {
        int result = ContextCompat.checkSelfPermission(activity, android.Manifest.permission.CALL_PHONE);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    public void requestPermissionForCall() {
        ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.CALL_PHONE}, CALL_PERMISSION);
    }


    /**
     * Read and write calendar access are checked separately and requested with codes 4 and 5.
     */
    public boolean checkPermissionsReadCalendar() {
        int result = ContextCompat.checkSelfPermission(activity, android.Manifest.permission.READ_CALENDAR);
        if (result == PackageManager.PERMISSION_GRANTED) {

            return true;
        } else {
            return false;
        }
    }

    public void requestPermissionForReadCalander() {
        ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.READ_CALENDAR}, CALANDER_PERMISSION);
    }


    public boolean checkPermissionsWriteCalendar() {

        int result = ContextCompat.checkSelfPermission(activity, android.Manifest.permission.WRITE_CALENDAR);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    public void requestPermissionForWriteCalander() {
        ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.WRITE_CALENDAR}, CALANDER_PERMISSION_WRITE);
    }


    /**
     * Same pattern, for CAMERA; its request uses code 6.
     */
    public boolean checkPermissionsCamera() {
        int result = ContextCompat.checkSelfPermission(activity, android.Manifest.permission.CAMERA);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    public void requestPermissionsCamera() {
        ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.CAMERA}, CAMERA_PERMISSION);
    }


    /**
     * Same test as the others, written as one expression.
     */
    public boolean checkPermissionsGetAccount() {
        int result = ContextCompat.checkSelfPermission(activity, android.Manifest.permission.GET_ACCOUNTS);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Result arrives with code 7.
     */
    public void requestPermissionsGetAccount() {
        ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.GET_ACCOUNTS}, GET_ACCOUNT);
    }


}
