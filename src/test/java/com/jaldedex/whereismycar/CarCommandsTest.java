/*
 * Drives the car dialog's four command pages on the main screen, with CarDeviceTestBase playing
 * the car's device over SMS. Each press is checked for the SMS the phone sends and for the result
 * dialog shown after the device's reply. A second test calls SendAsyncSMS.onPostExecute directly
 * with prepared reply texts to check which texts produce a result dialog.
 */
package com.jaldedex.whereismycar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class CarCommandsTest extends CarDeviceTestBase {

    /** A button of the car dialog's command page (1-4), with that page brought on screen. */
    static Runnable button(int page, int id) {
        // Returns a Runnable so commandAndReply can press the button at the right moment. Page n
        // is pager item n-1, and it is also the fragment's "position" argument. The pager keeps
        // several page fragments alive, so only the one whose position matches gets the click.
        return () -> {
            ViewPager pager = MainActivity.infoDialog.getView().findViewById(R.id.viewPager);
            pager.setCurrentItem(page - 1);
            // Idling lets the pager create and attach the selected page's fragment before the
            // search.
            idle();
            for (Fragment f : MainActivity.infoDialog.getChildFragmentManager().getFragments()) {
                if (f instanceof CarStatusViewPagerFragment && f.getArguments().getInt("position") == page) {
                    f.getView().findViewById(id).performClick();
                }
            }
        };
    }

    @Test
    public void commandPagesCommandTheCarsDeviceBySms() throws Exception {
        launchWithCars();
        tapCar("Pride");
        // Page 1's first button places a call instead of sending an SMS. The stored number
        // 09123334444 is dialled as 00989123334444, with the leading 0 replaced by 0098.
        button(1, R.id.first_imagebutton).run();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:00989123334444", call.getDataString());

        // Every SMS goes to that same 0098 form, and Pride's NOBON device gets "COMMAND*PIN" with
        // the PIN that was typed.
        String to = "00989123334444: ";
        commandAndReply(button(2, R.id.second_imagebutton), "1234", to + "LOCK*1234", "دربها قفل شدند", "LOCK OK");
        // The wrong PIN 9999 is sent as typed. The device's "Wrong Password" reply then has its
        // own result text.
        commandAndReply(button(2, R.id.first_imagebutton), "9999", to + "UNLOCK*9999", "پسورد اشتباه است", "Wrong Password");
        // A null expected result means "CANCELALARM OK" shows no result dialog once the waiting
        // dialog closes.
        commandAndReply(button(3, R.id.first_imagebutton), "1234", to + "CANCELALARM*1234", null, "CANCELALARM OK");
        commandAndReply(button(3, R.id.second_imagebutton), "1234", to + "STOPENGINE*1234", null, "STOPENGINE OK");
        commandAndReply(button(4, R.id.first_imagebutton), "1234", to + "UNLOCK*1234", "دربها باز شدند", "UNLOCK OK");
        // START is answered twice, and the result is checked after the second reply.
        commandAndReply(button(4, R.id.second_imagebutton), "1234", to + "START*1234", "استارت موفق", "CAR STARTING", "CAR START success");
        // Page 1's second button sends the same CANCELALARM command as page 3's first.
        commandAndReply(button(1, R.id.second_imagebutton), "1234", to + "CANCELALARM*1234", null, "CANCELALARM OK");

        // A RIMO device gets "PIN,COMMAND" with its stored PIN at once, and no reply is awaited.
        MainActivity.infoDialog.dismiss();
        idle();
        tapCar("Peugeot");
        // On Peugeot's RIMO device, the same button that sent LOCK to Pride sends CARLOCK.
        button(2, R.id.second_imagebutton).run();
        idle();
        answerPrompt("0000");
        assertEquals("00989125556666: 4321,CARLOCK", lastSms());
    }

    /** SendAsyncSMS's mapping of the device's reply text to the result shown. */
    @Test
    public void replyTextsMapToResults() {
        // A plain Activity is enough as the context for the dialogs onPostExecute shows; no car
        // dialog has to be open.
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        String[][] replies = {
                {"Car START fail", "استارت ناموفق"},
                {"Not Present Number!", " این سیمکارت در دستگاه تعریف نشده"},
                {"Bad Command", "عدم پشتیبانی از این دستور"},
        };
        for (String[] r : replies) {
            // Each mapped text is given as a fresh command reply, and each must show a dialog
            // containing its result text.
            SMSReceiver.NewMsg.IsCommandNew = true;
            SMSReceiver.NewMsg.Msg = r[0];
            new CarStatusViewPagerFragment.SendAsyncSMS(DEVICE, "1234", "X", a, "").onPostExecute("RECIVE_SMS");
            assertNotNull(r[0], withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), r[1]));
        }
        // The latest dialog is saved so the two calls below can be shown to add none: lowercase
        // "lock ok" with a received SMS, and "LOCK OK" while the status is still WORKING.
        Dialog last = ShadowDialog.getLatestDialog();
        SMSReceiver.NewMsg.Msg = "lock ok";
        new CarStatusViewPagerFragment.SendAsyncSMS(DEVICE, "1234", "X", a, "").onPostExecute("RECIVE_SMS");
        SMSReceiver.NewMsg.IsCommandNew = false;
        SMSReceiver.NewMsg.Msg = "LOCK OK";
        new CarStatusViewPagerFragment.SendAsyncSMS(DEVICE, "1234", "X", a, "").onPostExecute("WORKING");
        assertSame("an unknown text or no reply shows nothing", last, ShadowDialog.getLatestDialog());
    }
}
