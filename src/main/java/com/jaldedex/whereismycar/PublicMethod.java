/*
 * Static helpers shared across the app: a context and a SharedPreferences holder, screen wake-up
 * and keyguard disabling used when an SMS alert arrives, and a plain record for a decoded message.
 * sharedPrefs must be assigned before SMSReceiver's loadSettings or saveSettings run, because both
 * read it directly.
 */
package com.jaldedex.whereismycar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.PowerManager;

public class PublicMethod {

    public static Context my_context = null;
    public static SharedPreferences sharedPrefs;

    @SuppressLint("InvalidWakeLockTag")
    public static void wakeUpScreen(Context ctx) {
        PowerManager pm=(PowerManager) ctx.getSystemService(Context.POWER_SERVICE);
        if (pm == null) {
            throw new AssertionError();
        }
        // The lock is never released here, so the 600000 ms timeout (10 minutes) is what ends it.
        // ACQUIRE_CAUSES_WAKEUP turns the screen on immediately instead of only keeping it on.
        pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "TAG").acquire(600000);
    }

    public static void unLockPhone(Context ctx) {
        KeyguardManager km = (KeyguardManager) ctx.getSystemService(Activity.KEYGUARD_SERVICE);
        KeyguardManager.KeyguardLock kl = km.newKeyguardLock("keyguard");
        kl.reenableKeyguard();//just to hold another lock
        kl.disableKeyguard();  //unlock the screen
    }

    /**
     * A mutable record of the latest decoded SMS. SMSReceiver keeps one shared instance and
     * overwrites its fields on each accepted message.
     */
    public static class SMSMsg {
        public boolean IsNew;
        public boolean IsCommandNew;
        public float Lat;
        public float Lon;
        public float Dir;
        public float Speed;
        public long Event;
        public String Description;
        public String sourceSimNumber;
        public String SourceID;
        public String Msg;
        public String Msg_Group;
    }



}
