/*
 * Wraps runtime permission checks and requests for one Activity, in pairs. Each check method asks
 * ContextCompat whether a single permission is granted. Each request method asks the system for
 * that permission through ActivityCompat, under its own request code. The answer comes back later
 * to the activity's onRequestPermissionsResult, where the code tells which permission was asked.
 * Callers therefore check first and request only when the check returns false.
 */
package com.elvodex.appmanager;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class MarshMallowPermission {

    /**
     * Seven distinct request codes, from 1 to 7, so the activity's result callback can tell the
     * requests apart. Read calendar and write calendar get separate codes, 4 and 5.
     */
    public static final int LOCATION_REQUEST_PERMISSION = 1;
    public static final int WRITE_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE = 2;
    public static final int CALL_PERMISSION = 3;
    public static final int CALANDER_PERMISSION = 4;
    public static final int CALANDER_PERMISSION_WRITE = 5;
    public static final int CAMERA_PERMISSION = 6;
    public static final int GET_ACCOUNT = 7;


    /**
     * The activity passed to every check and request. Request results are delivered to it.
     */
    Activity activity;

    public MarshMallowPermission(Activity activity) {
        this.activity = activity;
    }

    // Function to Checking Permissions and requesting for location permission
    public boolean checkPermissionsLocation() {
        // True only for PERMISSION_GRANTED and false for any other result, and every check method
        // below works the same way.
        int result = ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    public void requestPermissionForLocation() {
        // Asks for fine location only. The answer arrives later with code 1.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_REQUEST_PERMISSION);
    }

    // Function to Checking Permissions and requesting for  External storage  permission
    public boolean checkPermissionsExternalStorage() {
        int result = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    public void requestPermissionForExternalStorage() {
        // The answer arrives with code 2 in the activity's result callback.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE);
    }

    // Function to Checking Permissions and requesting for  call  permission
    public boolean checkPermissionsCall() {
        int result = ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    public void requestPermissionForCall() {
        // Asks for CALL_PHONE under code 3.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CALL_PHONE}, CALL_PERMISSION);
    }


    // Function to Checking Permissions and requesting for  read calendar  permission
    public boolean checkPermissionsReadCalendar() {
        int result = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CALENDAR);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    public void requestPermissionForReadCalander() {
        // Read calendar uses code 4 and write calendar uses code 5, so the two grants are tracked
        // separately.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_CALENDAR}, CALANDER_PERMISSION);
    }


    // Function to Checking Permissions and requesting for  write calendar  permission
    public boolean checkPermissionsWriteCalendar() {
        int result = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_CALENDAR);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    public void requestPermissionForWriteCalander() {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_CALENDAR}, CALANDER_PERMISSION_WRITE);
    }


    // Function to Checking Permissions and requesting for  camera  permission
    public boolean checkPermissionsCamera() {
        int result = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    public void requestPermissionsCamera() {
        // Asks for CAMERA under code 6. Checking first avoids a prompt when the permission is
        // already granted.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION);
    }

    // Function to Checking Permissions and requesting for  get accounts  permission
    public boolean checkPermissionsGetAccount() {
        int result = ContextCompat.checkSelfPermission(activity, Manifest.permission.GET_ACCOUNTS);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    public void requestPermissionsGetAccount() {
        // Asks for GET_ACCOUNTS under code 7.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.GET_ACCOUNTS}, GET_ACCOUNT);
    }
}
