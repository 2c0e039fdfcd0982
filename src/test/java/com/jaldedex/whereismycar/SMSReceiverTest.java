/*
 * Delivers SMS through the base class's deliver helper and checks how SMSReceiver parses them into
 * its static NewMsg. Dated device reports carry car id, position, speed and event name, and short
 * alarm texts reuse the car's last known position. Stale, unknown-sender and unknown-car messages
 * are dropped. NewMsg is shared static state, so the tests clear IsNew before each delivery whose
 * result they check.
 */
package com.jaldedex.whereismycar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.google.android.gms.maps.model.Marker;
import com.jaldedex.whereismycar.Utilities.PersianCalendar.PersianCalendar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SMSReceiverTest extends CarDeviceTestBase {

    /** The device's dated report form: "n,yyyyMMddHHmmss (Persian),carId,lat,lon,speed,angle,group,event". */
    static String report(long at, long carId, String event) {
        // The date is the Persian calendar day of at, with the time fixed at 12:00:00. For
        // example, a moment on 2024-01-01 gives "1,14021011120000," then the car id, 35.76,51.46,
        // speed 40, angle 90, group G and the event name.
        PersianCalendar p = new PersianCalendar(at);
        return String.format("1,%04d%02d%02d120000,%d,35.76,51.46,40,90,G,%s", p.getPersianYear(), p.getPersianMonth(), p.getPersianDay(), carId, event);
    }

    @Test
    public void deviceReportMovesTheCarsMarkerAndBringsTheAppForward() throws Exception {
        launchWithCars();
        deliver(DEVICE, report(System.currentTimeMillis(), pride.id, "DoorOpen"));

        // DoorOpen must become event 4, with the report's car id and speed 40.
        assertTrue(SMSReceiver.NewMsg.IsNew);
        assertEquals(4, SMSReceiver.NewMsg.Event);
        assertEquals(String.valueOf(pride.id), SMSReceiver.NewMsg.SourceID);
        assertEquals(40f, SMSReceiver.NewMsg.Speed, 0);
        // The report also starts WelcomeActivity.
        Intent launch = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), launch.getComponent().getClassName());
        // The marker's animation may end a step past its target (its t is not clamped).
        waitFor(() -> Math.abs(marker("Pride").getPosition().latitude - 35.76) < 0.005);
        Marker m = marker("Pride");
        assertEquals(51.46, m.getPosition().longitude, 0.005);
        // The marker title is a comma-separated list whose fifth field holds the event number.
        assertEquals("4", m.getTitle().split(",")[4]);
    }

    /** A short text from the device takes the car's last known position and its event from the text. */
    @Test
    public void plainTextsFromTheDeviceMapToEvents() throws Exception {
        launchWithCars();
        String[] texts = {"Car SHOCK alarming", "Car START ENGINE alarming", "Car DOOR OPEN alarming", "PowerDisconnected", "LOCK OK"};
        // Events line up with texts by index: shock and engine start both give 32, door open 4,
        // power disconnect 1 and LOCK OK 0.
        long[] events = {32, 32, 4, 1, 0};
        for (int i = 0; i < texts.length; i++) {
            // Both flags are reset so that each assertion reflects this text only.
            SMSReceiver.NewMsg.IsNew = false;
            SMSReceiver.NewMsg.IsCommandNew = false;
            deliver(DEVICE, texts[i]);
            assertTrue(texts[i], SMSReceiver.NewMsg.IsNew && SMSReceiver.NewMsg.IsCommandNew);
            assertEquals(texts[i], events[i], SMSReceiver.NewMsg.Event);
            assertEquals(texts[i], SMSReceiver.NewMsg.Msg);
            assertEquals(String.valueOf(pride.id), SMSReceiver.NewMsg.SourceID);
            // 35.7 is the car's stored latitude, not the 35.76 of a dated report, because these
            // texts carry no position.
            assertEquals(35.7f, SMSReceiver.NewMsg.Lat, 1e-4);
        }
    }

    /** Reports are dropped when they are stale, from an unknown number, or name no car of the account. */
    @Test
    public void reportsAreCheckedForAgeSenderAndCar() throws Exception {
        launchWithCars();
        long now = System.currentTimeMillis();
        deliver(DEVICE, report(now, pride.id, "AlarmOn"));
        // AlarmOn must give event 32 and PowerDisconnected event 1.
        assertEquals(32, SMSReceiver.NewMsg.Event);
        deliver(DEVICE, report(now, pride.id, "PowerDisconnected"));
        assertEquals(1, SMSReceiver.NewMsg.Event);

        // Each entry is a sender and body: a report dated one day back, a report and a plain text
        // from a number not on the account, and a report naming a car id the account lacks.
        String[][] ignored = {
                {DEVICE, report(now - 86_400_000L, pride.id, "DoorOpen")},
                {"+989350000000", report(now, pride.id, "DoorOpen")},
                {"+989350000000", "Car DOOR OPEN alarming"},
                {DEVICE, report(now, pride.id + 100, "DoorOpen")},
        };
        for (String[] sms : ignored) {
            SMSReceiver.NewMsg.IsNew = false;
            deliver(sms[0], sms[1]);
            assertFalse(sms[0] + " " + sms[1], SMSReceiver.NewMsg.IsNew);
        }
        // A plain text carries no date, so the delivery time passed here is what is judged; two
        // minutes old is already too old.
        deliver(DEVICE, "Car DOOR OPEN alarming", now - 120_000L);
        assertFalse("sent two minutes ago", SMSReceiver.NewMsg.IsNew);
    }
}
