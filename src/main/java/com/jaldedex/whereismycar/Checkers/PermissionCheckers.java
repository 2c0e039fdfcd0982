/*
 * Checks and requests six Android runtime permissions one at a time for an Activity. Each static
 * helper checks the permission against the activity's base context. If it is already granted, the
 * helper sets the matching static flag on MyService to true. Otherwise it starts the system
 * request with a request code from MyService and returns without touching the flag. The helpers
 * share no state of their own, and nothing here ever sets a flag to false.
 */
package com.jaldedex.whereismycar.Checkers;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.jaldedex.whereismycar.MyTracker.MyService;

public class PermissionCheckers implements ActivityCompat.OnRequestPermissionsResultCallback {


    /**
     * The request path is asynchronous. Right after a first call,
     * mAccessFineLocationPermissionGranted still holds whatever value it had before. The user's
     * answer is delivered to the given activity's own permission callback, identified by the
     * request code below.
     */
    public static void getAccessFineLocationPermission(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity.getBaseContext(),
                android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            MyService.mAccessFineLocationPermissionGranted = true;
        } else {
            ActivityCompat.requestPermissions(activity,
                    new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                    MyService.PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION);
        }
    }

    /**
     * Coarse location is asked for separately from fine location, with its own request code, so
     * the two MyService flags can differ.
     */
    public static void getAccessCoarseLocationPermission(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity.getBaseContext(),
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            MyService.mAccessCoarseLocationPermissionGranted = true;
        } else {
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                    MyService.PERMISSIONS_REQUEST_ACCESS_COARSE_LOCATION);
        }
    }

    public static void getCallPermission(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity.getBaseContext(),
                Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            MyService.mCallPermissionGranted = true;
        } else {
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.CALL_PHONE},
                    MyService.PERMISSIONS_REQUEST_CALL_PHONE);
        }
    }

    public static void getPhoneStatePermission(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity.getBaseContext(),
                Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            MyService.mPhoneStatePermissionGranted = true;
        } else {
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.READ_PHONE_STATE},
                    MyService.PERMISSIONS_REQUEST_READ_PHONE_STATE);
        }
    }

    public static void getSendSMSPermission(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity.getBaseContext(),
                Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED) {
            MyService.mSendSMSPermissionGranted = true;
        } else {
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.SEND_SMS},
                    MyService.PERMISSIONS_REQUEST_SEND_SMS);
        }
    }

    public static void getReceiveSMSPermission(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity.getBaseContext(),
                Manifest.permission.RECEIVE_SMS) == PackageManager.PERMISSION_GRANTED) {
            MyService.mReceiveSMSPermissionGranted = true;
        } else {
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.RECEIVE_SMS},
                    MyService.PERMISSIONS_REQUEST_RECEIVE_SMS);
        }
    }

    /**
     * The body is empty, and this object is not the Activity passed to requestPermissions. It
     * therefore receives none of the results of the requests above and updates no flag.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {

    }
}
