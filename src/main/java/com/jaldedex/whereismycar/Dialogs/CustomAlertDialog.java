/*
 * Shows a full-screen car alarm: an untitled activity over a black layout that asks for managed
 * dialog 0 each time it starts. Building that dialog starts about four seconds of vibration and a
 * repeating alarm tone. It then picks the message and buttons from the shared MyService.errorCode
 * (1 power cut, 2 door open, 3 alarm active) and posts an ongoing notification for those codes.
 * Each button sends a remote command for the static InfoDialog.carID through
 * CarStatusViewPagerFragment.sendCommand with MyService credentials, clears that car's marker
 * event, shows a toast and finishes the activity. MyService.errorCode and carName are read when
 * the dialog is built, so they must already hold the current alarm.
 */
package com.jaldedex.whereismycar.Dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.view.Window;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.jaldedex.simplealertdialog.SimpleDialogCompat;
import com.jaldedex.simplealertdialog.SimpleSaveStateHandler;
import com.jaldedex.simplealertdialog.SimpleStandardDialog;
import com.jaldedex.whereismycar.CarStatusViewPagerFragment;
import com.jaldedex.whereismycar.MapClasses.Functions;
import com.jaldedex.whereismycar.MyTracker.GlobalVariables;
import com.jaldedex.whereismycar.MyTracker.MyService;
import com.jaldedex.whereismycar.MyTracker.moudeTrackerCommandType.DetileCommand_;
import com.jaldedex.whereismycar.MyTracker.moudeTrackerCommandType.MasterCommand_;
import com.jaldedex.whereismycar.R;

/**
 * Extends plain Activity and uses its built-in managed dialogs (showDialog and onCreateDialog), so
 * the dialog lives inside this activity. Each button finishes the activity to close the whole
 * alarm screen.
 */
public class CustomAlertDialog extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because window features cannot be requested once content
        // is set. The black layout is only a backdrop behind the dialog.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.black_layout);

    }

    @Override
    protected void onStart() {
        // With managed dialogs, the activity calls onCreateDialog only while it holds no dialog
        // for id 0, and reuses a returned dialog afterwards. The timers, tone and notification
        // therefore run once per activity instance, not on every onStart, unless null was
        // returned.
        showDialog(0);
        super.onStart();
    }

