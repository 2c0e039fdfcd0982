/*
 * Drives SignUpActivity under Robolectric against the server fixture inherited from AppTestBase.
 * filledForm builds a resumed screen in which every field is valid. Each test then breaks one
 * field, or leaves the form as it is, and clicks the sign-up button. A refused form shows an alert
 * as soon as the looper idles, and clickAndMessage reads that alert's text. A valid form shows a
 * progress dialog, and the screen finishes only after the account is registered, so the tests wait
 * for isFinishing before reading the server's accounts and cars or the next started screen.
 */
package com.jaldedex.whereismycar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.Spinner;

import com.jaldedex.whereismycar.MyTracker.GlobalVariables;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import standin.TrackerServer;

public class SignUpActivityTest extends AppTestBase {

    /**
     * Every value here passes validation, so a test that changes one field sees only that field's
     * message. The serial is typed in Persian digits, and spinner position 3 is the type later
     * saved as CONCOX.
     */
    private static SignUpActivity filledForm() {
        SignUpActivity a = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        set(a, R.id.signup_name_edittext, "علی");
        set(a, R.id.signup_family_edittext, "رضایی");
        set(a, R.id.signup_phonenumber_edittext, "09121234567");
        set(a, R.id.signup_uniccode_edittext, "0013542419");
        set(a, R.id.signup_gps_serial_edittext, "۱۲۳۴۵۶۷۸۹۰۱۲۳۴۵");
        set(a, R.id.signup_gps_simnumber_edittext, "09351234567");
        set(a, R.id.signup_gps_gpspassword_edittext, "secret1");
        ((Spinner) a.findViewById(R.id.gps_type_spinner)).setSelection(3);
        return a;
    }

    private static void set(SignUpActivity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Requires the click to raise an AlertDialog. idle() runs the queued main-looper work first;
     * if no dialog was ever shown, getLatestAlertDialog has nothing to return and the call throws.
     */
    private static String clickAndMessage(SignUpActivity a) {
        a.findViewById(R.id.signup_button).performClick();
        idle();
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /**
     * Reads and consumes the next intent the activity started, so a second call would see the one
     * after it.
     */
    private static String startedScreen(SignUpActivity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void signUpRegistersAccountThenOpensSignIn() throws Exception {
        SignUpActivity a = filledForm();
        set(a, R.id.signup_gps_gpspassword_edittext, "12345");
        // Five characters are refused before anything is sent, so the server still holds no
        // accounts.
        assertEquals("پسورد باید بزرگتر ار 5 حرف باشد", clickAndMessage(a));
        assertTrue(server.accounts().isEmpty());

        set(a, R.id.signup_gps_gpspassword_edittext, "123456");
        // Clicked without idling, so the progress dialog can be checked while the request is still
        // pending.
        a.findViewById(R.id.signup_button).performClick();
        Dialog waiting = ShadowDialog.getLatestDialog();
        assertTrue(waiting instanceof ProgressDialog && waiting.isShowing());
        // The screen finishes only after registration ends, and the progress dialog has been
        // dismissed by then.
        waitFor(a::isFinishing);
        assertFalse(waiting.isShowing());
        assertEquals(SignInActivity.class.getName(), startedScreen(a));
        // Phone numbers are stored normalised: the leading 0 of 09121234567 becomes 0098, giving
        // 00989121234567, and the SIM number follows the same rule.
        TrackerServer.Account account = server.account("00989121234567");
        assertEquals("123456", account.password);
        assertEquals("علی", account.name);
        assertEquals("رضایی", account.family);
        assertEquals("0013542419", account.nationalCode);
        TrackerServer.Car car = server.cars().get(0);
        // The serial typed in Persian digits comes back as ASCII digits.
        assertEquals("123456789012345", car.serial);
        assertEquals("00989351234567", car.simNumber);
        assertEquals("CONCOX", car.gpsType);
        // The saved preference is passed through NormalizePhoneNum before the comparison, so
        // either stored form satisfies the check.
        assertEquals("00989121234567", GlobalVariables.NormalizePhoneNum(
                PreferenceManager.getDefaultSharedPreferences(a).getString("userPhoneNumber", "")));

        // A second sign-up with the same phone but password secret1 still leads to sign-in. The
        // server keeps one account, and that account still has the first password.
        SignUpActivity again = filledForm();
        again.findViewById(R.id.signup_button).performClick();
        waitFor(again::isFinishing);
        assertEquals(SignInActivity.class.getName(), startedScreen(again));
        assertEquals(1, server.accounts().size());
        assertEquals("123456", server.account("00989121234567").password);
    }

    @Test
    public void eachFormMistakeGetsItsOwnMessageAndNothingIsSent() {
        SignUpActivity a = filledForm();
        // Each row holds a field id, the bad text and the expected message. The bad phone has 10
        // digits and the bad serial 14. The bad national code differs from the valid one only in
        // its last digit. An empty SIM number and a short one get different messages.
        Object[][] mistakes = {
                {R.id.signup_name_edittext, "", "مشخصات را وارد کنید"},
                {R.id.signup_family_edittext, "", "مشخصات را وارد کنید"},
                {R.id.signup_phonenumber_edittext, "0912123456", "شماره موبایل درست نیست"},
                {R.id.signup_uniccode_edittext, "0013542418", "کدملی درست نیست"},
                {R.id.signup_gps_serial_edittext, "12345678901234", "سریال درست نیست"},
                {R.id.signup_gps_simnumber_edittext, "", "شماره سیمکارت دستگاه را وارد کنید"},
                {R.id.signup_gps_simnumber_edittext, "0935123", "شماره سیمکارت دستگاه درست نیست"},
                {R.id.signup_gps_gpspassword_edittext, "", "یک واژه برای پسورد سایت انتخاب کنید"},
        };
        // Each field is restored after its check, so only one field is wrong per click.
        for (Object[] m : mistakes) {
            EditText field = a.findViewById((Integer) m[0]);
            String good = field.getText().toString();
            field.setText((String) m[1]);
            assertEquals(m[2], clickAndMessage(a));
            field.setText(good);
        }
        // No mistake reached the server.
        assertTrue(server.accounts().isEmpty());
    }
}
