/*
 * Runs the background work on a one-second tick on the main looper, doing three jobs in a fixed
 * order. It raises the alarm screen for a new device message from SMSReceiver, uploads one unsent
 * recorded position every TimeForSendLocationWithInternet ticks, and re-fetches all cars every
 * TraceALLCarTimeoutSet ticks. Separately, each GPS fix is copied into GlobalVariables and, when
 * enabled, stored in the positions table. State is shared through public statics: credentials
 * filled by MainActivity, permission flags set by its permission callback, and the alarm's code
 * and car.
 */
package com.jaldedex.whereismycar.MyTracker;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.jaldedex.whereismycar.AsyncTaskClasses;
import com.jaldedex.whereismycar.CarStatusViewPagerFragment;
import com.jaldedex.whereismycar.CarTables.TblCarsHandler;
import com.jaldedex.whereismycar.Dialogs.CustomAlertDialog;
import com.jaldedex.whereismycar.Dialogs.InfoDialog;
import com.jaldedex.whereismycar.SMSReceiver;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Background work started by MainActivity: records the phone's positions, uploads unsent ones,
 * refreshes the cars, tracks the signal level and raises the alarm screen for a device event.
 */
public class MyService extends Service implements LocationListener {

    /**
     * Filled by MainActivity.loadSettings and sent with every upload and car refresh.
     */
    public static String userName = "";
    public static String password = "";
    /**
     * While true, refreshCars still counts down but starts no request.
     */
    public static boolean newUser = false;
    /**
     * While true, sendLocation starts no upload; the counter still resets.
     */
    public static boolean SendServiceBusy = false;
    /**
     * Opened and closed around each single read or insert.
     */
    public static TblWaysHandler dbHandler;
    /**
     * 0 until the first alarm; afterwards 1, 2 or 3 for the last event that raised the alarm
     * screen.
     */
    public static int errorCode = 0;
    public static String carName = "";

    /**
     * Set to true only by MainActivity.onRequestPermissionsResult; nothing here resets them.
     */
    public static boolean mReceiveSMSPermissionGranted = false;
    public static boolean mSendSMSPermissionGranted = false;
    public static boolean mPhoneStatePermissionGranted = false;
    public static boolean mAccessFineLocationPermissionGranted = false;
    public static boolean mAccessCoarseLocationPermissionGranted = false;
    public static boolean mCallPermissionGranted = false;

    /**
     * Matched in MainActivity.onRequestPermissionsResult, so each value must stay distinct.
     */
    public static final int PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION = 1;
    public static final int PERMISSIONS_REQUEST_ACCESS_COARSE_LOCATION = 2;
    public static final int PERMISSIONS_REQUEST_CALL_PHONE = 3;
    public static final int PERMISSIONS_REQUEST_READ_PHONE_STATE = 4;
    public static final int PERMISSIONS_REQUEST_RECEIVE_SMS = 5;
    public static final int PERMISSIONS_REQUEST_SEND_SMS = 6;