@Override
protected Dialog onCreateDialog(int id) {
    // The player is created on every call, whatever the id, and is released only by the tone
    // timer's onFinish, which runs only when id is 0.
    final MediaPlayer mp = MediaPlayer.create(this, R.raw.alarm_tone);
    if (id == 0) {
        //-------- Timer To Vibrate & Notification Sound ----------\\
        new CountDownTimer(4000, 250) {
            // Ticks every 250 ms for 4 s, giving roughly 16 vibration pulses of 150 ms, each
            // followed by about 100 ms of stillness. Nothing needs doing when the timer finishes.
            public void onTick(long millisUntilFinished) {
                dialogVibrate(150);
            }

            public void onFinish() {
            }
        }.start();
        // Every 500 ms for 4 s, the tone restarts only if it has finished. The alarm therefore
        // repeats for up to about 4 s without overlapping itself, and then the player is released.
        new CountDownTimer(4000, 500) {
            public void onTick(long millisUntilFinished) {
                if (!mp.isPlaying()) {
                    mp.start();
                }
            }

            public void onFinish() {
                mp.release();
            }
        }.start();

        // Only codes 1, 2 and 3 build a dialog, and each case returns, so nothing falls through.
        // Any other code leaves the switch and null is returned, while the vibration and tone
        // already started still run their 4 s.
        switch (MyService.errorCode) {
            //--------------------------- POWER CABLE -----------------\\
            case 1:
                showNotification();
                // The power-cut alarm has a single acknowledge button. setCancelable(false) keeps
                // back and outside taps from closing it, so that button is the way out.
                return new SimpleStandardDialog(this)
                        .setTopColorRes(R.color.alarmColor)
                        .setIcon(R.drawable.ic_car_power)
                        .setInstanceStateHandler(0, new SimpleSaveStateHandler())
                        .setSavedInstanceState(null)
                        .setCancelable(false)
                        .setMessageTypeface(Functions.getTypeFace(this, "regular"))
                        .setTopTitleTypeface(Functions.getTypeFace(this, "bold"))
                        .setMessage(" برق خودرو " + MyService.carName + " قطع شده است")
                        .setTopTitle("هشدار")
                        .setTopTitleColor(Color.WHITE)
                        .setButtonsTypeface(Functions.getTypeFace(this, "bold"))
                        .setPositiveButton("باشه", SimpleDialogCompat.wrap(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The command text and numeric code travel as a pair: "ALARMOFF"
                                // goes with AlarmOff and "CARLOCK" with CarLock. The same pairs
                                // are repeated in every case, so they must change together. The
                                // target car is the static InfoDialog.carID.
                                CarStatusViewPagerFragment.sendCommand(CustomAlertDialog.this,
                                        MyService.userName,
                                        MyService.password,
                                        InfoDialog.carID,
                                        MasterCommand_.RemoteCarControl,
                                        DetileCommand_.AlarmOff,
                                        CarStatusViewPagerFragment.phoneNumber,
                                        CarStatusViewPagerFragment.GPSPIN,
                                        "ALARMOFF",
                                        "",
                                        CarStatusViewPagerFragment.GPSType);
                                // InfoDialog.carID is already a String. String.valueOf turns a
                                // null carID into the text "null" rather than throwing.
                                CarStatusViewPagerFragment.ClearMarkerEvent(String.valueOf(InfoDialog.carID));
                                // MsgStatus is set to "Violet" only on the alarm-off paths; the
                                // lock paths leave it unchanged.
                                GlobalVariables.MsgStatus = "Violet";
                                Toast.makeText(CustomAlertDialog.this,
                                        "درخواست قطع کردن صدای آژیر ارسال شد  ",
                                        Toast.LENGTH_SHORT).show();
                                // Finishing closes the activity and with it the managed dialog.
                                // Nothing in this class cancels the ongoing notification.
                                CustomAlertDialog.this.finish();
                            }
                        }))
                        .show();
            //-------------------------------- DOOR OPEN ---------------\\
            case 2:
                showNotification();
                // The door-open alarm offers two actions: the positive button locks the doors and
                // the negative one silences the siren.
                return new SimpleStandardDialog(this)
                        .setTopColorRes(R.color.alarmColor)
                        .setIcon(R.drawable.ic_doors_open_24dp)
                        .setInstanceStateHandler(0, new SimpleSaveStateHandler())
                        .setSavedInstanceState(null)
                        .setMessageTypeface(Functions.getTypeFace(this, "regular"))
                        .setTopTitleTypeface(Functions.getTypeFace(this, "bold"))
                        .setMessage("درب خودرو " + MyService.carName + " باز شده است")
                        .setTopTitle("هشدار")
                        .setCancelable(false)
                        .setTopTitleColor(Color.WHITE)
                        .setButtonsTypeface(Functions.getTypeFace(this, "bold"))
                        .setPositiveButton("قفلش کن", SimpleDialogCompat.wrap(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                CarStatusViewPagerFragment.sendCommand(CustomAlertDialog.this,
                                        MyService.userName,
                                        MyService.password,
                                        InfoDialog.carID,
                                        MasterCommand_.RemoteCarControl,
                                        DetileCommand_.CarLock,
                                        CarStatusViewPagerFragment.phoneNumber,
                                        CarStatusViewPagerFragment.GPSPIN,
                                        "CARLOCK",
                                        "",
                                        CarStatusViewPagerFragment.GPSType);
                                CarStatusViewPagerFragment.ClearMarkerEvent(String.valueOf(InfoDialog.carID));
                                Toast.makeText(CustomAlertDialog.this,
                                        "درخواست قفل کردن دربها ارسال شد  ",
                                        Toast.LENGTH_SHORT).show();
                                CustomAlertDialog.this.finish();
                            }
                        }))
                        .setNegativeButton("قطعش آژیر", SimpleDialogCompat.wrap(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                CarStatusViewPagerFragment.sendCommand(CustomAlertDialog.this,
                                        MyService.userName,
                                        MyService.password,
                                        InfoDialog.carID,
                                        MasterCommand_.RemoteCarControl,
                                        DetileCommand_.AlarmOff,
                                        CarStatusViewPagerFragment.phoneNumber,
                                        CarStatusViewPagerFragment.GPSPIN,
                                        "ALARMOFF",
                                        "",
                                        CarStatusViewPagerFragment.GPSType);
                                CarStatusViewPagerFragment.ClearMarkerEvent(String.valueOf(InfoDialog.carID));
                                GlobalVariables.MsgStatus = "Violet";
                                Toast.makeText(CustomAlertDialog.this,
                                        "درخواست قطع کردن صدای آژیر ارسال شد  ",
                                        Toast.LENGTH_SHORT).show();
                                CustomAlertDialog.this.finish();
                            }
                        }))
                        .show();
            //------------------------------ ALARM ACTIVE ---------------\\
            case 3:
                showNotification();
                // Apart from its icon and message, this case's buttons match case 2 exactly, so
                // changes to the actions of one apply to the other too.
                return new SimpleStandardDialog(this)
                        .setTopColorRes(R.color.alarmColor)
                        .setIcon(R.drawable.ic_car_alarm)
                        .setInstanceStateHandler(0, new SimpleSaveStateHandler())
                        .setSavedInstanceState(null)
                        .setMessageTypeface(Functions.getTypeFace(this, "regular"))
                        .setTopTitleTypeface(Functions.getTypeFace(this, "bold"))
                        .setMessage(" آژیر خودرو " + MyService.carName + " فعال شده است")
                        .setTopTitle("هشدار")
                        .setCancelable(false)
                        .setTopTitleColor(Color.WHITE)
                        .setButtonsTypeface(Functions.getTypeFace(this, "bold"))
                        .setPositiveButton("قفلش کن", SimpleDialogCompat.wrap(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                CarStatusViewPagerFragment.sendCommand(CustomAlertDialog.this,
                                        MyService.userName,
                                        MyService.password,
                                        InfoDialog.carID,
                                        MasterCommand_.RemoteCarControl,
                                        DetileCommand_.CarLock,
                                        CarStatusViewPagerFragment.phoneNumber,
                                        CarStatusViewPagerFragment.GPSPIN,
                                        "CARLOCK",
                                        "",
                                        CarStatusViewPagerFragment.GPSType);
                                CarStatusViewPagerFragment.ClearMarkerEvent(String.valueOf(InfoDialog.carID));
                                Toast.makeText(CustomAlertDialog.this,
                                        "درخواست قفل کردن دربها ارسال شد  ",
                                        Toast.LENGTH_SHORT).show();
                                CustomAlertDialog.this.finish();
                            }
                        }))
                        .setNegativeButton("قطعش آژیر", SimpleDialogCompat.wrap(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                CarStatusViewPagerFragment.sendCommand(CustomAlertDialog.this,
                                        MyService.userName,
                                        MyService.password,
                                        InfoDialog.carID,
                                        MasterCommand_.RemoteCarControl,
                                        DetileCommand_.AlarmOff,
                                        CarStatusViewPagerFragment.phoneNumber,
                                        CarStatusViewPagerFragment.GPSPIN,
                                        "ALARMOFF",
                                        "",
                                        CarStatusViewPagerFragment.GPSType);
                                CarStatusViewPagerFragment.ClearMarkerEvent(String.valueOf(InfoDialog.carID));
                                GlobalVariables.MsgStatus = "Violet";
                                Toast.makeText(CustomAlertDialog.this,
                                        "درخواست قطع کردن صدای آژیر ارسال شد  ",
                                        Toast.LENGTH_SHORT).show();
                                CustomAlertDialog.this.finish();
                            }
                        }))
                        .show();
        }
    }
    // Reached for any id other than 0, and for error codes outside 1 to 3.
    return null;
}

    /**
     * Posts a fixed ongoing notification whose tap reopens this activity in a fresh task. NEW_TASK
     * with CLEAR_TASK removes the task's existing activities first, so the alarm screen starts
     * again and shows its dialog from onStart.
     */
    private void showNotification() {
        Intent notificationIntent = new Intent(this, CustomAlertDialog.class);
        notificationIntent.setAction("com.marothiatechs.foregroundservice.action.main");
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // With request code 0 and flags 0, a later call with an equal intent gets back the same
        // PendingIntent rather than a new one.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, 0);

        Bitmap icon = BitmapFactory.decodeResource(getResources(),
                R.drawable.ic_app);

        // Only a title, a small icon and a 100 by 100 scaled large icon are set. setOngoing(true)
        // keeps the user from swiping the notification away.
        Notification notification = new NotificationCompat.Builder(this)
                .setContentTitle("موعود")
                .setSmallIcon(R.drawable.ic_app)
                .setLargeIcon(Bitmap.createScaledBitmap(icon, 100, 100, false))
                .setContentIntent(pendingIntent)
                .setOngoing(true).build();

        // The builder sets no number, so each freshly built notification starts at 0 and this
        // makes it 1. Posting always under id 1 replaces the previous alarm notification instead
        // of adding another.
        notification.number += 1;
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(1, notification);
    }

    /**
     * Called on every 250 ms tick of the vibration timer. vibrate(long) runs one pulse of the
     * given length and needs the VIBRATE permission.
     */
    private void dialogVibrate(int millisecond) {
        Vibrator vibe = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        vibe.vibrate(millisecond);
    }
}
