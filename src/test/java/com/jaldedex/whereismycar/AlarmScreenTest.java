/*
 * Checks the path from a device event SMS to the alarm screen with Robolectric. A device message
 * is delivered, the main looper is advanced past MyService's one-second tick, and
 * CustomAlertDialog is launched from the intent the service started. The test then checks the
 * alarm text, presses a button and verifies the command SMS and the device's reply. It covers the
 * door, alarm and power events in sequence, then confirms the replies themselves raise no further
 * screen.
 */
package com.jaldedex.whereismycar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;

import com.jaldedex.whereismycar.Dialogs.CustomAlertDialog;
import com.jaldedex.whereismycar.MyTracker.MyService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

public class AlarmScreenTest extends CarDeviceTestBase {

    /** The alarm screen MyService started since the last call, or null. */
    static Intent startedAlarmScreen() {
        // Drains the queue of started activities; intents for other activities are discarded.
        Application app = RuntimeEnvironment.getApplication();
        for (Intent i = shadowOf(app).getNextStartedActivity(); i != null; i = shadowOf(app).getNextStartedActivity()) {
            if (i.getComponent().getClassName().equals(CustomAlertDialog.class.getName())) {
                return i;
            }
        }
        return null;
    }

    /** The device reports an event; MyService's next tick raises the alarm screen, whose button is pressed. */
    static CustomAlertDialog alarm(String sms, String message, String button, String expectedSms, String reply, String result)
            throws InterruptedException {
        deliver(DEVICE, sms);
        // Advancing 1100 ms guarantees at least one service tick has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // The screen is built from the exact intent the service sent.
        CustomAlertDialog screen = Robolectric.buildActivity(CustomAlertDialog.class, startedAlarmScreen()).setup().get();
        View alert = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(withText(alert, message));
        // The press must send the command with the PIN 1234 to the device number, and the given
        // reply must produce the expected result text.
        commandAndReply(() -> withText(alert, button).performClick(), "1234", "00989123334444: " + expectedSms, result, reply);
        assertTrue(screen.isFinishing());
        return screen;
    }

    @Test
    public void deviceEventsRaiseTheAlarmScreenAndItsButtonsCommandTheCar() throws Exception {
        // ShadowMediaPlayer needs media info for any data source before the alarm sound can be
        // prepared and played.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        launchWithCars();
        // Only create() is run, which is enough because onCreate posts the tick.
        ServiceController<MyService> service = Robolectric.buildService(MyService.class).create();

        CustomAlertDialog door = alarm("Car DOOR OPEN alarming", "درب خودرو Pride باز شده است", "قفلش کن",
                "LOCK*1234", "LOCK OK", "دربها قفل شدند");
        // The door alarm vibrates for 150 ms.
        assertEquals(150, shadowOf((Vibrator) door.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        alarm("Car SHOCK alarming", " آژیر خودرو Pride فعال شده است", "قطعش آژیر", "CANCELALARM*1234", "CANCELALARM OK", null);
        alarm("PowerDisconnected", " برق خودرو Pride قطع شده است", "باشه", "CANCELALARM*1234", "CANCELALARM OK", null);
        // After three alarms, exactly one notification is present.
        assertEquals(1, shadowOf((NotificationManager) door.getSystemService(Context.NOTIFICATION_SERVICE)).size());

        // The device's replies above carry no event and raised no alarm screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertNull(startedAlarmScreen());
        // Destroying the service removes its tick from the looper.
        service.destroy();
    }
}
