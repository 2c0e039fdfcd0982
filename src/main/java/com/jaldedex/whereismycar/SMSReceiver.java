/*
 * Receives incoming SMS and drops stale ones. It matches the sender to a tracked vehicle by
 * normalized SIM number and decodes position and an alarm event code. It then updates that
 * vehicle's map marker, wakes and unlocks the phone, and launches the app. Control runs onReceive
 * → processSMSStr → ChckExpierTime/ShamsiToMiladi for timestamped messages, then AplaySMSMarker
 * and SMSshowNewMessage. The shared state is the static NewMsg record and the GlobalVariables
 * marker list. loadSettings and saveSettings copy settings between PublicMethod.sharedPrefs and
 * static fields in GlobalVariables and MyService.
 */
package com.jaldedex.whereismycar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.widget.Toast;

import com.jaldedex.whereismycar.MapClasses.Functions;
import com.jaldedex.whereismycar.MyTracker.GlobalVariables;
import com.jaldedex.whereismycar.MyTracker.MyService;
import com.jaldedex.whereismycar.Utilities.PersianCalendar.PersianCalendar;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;

public class SMSReceiver extends BroadcastReceiver {

    /**
     * There is one instance for the whole process. Each accepted SMS overwrites its fields and
     * sets IsNew and IsCommandNew so readers elsewhere can spot a fresh message.
     */
    public static final PublicMethod.SMSMsg NewMsg = new PublicMethod.SMSMsg();
    public static SharedPreferences sharedPreferences;

    public static Context mainContext ;
    public static boolean CheckServiceIsRuning=false;
    public static boolean mainServiceIsRuning=false;
    public static String softver="20";

    public static String[] GPSTyps={"RIMO","NOBON","MSIT","CONCOX"};

    public static MainActivity mactivity=null;

    /**
     * Each read falls back to the given default when the key is absent. For example, a first run
     * starts at zoom 16 with every permission flag false.
     */
    public static void loadSettings() {
        sharedPreferences = PublicMethod.sharedPrefs;
        GlobalVariables.lastMapLatitude = sharedPreferences.getFloat("lastMapLatitude",(float)35.77755713);
        GlobalVariables.lastMapLongitude = sharedPreferences.getFloat("lastMapLongitude", (float)51.30409622);
        GlobalVariables.LastMapDir = sharedPreferences.getFloat("LastMapDir", (float)0.0);

        GlobalVariables.LastMapZoom = sharedPreferences.getInt("LastMapZoom",16);

        GlobalVariables.BluetoothEnable=sharedPreferences.getBoolean("BluetoothEnable",false);
        GlobalVariables.IsCarAtCenterMap=sharedPreferences.getBoolean("IsCarAtCenterMap",true);
        GlobalVariables.UseFromGPRS=sharedPreferences.getBoolean("UseFromGPRS",true);
        GlobalVariables.UserPhoneNumber=sharedPreferences.getString("UserPhoneNumber", "09120000000");
        GlobalVariables.sendByGPRS=sharedPreferences.getBoolean("sendByGPRS",true);
        GlobalVariables.sendLocationToServer=sharedPreferences.getBoolean("sendLocationToServer",false);
        GlobalVariables.saveLocationInTable=sharedPreferences.getBoolean("saveLocationInTable",false);
        MyService.mAccessFineLocationPermissionGranted=sharedPreferences.getBoolean("mAccessFineLocationPermissionGranted",false);
        MyService.mAccessCoarseLocationPermissionGranted=sharedPreferences.getBoolean("mAccessCoarseLocationPermissionGranted",false);
        MyService.mPhoneStatePermissionGranted=sharedPreferences.getBoolean("mPhoneStatePermissionGranted",false);
        MyService.mSendSMSPermissionGranted=sharedPreferences.getBoolean("mSendSMSPermissionGranted",false);
        MyService.mReceiveSMSPermissionGranted=sharedPreferences.getBoolean("mReceiveSMSPermissionGranted",false);
        MyService.mCallPermissionGranted=sharedPreferences.getBoolean("mCallPermissionGranted",false);

        GlobalVariables.sendBySMS=sharedPreferences.getBoolean("sendBySMS",true);
        // This overrides the stored value read just above, so sendBySMS is always true after
        // loading.
        GlobalVariables.sendBySMS=true;

        // The test display position starts at the last map view that was just restored.
        GlobalVariables.showTestLatitude=GlobalVariables.lastMapLatitude;
        GlobalVariables.showTestLongitude=GlobalVariables.lastMapLongitude;
        GlobalVariables.showTestAngle=GlobalVariables.LastMapDir;

        GlobalVariables.userPhoneNumber=sharedPreferences.getString("userPhoneNumber","");
        GlobalVariables.userActivationCode=sharedPreferences.getString("userActivationCode","");

    }

