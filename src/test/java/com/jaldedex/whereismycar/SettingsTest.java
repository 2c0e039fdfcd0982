/*
 * Opens the settings dialog from the main screen after targeting a car, then checks its two lists.
 * Global switches flip static GlobalVariables flags and are written to preferences when the dialog
 * closes. The car's SMS-alarm switch sends ALARMSMSON or ALARMSMSOFF to the car's number, but only
 * while global SMS sending is on. Rows are found by their visible text.
 */
package com.jaldedex.whereismycar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.Switch;

import com.jaldedex.whereismycar.MyTracker.GlobalVariables;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

public class SettingsTest extends MainScreenTestBase {

    @Test
    public void switchesChangeTheSettingsAndTheOpenedCarsSmsAlarm() throws Exception {
        launchWithCars();
        // Tapping the car makes it the opened car whose settings list shows; its info dialog is
        // then closed so the latest dialog is the settings dialog.
        tapCar("Pride");
        MainActivity.infoDialog.dismiss();
        activity.findViewById(R.id.main_settings_imagebutton).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View global = dialog.findViewById(R.id.settings_recyclerview);
        View car = dialog.findViewById(R.id.cars_settings_recyclerview);
        // The shadow SmsManager records sent texts, so a null last message means nothing was sent.
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());

        // These are the starting values that the following taps invert.
        assertTrue(GlobalVariables.sendByGPRS && GlobalVariables.sendBySMS);
        assertFalse(GlobalVariables.sendLocationToServer || GlobalVariables.saveLocationInTable);
        row(global, "ارسال با GPRS").performClick();
        row(global, "ارسال موقعیت به مرکز").performClick();
        row(global, "ذخیره مسیر در گوشی").performClick();
        assertFalse(GlobalVariables.sendByGPRS);
        assertTrue(GlobalVariables.sendLocationToServer && GlobalVariables.saveLocationInTable);

        // With sending by SMS off, the car's switch sends nothing.
        row(global, "ارسال با SMS").performClick();
        assertFalse(GlobalVariables.sendBySMS);
        // The switch is checked, so the tap tries to turn the alarm off, yet neither a text nor
        // the request toast follows.
        assertTrue(((Switch) row(car, "ارسال با SMS").findViewById(R.id.item_switch)).isChecked());
        row(car, "ارسال با SMS").performClick();
        assertNull(sms.getLastSentTextMessageParams());
        assertFalse(ShadowToast.showedToast("درخواست غیر فعال کردن SMS  ارسال شد  "));

        // Global SMS is back on; the next two car taps send ON and then OFF to the car's number.
        row(global, "ارسال با SMS").performClick();
        row(car, "ارسال با SMS").performClick();
        assertEquals("00989123334444", sms.getLastSentTextMessageParams().getDestinationAddress());
        assertEquals("ALARMSMSON", sms.getLastSentTextMessageParams().getText());
        row(car, "ارسال با SMS").performClick();
        assertEquals("ALARMSMSOFF", sms.getLastSentTextMessageParams().getText());

        // The global switches reach preferences only after the dialog is dismissed, and idle runs
        // that dismissal.
        dialog.dismiss();
        idle();
        SharedPreferences saved = PreferenceManager.getDefaultSharedPreferences(activity);
        assertTrue(saved.getBoolean("sendLocationToServer", false) && saved.getBoolean("saveLocationInTable", false));
    }
}