    private Handler handler = new Handler();
    private AndroidPhoneStateListener phoneStateListener;
    /**
     * Counts ticks since the last upload check.
     */
    private int sendLocationSeconds = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        dbHandler = new TblWaysHandler(this);
        // Reuses the handler MainActivity created when it exists, so both use one instance.
        if (GlobalVariables.dbCarHandler == null) {
            GlobalVariables.dbCarHandler = new TblCarsHandler(this);
        }
        phoneStateListener = new AndroidPhoneStateListener();
        ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        // GPS fixes are requested every 1000 ms with no minimum distance, only if fine location
        // was already granted when the service was created.
        if (mAccessFineLocationPermissionGranted) {
            ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, this);
        }
        // The first tick runs at once; each tick reposts itself.
        handler.post(tick);
    }

    // Runs every second.
    private Runnable tick = new Runnable() {
        @Override
        public void run() {
            try {
                // An exception in one step skips the remaining steps for that tick only.
                showAlarm();
                sendLocation();
                refreshCars();
            } catch (Exception e) {
                e.printStackTrace();
            }
            handler.postDelayed(this, 1000);
        }
    };

    private void showAlarm() {
        // IsNew is cleared first, so each message is handled once even if a later step throws.
        // Events outside the three mapped codes are cleared without showing anything.
        if (SMSReceiver.NewMsg.IsNew) {
            SMSReceiver.NewMsg.IsNew = false;
            // SMSReceiver's events (1 power cut, 4 door open, 32 alarm) -> CustomAlertDialog's cases
            int code = 0;
            if (SMSReceiver.NewMsg.Event == 1) {
                code = 1;
            } else if (SMSReceiver.NewMsg.Event == 4) {
                code = 2;
            } else if (SMSReceiver.NewMsg.Event == 32) {
                code = 3;
            }
            if (code > 0) {
                errorCode = code;
                // The car is looked up by the sending device's ID.
                GlobalVariables.MarkerInfo car = GlobalVariables.dbCarHandler.getCarsMarkerFromDataBase(SMSReceiver.NewMsg.SourceID);
                carName = car.Name;
                // The alarm screen's buttons command this car.
                InfoDialog.carID = SMSReceiver.NewMsg.SourceID;
                CarStatusViewPagerFragment.phoneNumber = GlobalVariables.NormalizePhoneNum(car.gpsPhoneNumber);
                CarStatusViewPagerFragment.GPSPIN = car.GPSPINCode;
                CarStatusViewPagerFragment.GPSType = car.GPSType;
                Intent intent = new Intent(this, CustomAlertDialog.class);
                // Starting an activity from a Service context requires FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }
    }

    private void sendLocation() {
        // For example, with TimeForSendLocationWithInternet at 30, every 30th tick checks for a
        // row. The counter resets even when sending is off or busy, so the next attempt waits a
        // full period. At most one row goes out per period.
        sendLocationSeconds++;
        if (sendLocationSeconds >= GlobalVariables.TimeForSendLocationWithInternet) {
            sendLocationSeconds = 0;
            if (GlobalVariables.sendLocationToServer && !SendServiceBusy) {
                dbHandler.open();
                TblWaysBo ways = dbHandler.getNotSentWays();
                dbHandler.close();
                // The ID goes first: the server echoes it and the task marks that row sent.
                if (ways.getID() > 0) {
                    String PositionData = ways.getID() + "," + ways.getLat() + "," + ways.getLng() + "," + ways.getspeed() + "," + ways.getdirection() + "," + ways.getGpsTime();
                    new AsyncTaskClasses.SavePointByUserPass(userName, password, PositionData, GlobalVariables.userPhoneNumber, GlobalVariables.userActivationCode).execute();
                }
            }
        }
    }

    private void refreshCars() {
        // Decrements first and resets once the count reaches 0 or below. With
        // TraceALLCarTimeoutSet at 60, a refresh starts every 60 ticks.
        GlobalVariables.TraceALLCarTimeout--;
        if (GlobalVariables.TraceALLCarTimeout <= 0) {
            GlobalVariables.TraceALLCarTimeout = GlobalVariables.TraceALLCarTimeoutSet;
            if (!newUser) {
                new AsyncTaskClasses.GetAllCarPositionForCASWithoutProgressDialog(userName, password, GlobalVariables.userPhoneNumber, GlobalVariables.userActivationCode).execute();
            }
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Current and last position are both set to the same fix.
        GlobalVariables.currentLatitude = location.getLatitude();
        GlobalVariables.currentLongitude = location.getLongitude();
        GlobalVariables.lastLatitude = location.getLatitude();
        GlobalVariables.lastLongitude = location.getLongitude();
        GlobalVariables.lastDirection = location.getBearing();
        GlobalVariables.pubspeed = location.getSpeed();
        if (GlobalVariables.saveLocationInTable) {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            TblWaysBo ways = new TblWaysBo();
            ways.setLat((float) location.getLatitude());
            ways.setLng((float) location.getLongitude());
            ways.setspeed(location.getSpeed());
            ways.setdirection(location.getBearing());
            // GpsTime comes from the fix's own time, SystemTime from the phone clock when the fix
            // arrives.
            ways.setGpsTime(formatter.format(new Date(location.getTime())));
            ways.setSystemTime(formatter.format(new Date()));
            ways.setGPSUTCTimeMs(location.getTime());
            // New rows start unsent, which makes them candidates for getNotSentWays in
            // sendLocation.
            ways.setIsSentToServer(0);
            dbHandler.open();
            dbHandler.insertToTableWithoutCheckingDistance(ways);
            dbHandler.close();
        }
    }

    // Abstract in LocationListener before API 30
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Started only; binding is not supported.
        return null;
    }

    @Override
    public void onDestroy() {
        // Undoes onCreate: the tick, the signal listener and the GPS updates.
        handler.removeCallbacks(tick);
        ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
        super.onDestroy();
    }
}
