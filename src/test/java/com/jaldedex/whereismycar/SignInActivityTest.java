/*
 * Runs SignInActivity against the test server, with RECEIVE_SMS granted and a phone number saved.
 * The activation dialog requests a code, rejects a wrong one and accepts the right one even typed
 * in Persian digits. The forgotten-credentials dialog handles an unknown number, success and a
 * stopped server. Sign-in either shows an error or saves the credentials and opens MainActivity.
 * Dialog inputs are found by walking their views, and each outcome is read from the latest
 * AlertDialog's message.
 */
package com.jaldedex.whereismycar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;

import com.jaldedex.whereismycar.MyTracker.MyService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.stream.Collectors;

public class SignInActivityTest extends AppTestBase {
    private static final String PHONE = "00989121234567";
    private SharedPreferences prefs;

    @Before
    public void grantAndSavePhone() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECEIVE_SMS);
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // The number is saved in its local 0-prefixed form; the activation dialog must show it as
        // saved.
        prefs.edit().putString("userPhoneNumber", "09121234567").commit();
    }

    /**
     * EditTexts come in view-tree order, so index 0 is the phone and index 1 the code.
     */
    private static List<EditText> inputs(Dialog d) {
        return views(d.getWindow().getDecorView()).stream().filter(v -> v instanceof EditText)
                .map(v -> (EditText) v).collect(Collectors.toList());
    }

    private static void click(Dialog d, String button) {
        withText(d.getWindow().getDecorView(), button).performClick();
    }

    /**
     * True only while the latest AlertDialog is still showing with exactly this message, so an
     * earlier dialog that was dismissed does not count.
     */
    private static boolean shows(String message) {
        AlertDialog a = ShadowAlertDialog.getLatestAlertDialog();
        return a != null && a.isShowing() && message.contentEquals(shadowOf(a).getMessage());
    }

    /**
     * Stores the full phone number and an activation code before building the screen, the state
     * that the sign-in tests start from.
     */
    private SignInActivity signedOutScreenWithCode() {
        prefs.edit().putString("userPhoneNumber", PHONE).putString("userActivationCode", "12345").commit();
        return Robolectric.buildActivity(SignInActivity.class).setup().get();
    }

    private static void signIn(SignInActivity a, String user, String password) {
        ((EditText) a.findViewById(R.id.signin_username_edittext)).setText(user);
        ((EditText) a.findViewById(R.id.signin_password_edittext)).setText(password);
        a.findViewById(R.id.signin_button).performClick();
    }

    @Test
    public void activationCodeIsRequestedConfirmedAndSaved() throws Exception {
        server.addAccount(PHONE, "secret1", false);
        ActivityController<SignInActivity> screen = Robolectric.buildActivity(SignInActivity.class).setup();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("09121234567", inputs(d).get(0).getText().toString());
        click(d, "درخواست کد");
        waitFor(() -> shows("کد فعال سازی ارسال شد"));
        // The server keeps the code it issued, so the test can type it back.
        String code = server.lastActivationCode(PHONE);

        // The right code with one extra digit must be refused, and the dialog stays open.
        inputs(d).get(1).setText(code + "9");
        click(d, "تایید");
        waitFor(() -> shows("کد به درستی وارد نشده است"));
        assertTrue(d.isShowing());

        // Each ASCII digit is moved to the Persian digit block (U+06F0 is Persian zero), e.g.
        // "12345" becomes "۱۲۳۴۵"; the code is then saved in ASCII digits.
        inputs(d).get(1).setText(code.chars().mapToObj(c -> String.valueOf((char) (c - '0' + '\u06f0'))).collect(Collectors.joining()));
        click(d, "تایید");
        waitFor(() -> !d.isShowing());
        assertTrue(server.account(PHONE).active);
        assertEquals(code, prefs.getString("userActivationCode", null));
        assertEquals(PHONE, prefs.getString("userPhoneNumber", null));

        // Leaving the screen stops the listener that fills the received code in.
        screen.destroy();
        // After destroy, the handler must hold no pending run of the listener runnable.
        assertFalse(screen.get().getActivationCodeListenerHandler.hasCallbacks(screen.get().getActivationCodeListenerRunnable));
    }

    @Test
    public void forgottenUserPassIsSentToTheRegisteredPhone() throws Exception {
        server.addAccount(PHONE, "secret1", true);
        SignInActivity a = signedOutScreenWithCode();
        a.findViewById(R.id.get_user_pass_textview).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // This dialog hides the second input, so only a phone number is entered.
        assertFalse(inputs(d).get(1).isShown());
        inputs(d).get(0).setText("09120000000");
        click(d, "درخواست یوزر پسورد");
        waitFor(() -> shows("شماره ثبت نشده "));

        // d is kept from the first opening, so the same dialog instance is expected each time the
        // link is tapped.
        a.findViewById(R.id.get_user_pass_textview).performClick();
        inputs(d).get(0).setText("09121234567");
        click(d, "درخواست یوزر پسورد");
        waitFor(() -> shows("یوزر و پسورد ارسال شد"));
        // The server sends one SMS, to the normalised number, with the user name and password.
        assertEquals(List.of(PHONE + ": user " + PHONE + " pass secret1"), server.sentSms());

        // With the server stopped, the request fails and an error message is shown; the phone
        // input still holds the last number.
        server.stop();
        a.findViewById(R.id.get_user_pass_textview).performClick();
        click(d, "درخواست یوزر پسورد");
        waitFor(() -> shows("خطا درارسال "));
    }

    @Test
    public void signInSavesCredentialsAndOpensMainScreen() throws Exception {
        server.addAccount(PHONE, "secret1", true);
        SignInActivity a = signedOutScreenWithCode();
        // An unknown user with a valid password still gets the credentials error, and the screen
        // stays open.
        signIn(a, "00989120000000", "secret1");
        waitFor(() -> shows("مشکل یوزر یا پسورد"));
        assertFalse(a.isFinishing());

        signIn(a, PHONE, "secret1");
        // Success finishes the screen, starts MainActivity, saves the user, password and
        // validation flag, and sets MyService.userName.
        waitFor(a::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals(PHONE, prefs.getString("userName", null));
        assertEquals("secret1", prefs.getString("password", null));
        assertTrue(prefs.getBoolean("userValidation", false));
        assertEquals(PHONE, MyService.userName);
    }

    @Test
    public void wrongPasswordInactiveAccountAndNoInternetEachGetAMessage() throws Exception {
        server.addAccount(PHONE, "secret1", true);
        server.addAccount("00989351234567", "secret2", false);
        SignInActivity a = signedOutScreenWithCode();
        signIn(a, PHONE, "secret9");
        waitFor(() -> shows("مشکل یوزر یا پسورد"));
        // The open error dialog is dismissed so the next wait can only pass on a new dialog.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        // An account that is not active gets the same error as a wrong password.
        signIn(a, "00989351234567", "secret2");
        waitFor(() -> shows("مشکل یوزر یا پسورد"));

        // With no active network, the message is checked right after idle instead of with waitFor,
        // so it appears without any server round trip.
        shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        signIn(a, PHONE, "secret1");
        idle();
        assertTrue(shows("اینترنت وجود ندارد. لطفا نسبت به برقراری اینترنت اطمینان حاصل نمایید"));
        assertFalse(a.isFinishing());
    }
}