    /**
     * Every key uses its own editor and apply(), so each write is committed asynchronously and
     * separately. The map latitude and longitude keys are filled from lastLatitude and
     * lastLongitude, so the next loadSettings centres the map on that position.
     */
    public static void saveSettings() {
        PublicMethod.sharedPrefs.edit().putFloat("lastMapLatitude",(float) GlobalVariables.lastLatitude).apply();
        PublicMethod.sharedPrefs.edit().putFloat("lastMapLongitude",(float) GlobalVariables.lastLongitude).apply();
        PublicMethod.sharedPrefs.edit().putInt("LastMapZoom",GlobalVariables.LastMapZoom).apply();

        PublicMethod.sharedPrefs.edit().putString("userName",MyService.userName).apply();
        PublicMethod.sharedPrefs.edit().putString("password",MyService.password).apply();
        PublicMethod.sharedPrefs.edit().putBoolean("userValidation",GlobalVariables.userValidation).apply();
        PublicMethod.sharedPrefs.edit().putBoolean("sendLocationToServer",GlobalVariables.sendLocationToServer).apply();

        PublicMethod.sharedPrefs.edit().putBoolean("saveLocationInTable",GlobalVariables.saveLocationInTable).apply();

        PublicMethod.sharedPrefs.edit().putString("userActivationCode",GlobalVariables.userActivationCode).apply();

        PublicMethod.sharedPrefs.edit().putBoolean("mReceiveSMSPermissionGranted",MyService.mReceiveSMSPermissionGranted).apply();
        PublicMethod.sharedPrefs.edit().putBoolean("mSendSMSPermissionGranted",MyService.mSendSMSPermissionGranted).apply();
        PublicMethod.sharedPrefs.edit().putBoolean("mPhoneStatePermissionGranted",MyService.mPhoneStatePermissionGranted).apply();
        PublicMethod.sharedPrefs.edit().putBoolean("mAccessFineLocationPermissionGranted",MyService.mAccessFineLocationPermissionGranted).apply();
        PublicMethod.sharedPrefs.edit().putBoolean("mAccessCoarseLocationPermissionGranted",MyService.mAccessCoarseLocationPermissionGranted).apply();
        PublicMethod.sharedPrefs.edit().putBoolean("mCallPermissionGranted",MyService.mCallPermissionGranted).apply();

        PublicMethod.sharedPrefs.edit().apply();

    }


