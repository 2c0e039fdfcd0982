/*
 * Adds SMS plumbing for device tests on top of MainScreenTestBase's signed-in main screen. lastSms
 * reads the phone's last sent message from Robolectric's ShadowSmsManager. deliver injects a
 * device reply as an SMS_RECEIVED broadcast carrying a real GSM 7-bit PDU, so the app's receiver
 * decodes it as it would on a phone. commandAndReply ties these together: press, answer the PIN
 * prompt, wait for SendAsyncSMS to be waiting, check the sent SMS, reply, then check the result
 * dialog. The SMSReceiver.NewMsg flags are static and are reset before every test.
 */
package com.jaldedex.whereismycar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;

import java.io.ByteArrayOutputStream;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;

/** The main screen's account (MainScreenTestBase) with Pride's device played by SMS. */
public abstract class CarDeviceTestBase extends MainScreenTestBase {
    /**
     * Pride's device number in international form, used as the sender of every delivered reply.
     */
    protected static final String DEVICE = "+989123334444";

    @Before
    public void noMessage() {
        // These static flags survive from earlier tests, and a leftover one could be taken as a
        // reply.
        SMSReceiver.NewMsg.IsNew = false;
        SMSReceiver.NewMsg.IsCommandNew = false;
    }

    /** Types into the latest prompt and presses its positive button. */
    protected static void answerPrompt(String text) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Every EditText in the prompt gets the text, because the field is found by type and not
        // by id.
        for (View v : views(d.getWindow().getDecorView())) {
            if (v instanceof EditText) {
                ((EditText) v).setText(text);
            }
        }
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Presses a command, types the device password, answers as the car's device once SendAsyncSMS waits,
     * and checks the SMS the device got and the result the screen shows (null: none).
     */
    protected static void commandAndReply(Runnable press, String pin, String expectedSms, String expectedResult, String... replies)
            throws InterruptedException {
        // The flag is set before the press. Each reply below is delivered only after the flag
        // reads false again, which is when SendAsyncSMS is waiting for the device.
        SMSReceiver.NewMsg.IsCommandNew = true;
        press.run();
        idle();
        // A null pin is for commands that ask for no password, such as settings rows that use the
        // stored PIN.
        if (pin != null) {
            answerPrompt(pin);
        }
        Dialog waiting = ShadowDialog.getLatestDialog();
        // The waiting dialog must be showing before any reply is sent.
        assertNotNull(withText(waiting.getWindow().getDecorView(), "دریافت پاسخ دستگاه"));
        for (String reply : replies) {
            waitFor(() -> !SMSReceiver.NewMsg.IsCommandNew);
            assertEquals(expectedSms, lastSms());
            deliver(DEVICE, reply);
        }
        waitFor(() -> !waiting.isShowing());
        Dialog result = ShadowDialog.getLatestDialog();
        // With a null expected result, no new dialog may appear after the waiting one closes.
        // Otherwise a new one must appear with the expected text.
        assertEquals(expectedResult != null, result != waiting);
        if (expectedResult != null) {
            assertNotNull(withText(result.getWindow().getDecorView(), expectedResult));
        }
    }

    /** "destination: text" of the phone's last sent SMS. */
    protected static String lastSms() {
        ShadowSmsManager.TextSmsParams p = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        // Returns null when nothing has been sent yet.
        return p == null ? null : p.getDestinationAddress() + ": " + p.getText();
    }

    protected static void deliver(String from, String text) {
        deliver(from, text, System.currentTimeMillis());
    }

    /** Broadcasts SMS_RECEIVED as the platform does, with a GSM 7-bit SMS-DELIVER PDU. */
    protected static void deliver(String from, String text, long sentAt) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        String digits = from.replace("+", "");
        // A zero length means the PDU has no service centre address.
        b.write(0);
        // First octet 0x04 marks an SMS-DELIVER with no more messages waiting.
        b.write(0x04);
        // The address length counts digits, not octets; "989123334444" gives 12.
        b.write(digits.length());
        // The type of address is 0x91 for a number given with "+" (international) and 0x81
        // otherwise.
        b.write(from.startsWith("+") ? 0x91 : 0x81);
        semiOctets(b, digits);
        // Protocol identifier 0, then data coding scheme 0, meaning the GSM 7-bit default
        // alphabet.
        b.write(0);
        b.write(0);
        ZonedDateTime t = Instant.ofEpochMilli(sentAt).atZone(ZoneOffset.UTC);
        // The timestamp is written as year, month, day, hour, minute and second in semi-octets,
        // plus a zero time zone for UTC. For example, 2024-01-01 10:00:00 becomes
        // "24010110000000".
        semiOctets(b, String.format("%02d%02d%02d%02d%02d%02d00", t.getYear() % 100, t.getMonthValue(), t.getDayOfMonth(),
                t.getHour(), t.getMinute(), t.getSecond()));
        // For 7-bit text the user data length counts characters (septets), not bytes.
        b.write(text.length());
        // Packs each character's low 7 bits at the next bit offset and writes whole bytes as they
        // fill. "AB" gives acc 0x41, then 0x2141 with 14 bits; 0x41 is written and 0x21 is kept
        // with 6 bits. Texts should stay within the characters that ASCII and GSM 7-bit share.
        int acc = 0, bits = 0;
        for (char c : text.toCharArray()) {
            acc |= (c & 0x7f) << bits;
            for (bits += 7; bits >= 8; bits -= 8) {
                b.write(acc & 0xff);
                acc >>>= 8;
            }
        }
        // Any leftover bits fill a final byte, as 0x21 does in the "AB" example.
        if (bits > 0) {
            b.write(acc);
        }
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new byte[][]{b.toByteArray()}).putExtra("format", "3gpp");
        RuntimeEnvironment.getApplication().sendBroadcast(sms);
        // Idling runs the receiver before deliver returns.
        idle();
    }

    /**
     * Writes digits as swapped pairs, padding an odd count with F. For example, "98912" becomes
     * 0x89, 0x19, 0xF2.
     */
    private static void semiOctets(ByteArrayOutputStream b, String digits) {
        String s = digits.length() % 2 == 0 ? digits : digits + "F";
        for (int i = 0; i < s.length(); i += 2) {
            b.write(Character.digit(s.charAt(i + 1), 16) << 4 | Character.digit(s.charAt(i), 16));
        }
    }
}
