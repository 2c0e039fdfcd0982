/*
 * Works through the settings page of Pride's car dialog. Each row's command is checked with
 * commandAndReply for the SMS it sends and the result shown after the device's reply. Number
 * prompts are checked for how they normalise input and reject bad input. The device type is then
 * changed to MSIT and checked on both the server and InfoDialog.GPSType. Finally, Peugeot's RIMO
 * device is shown to get the "PIN,COMMAND" form.
 */
package com.jaldedex.whereismycar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.jaldedex.whereismycar.Dialogs.InfoDialog;
import com.jaldedex.whereismycar.Fragments.CarSettingFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class CarSettingFragmentTest extends CarDeviceTestBase {

    /** Taps the settings tab's row with this title. */
    static void row(String title) {
        ViewPager pager = MainActivity.infoDialog.getView().findViewById(R.id.viewPager);
        pager.setCurrentItem(4);
        idle();
        for (Fragment f : MainActivity.infoDialog.getChildFragmentManager().getFragments()) {
            if (f instanceof CarSettingFragment) {
                RecyclerView list = f.getView().findViewById(R.id.car_info_recyclerview);
                for (int i = 0; withText(list, title) == null; i++) {
                    list.scrollToPosition(i);
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                }
                // The click goes to the row's item view, not to the label inside it.
                list.findContainingItemView(withText(list, title)).performClick();
            }
        }
        idle();
    }

    @Test
    public void settingsTabSendsDeviceSettingsAndSavesTheDeviceType() throws Exception {
        launchWithCars();
        tapCar("Pride");
        String to = "00989123334444: ";
        // A null pin means the password query sends CHECKPASSWORD with the stored PIN 1234 and no
        // prompt.
        commandAndReply(() -> row("دریافت  پسورد"), null, to + "CHECKPASSWORD*1234", "پسورد 1234 است", "The Password:1234");
        // The number prompt comes first, then the PIN prompt. 09121234567 is sent as +989121234567
        // into slot A, and the second row uses slot B.
        commandAndReply(() -> { row("اضافه کردن شماره مجاز اول"); answerPrompt("09121234567"); }, "1234",
                to + "ADDPHONE*1234*A*+989121234567", "شماره اضافه شد", "ADDPHONE OK");
        row("اضافه کردن شماره مجاز دوم");
        // The seven-digit "0912123" is rejected with a toast, and the prompt closes.
        answerPrompt("0912123");
        assertEquals("شماره را درست وارد کنید", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // A number already in +98 form is sent unchanged.
        commandAndReply(() -> { row("اضافه کردن شماره مجاز دوم"); answerPrompt("+989351234567"); }, "1234",
                to + "ADDPHONE*1234*B*+989351234567", "شماره اضافه شد", "ADDPHONE OK");
        commandAndReply(() -> row("حذف شماره مجاز اول"), null, to + "DELETEPHONE*1234*A", "شماره حذف شد", "DELETEPHONE OK");
        commandAndReply(() -> row("حذف شماره مجاز دوم"), null, to + "DELETEPHONE*1234*B", "شماره حذف شد", "DELETEPHONE OK");
        // The device's CHECKPHONE reply is turned into a list of the two stored numbers.
        commandAndReply(() -> row("دریافت شمارهای مجاز"), null, to + "CHECKPHONE*1234",
                "   شماره های مجاز\n+989121234567\n+989351234567 ", "CHECKPHONE\nA:+989121234567;\nB:+989351234567;\n");
        // The new password is asked first, then the current PIN. The SMS carries both as
        // CHANGEPASSWORD*old*new.
        commandAndReply(() -> { row("تغییر پسورد"); answerPrompt("5678"); }, "1234",
                to + "CHANGEPASSWORD*1234*5678", "پسوردجدید 5678 ست شد", "New Password:5678");

        // The type dialog's spinner starts at the current type, NOBON. Item 2 is MSIT, which the
        // server then stores.
        row("نوع دستگاه");
        AlertDialog types = ShadowAlertDialog.getLatestAlertDialog();
        for (View v : views(types.getWindow().getDecorView())) {
            if (v instanceof Spinner) {
                assertEquals("NOBON", ((Spinner) v).getSelectedItem());
                ((Spinner) v).setSelection(2);
            }
        }
        types.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The test waits for the server to store the new type. After the save, the car dialog is
        // no longer added.
        waitFor(() -> "MSIT".equals(server.car(pride.id).gpsType));
        assertEquals("MSIT", InfoDialog.GPSType);
        assertFalse(MainActivity.infoDialog.isAdded());

        // A RIMO device gets its stored PIN with the command, not the typed number or new password.
        tapCar("Peugeot");
        // For RIMO the number prompt comes first, then the PIN prompt, whose typed "0000" is not
        // used.
        row("اضافه کردن شماره مجاز اول");
        answerPrompt("09121234567");
        answerPrompt("0000");
        assertEquals("00989125556666: 4321,ADDPHONE", lastSms());
        row("تغییر پسورد");
        answerPrompt("5678");
        answerPrompt("0000");
        assertEquals("00989125556666: 4321,CHANGEPASSWORD", lastSms());
    }
}