    /**
     * Expects at least 14 characters: a 4-digit Persian year, a 2-digit month and a 2-digit day,
     * then 2 digits each for hour, minute and second. A short or non-numeric string returns null
     * instead of throwing.
     */
    public Date ShamsiToMiladi(String ShamsiDateStr){
        String S=ShamsiDateStr;
        try {
            if( S.length()<14) return null;
            int sy = Integer.parseInt(S.substring(0, 4));
            int sM = Integer.parseInt(S.substring(4, 6));
            int sd = Integer.parseInt(S.substring(6, 8));

            // Hour, minute and second are parsed only so that a non-numeric value throws and
            // yields null. Their values are not applied to the resulting Date.
            Integer.parseInt(S.substring(8, 10));
            Integer.parseInt(S.substring(10, 12));
            Integer.parseInt(S.substring(12, 14));

            PersianCalendar pc=new PersianCalendar();
            pc.setPersianDate(sy,sM,sd);
            pc.getTimeZone();
            Date d1 = pc.getTime();
            return d1;
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Returns 1 when the decoded date is at most 60 seconds behind the current time, and 0 when it
     * is older or cannot be parsed. A date in the future also gives 1.
     */
    int ChckExpierTime(String D){
        try {
            Date d = ShamsiToMiladi(D);
            if(d==null) return 0;

            Date currentTime = Calendar.getInstance().getTime();
            Timestamp currentTimeStampDate = new Timestamp(currentTime.getTime());

            long time=currentTimeStampDate.getTime();
            long time1=d.getTime();
            // 1000*60 = 60000 ms. For example, if the decoded date equals time T, then now = T+59
            // s gives 1 and now = T+61 s gives 0.
            if(time>(time1+1000*60)){ //more than 60 sec error
                return 0;
            }


        } catch (Exception ignored) {
            return 0;
        }
        return 1;

    }


    /**
     * Loads the stored marker for this car from the database and overwrites its position, angle
     * and event string. It then pushes the marker into the display list and raises the redraw
     * flag. If the lookup fails or returns null, the exception is only printed and the map is not
     * updated.
     */
    void AplaySMSMarker(String CarId,double lat,double lon,double angle,String DigitalSensorEvents){
        try {

            GlobalVariables.MarkerInfo markerInfo = GlobalVariables.dbCarHandler.getCarsMarkerFromDataBase(CarId);
            markerInfo.Lat=lat;
            markerInfo.Lon=lon;
            markerInfo.Angle=angle;
            markerInfo.DigitalSensorEvents=DigitalSensorEvents;

            Functions.SingleAddToMarkerList(markerInfo);
            GlobalVariables.ShowMarkersInMapflag = true;
        } catch (Exception ee) {
            try{
                ee.printStackTrace();
            } catch (Exception ee2) {
                ee2.printStackTrace();
            }
        }
    }


    /**
     * ShowMode false does nothing. Each step has its own try, so a failed wake-up does not stop
     * the unlock or the app launch.
     */
    public void  SMSshowNewMessage(final Context context, boolean ShowMode) {
        // wake the phone and bring the app to the front
        if(ShowMode) {
            try{
                PublicMethod.wakeUpScreen( context);
            } catch (Exception ee) {
                ee.printStackTrace();
            }

            try {
                PublicMethod.unLockPhone(context);
            } catch (Exception ee) {
                ee.printStackTrace();
            }

            try {
                Intent i=null;
                try{
                    i = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                    // If the package has no launch intent, startActivity throws, and only the
                    // error toast is shown. The "SMS startActivity" toast below still appears
                    // afterwards.
                    context.startActivity(i);

                } catch (Exception ee2) {
                    Toast.makeText(context,"getPackageManager Error",Toast.LENGTH_SHORT).show();
                }

                Toast.makeText(context,"SMS startActivity",Toast.LENGTH_SHORT).show();
            }
            catch(Exception ee) {
                try {
                    Toast.makeText(context, "SMS Error", Toast.LENGTH_SHORT).show();
                } catch (Exception ee5) {
                    ee5.printStackTrace();
                }
                ee.printStackTrace();
            }
        }
    }



    /**
     * Handles one SMS body. The sender must match a marker's SIM number after normalization, or
     * the message is ignored. A body with at least 9 comma-separated fields before the first ':'
     * is read as a structured report. Any other body is treated as a free-text alarm placed at the
     * matched vehicle's last known position.
     */
    public void processSMSStr(Context context, String SMSStr, String msg_from) {
        try {
            String phonenum = GlobalVariables.NormalizePhoneNum(msg_from);

            String[] splitStr = SMSStr.split(",");

            int i;
            for(i=0;i<GlobalVariables.markerList.size();i++){
                if(GlobalVariables.NormalizePhoneNum(GlobalVariables.markerList.get(i).getCustomMarkerGPSSimPhonNumber()).equals(phonenum)) break;
            }

            // The loop ran to the end without a break, so no vehicle has this SIM number.
            if(i==GlobalVariables.markerList.size()) return;

            String CarId="";
            String Msg_Group="";
            String Msg_Function="";
            double lat=0,lon=0,speed=0,angle=0;

            // Only the text before the first ':' is split into fields. Anything after it is kept
            // only in NewMsg.Msg.
            String[] splitStrArray=SMSStr.split(":");

            long k = 0;
            try {
                splitStr = splitStrArray[0].split(",");
                // Field layout: [1] timestamp for ChckExpierTime, [2] car id, [3] latitude, [4]
                // longitude, [5] speed, [6] angle, [7] message group, [8] function name. For
                // example, "a,T,7,35.7,51.3,40,90,G,DoorOpen" gives car 7 at 35.7/51.3, speed 40,
                // angle 90 and event 4.
                if(splitStr.length>8) {

                    // Messages from this one normalized number skip the expiry check. Every other
                    // sender's stale report is dropped.
                    if (ChckExpierTime(splitStr[1])==0 && !phonenum.equals("00989120000000")){ // expier
                        return;
                    }


                    CarId = splitStr[2];

                    // A non-numeric coordinate, speed or angle throws here and lands in the inner
                    // catch, so nothing is shown.
                    lat = Double.parseDouble(splitStr[3]);
                    lon = Double.parseDouble(splitStr[4]);
                    speed = Double.parseDouble(splitStr[5]);
                    angle = Double.parseDouble(splitStr[6]);
                    Msg_Group = splitStr[7];
                    Msg_Function = splitStr[8];

                    // The id comes from the message text and can name a vehicle other than the one
                    // whose SIM sent it. An unrecognised function name leaves the event code at 0.
                    for(i=0;i<GlobalVariables.markerList.size();i++){
                        if(GlobalVariables.markerList.get(i).getCustomMarkerId().equals(CarId)) {
                            k = 0;
                            if(Msg_Function.equals("AlarmOn")) k = 32; // shock alarm event
                            if(Msg_Function.equals("DoorOpen")) k = 4; // door open event
                            if(Msg_Function.equals("PowerDisconnected")) k = 1; // power disconnected event
                            break;
                        }
                    }

                    // The marker is shown only if the loop found the id. If not, i equals the list
                    // size and the message is dropped.
                    if (i<GlobalVariables.markerList.size()) {  //show service
                        NewMsg.Lat = (float) lat;
                        NewMsg.Lon = (float) lon;
                        NewMsg.Dir = (float) angle;  // heading
                        NewMsg.Speed = (float) speed;  // speed
                        NewMsg.sourceSimNumber = phonenum;
                        NewMsg.Msg_Group=Msg_Group;
                        NewMsg.Event = k;
                        NewMsg.SourceID = CarId;
                        NewMsg.IsNew = true;
                        NewMsg.IsCommandNew = true;

                        NewMsg.Msg = SMSStr;
                        // The event code is passed as a decimal string; for example, DoorOpen
                        // gives "4".
                        AplaySMSMarker(CarId, lat, lon, angle, Long.toString(k));
                        SMSshowNewMessage( context,true);
                    }


                } else {

                    // Here i still points at the marker whose SIM number matched the sender,
                    // because this branch has not changed it yet.
                    CarId = GlobalVariables.markerList.get(i).getCustomMarkerId();
                    lat = GlobalVariables.markerList.get(i).getCustomMarkerLatitude();
                    lon = GlobalVariables.markerList.get(i).getCustomMarkerLongitude();
                    speed = GlobalVariables.markerList.get(i).getCustomMarkerSpeed();
                    angle = GlobalVariables.markerList.get(i).getCustomMarkerAngle();
                    Msg_Group = "" ;
                    // The whole body serves as the function name, so the alarm texts below must
                    // match it exactly, including case and spacing.
                    Msg_Function = SMSStr ;

                    // This search looks up the same id that was just taken from the list, so it
                    // normally stops on the first marker with that id and the check below passes.
                    for(i=0;i<GlobalVariables.markerList.size();i++){
                        if(GlobalVariables.markerList.get(i).getCustomMarkerId().equals(CarId)) {
                            k = 0;
                            if(Msg_Function.equals("Car SHOCK alarming")) k = 32; // shock alarm event
                            // Both the shock alarm and the engine-start alarm produce event 32.
                            if(Msg_Function.equals("Car START ENGINE alarming")) k = 32; // shock alarm event
                            if(Msg_Function.equals("Car DOOR OPEN alarming")) k = 4; // door open event
                            if(Msg_Function.equals("PowerDisconnected")) k = 1; // power disconnected event

                            break;
                        }
                    }

                    if (i<GlobalVariables.markerList.size()) {  //show service
                        NewMsg.Lat = (float) lat;
                        NewMsg.Lon = (float) lon;
                        NewMsg.Dir = (float) angle;  // heading
                        NewMsg.Speed = (float) speed;  // speed
                        NewMsg.sourceSimNumber = phonenum;
                        NewMsg.Msg_Group = Msg_Group ;
                        NewMsg.Event = k;
                        NewMsg.SourceID = CarId;
                        NewMsg.IsCommandNew = true;

                        NewMsg.IsNew = true;



                        NewMsg.Msg = SMSStr;
                        AplaySMSMarker(CarId, lat, lon, angle, Long.toString(k));
                        SMSshowNewMessage( context,true);
                    }


                }

            } catch (Exception ee2) {
                // A parse or index failure in either branch ends up here and is reported only as a
                // toast.
                try{
                    Toast.makeText(context,"processSMSStr For",Toast.LENGTH_SHORT).show();
                } catch (Exception ee3) {
                    Toast.makeText(context,"processSMSStr",Toast.LENGTH_SHORT).show();
                }

            }



        } catch (Exception ee) {
            Toast.makeText(context,"processSMSStr",Toast.LENGTH_SHORT).show();


        }

    }

    /**
     * Each PDU is handled as a separate message, so the parts of a multipart SMS are processed one
     * by one. A stale part returns from the whole method and skips any parts after it.
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        try {

            // A null action throws here and is caught by the outer catch, which shows a toast.
            if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {
                Bundle bundle = intent.getExtras();
                if (bundle == null) return;
                try {
                    // "pdus" holds the raw PDU byte arrays of the broadcast. A missing extra
                    // throws on pdus.length and reaches the bundle catch.
                    Object[] pdus = (Object[]) bundle.get("pdus");
                    SmsMessage[] msgs = new SmsMessage[pdus.length];
                    for (int i = 0; i < msgs.length; i++) {
                        msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
                        String msg_from = msgs[i].getOriginatingAddress();
                        String phonenum = GlobalVariables.NormalizePhoneNum(msg_from);

                        Calendar smsCalendar = Calendar.getInstance();
                        smsCalendar.setTimeInMillis(msgs[i].getTimestampMillis());
                        Date currentTime = Calendar.getInstance().getTime();
                        Timestamp currentTimeStampDate = new Timestamp(currentTime.getTime());

                        Timestamp SMStimeStampDate = new Timestamp(smsCalendar.getTime().getTime());

                        long time=currentTimeStampDate.getTime();
                        long time1=SMStimeStampDate.getTime();
                        // Age is measured from the SMS centre's timestamp, not from the device's
                        // receive time. A message more than 60 seconds old is dropped unless it
                        // comes from the exempt number.
                        if(time>(time1+1000*60)){ //more than 60 sec
                            if (!phonenum.equals("00989120000000")) {
                                return;
                            }
                        }

                        String msgBody = msgs[i].getMessageBody();

                        try {
                            // The original sender address is passed, not the normalized one,
                            // because processSMSStr normalizes it again itself.
                            processSMSStr(context, msgBody,msg_from );
                        } catch (Exception ee1) {
                            Toast.makeText(context,"New Message recieved catch  ",Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (Exception ee2) {
                    Toast.makeText(context,"New Message recieved catch  bundle ",Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception ee) {
            Toast.makeText(context,"New Message recieved  ",Toast.LENGTH_LONG).show();
        }
    }
}
