/*
 * Exercises TaximetterClass's framed link to the taximeter. Inbound frames are fed through
 * Wifi_Datareceived, and outbound frames are captured from the static OutPuts stream. The tests
 * cover the send queue with its acknowledgements, timeouts and retries, the periodic status frame,
 * decoding of on-line and trip records and of Shamsi dates, and reading car settings from files.
 * TaximetterClass keeps its state in static fields, so setUp resets them before every test, and
 * tick advances the main looper so that timed sends run. rx builds inbound frames, while sent and
 * payload take outbound frames apart.
 */
package com.jaldedex.whereismycar.TaximetterFunnction;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.jaldedex.whereismycar.MyTracker.GlobalVariables;
import com.jaldedex.whereismycar.WifiClass.OnLineTaximeterDataType;
import com.jaldedex.whereismycar.WifiClass.SerialInputAckType;
import com.jaldedex.whereismycar.WifiClass.SerialInputCommandType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class TaximetterClassTest {
    /**
     * Collects every byte the class writes; sent() parses it after the fact.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private TaximetterClass taxi;
    /**
     * The created activity the instance is bound to; destroying it stops the status timer.
     */
    private ActivityController<Activity> screen;

    /**
     * Static fields carry over from test to test. The sequence number therefore restarts at 0x20,
     * counters and the receive buffer are zeroed, and the status countdown returns to its preset.
     * Without this, the expected sequence bytes and frame counts would depend on test order.
     */
    @Before
    public void setUp() {
        TaximetterClass.OutPuts = new DataOutputStream(out);
        GlobalVariables.BluetoothEnable = true;
        TaximetterClass.SeqNumber = 0x20;
        TaximetterClass.TxNotOk = 0;
        TaximetterClass.PackNu = 0;
        TaximetterClass.TaximeterRXBufferIndex = 0;
        TaximetterClass.TAXI_7f = false;
        Arrays.fill(TaximetterClass.TaximeterRxBuffer, (byte) 0);
        TaximetterClass.SendGSMStatuseToTaxiMeterTimeOut = TaximetterClass.SendGSMStatuseToTaxiMeterTimeOutSet;
        TaximetterClass.SerialInputCommand = new SerialInputCommandType();
        TaximetterClass.SerialInputAck = new SerialInputAckType();
        screen = Robolectric.buildActivity(Activity.class).create();
        taxi = new TaximetterClass(screen.get());
    }

    /** A frame from the taximeter: 0x7F, status, command, 0, length, payload (0x7F doubled). */
    private static byte[] rx(int command, int... payload) {
        ByteArrayOutputStream f = new ByteArrayOutputStream();
        // The length field is the payload size plus 7: a three-byte payload gives 10, written as
        // 0x00 0x0A. Only payload bytes are doubled, never the header.
        int n1 = payload.length + 7;
        for (int b : new int[]{0x7F, 0, command, 0, n1 >> 8, n1 & 0xFF}) f.write(b);
        for (int b : payload) {
            f.write(b);
            if (b == 0x7F) f.write(b);
        }
        return f.toByteArray();
    }

    /** Frames written to OutPuts with the given command, 0x7F doubling undone. */
    private List<byte[]> sent(int command) {
        byte[] b = out.toByteArray();
        List<byte[]> frames = new ArrayList<>();
        for (int p = 0; p < b.length; ) {
            byte[] f = new byte[1024];
            int n = 0;
            // Reads bytes until bytes 2 and 3 give the frame length, then continues up to that
            // length plus one. A 0x7F at any index but 1 must be followed by a second 0x7F, which
            // is skipped.
            for (int len = 4; n < len; n++) {
                f[n] = b[p++];
                if (f[n] == 0x7F && n != 1) assertEquals(0x7F, b[p++]);
                if (n == 3) len = ((f[2] & 0xFF) << 8 | (f[3] & 0xFF)) + 1;
            }
            // Byte 20 of the unescaped frame holds the command.
            if (f[20] == command) frames.add(Arrays.copyOf(f, n));
        }
        return frames;
    }

    private static byte[] payload(byte[] frame) {
        // Frames have 24 bytes before the payload, whose length sits at byte 23, and one trailing
        // byte, which the tests read as the sequence number. An 8-byte payload therefore means a
        // 33-byte frame.
        assertEquals(frame.length - 25, frame[23] & 0xFF);
        return Arrays.copyOfRange(frame, 24, frame.length - 1);
    }

    private static byte[] bytes(int... v) {
        byte[] b = new byte[v.length];
        for (int i = 0; i < v.length; i++) b[i] = (byte) v[i];
        return b;
    }

    /**
     * Advances the main looper clock and runs every handler task that falls due within ms.
     */
    private static void tick(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void frameIsTakenWhenCompleteAndAcknowledged() {
        byte[] f = rx(0x05, 0x11, 0x22, 0x33);
        // Five bytes are not a whole frame, so nothing is marked new yet.
        TaximetterClass.Wifi_Datareceived(Arrays.copyOf(f, 5));
        assertEquals(0, TaximetterClass.SerialInputCommand.IsNew);
        TaximetterClass.Wifi_Datareceived(Arrays.copyOfRange(f, 5, f.length));
        assertEquals(1, TaximetterClass.SerialInputCommand.IsNew);
        assertEquals(0x05, TaximetterClass.SerialInputCommand.Command);
        assertArrayEquals(bytes(0x11, 0x22, 0x33), Arrays.copyOf(TaximetterClass.SerialInputCommand.Data, 3));
        // The ack payload is the received command, a 0 status and the current sequence number
        // 0x20.
        List<byte[]> acks = sent(0x0D);
        assertEquals(1, acks.size());
        assertArrayEquals(bytes(0x05, 0, 0x20), payload(acks.get(0)));
        // the taximeter's mode frame (0x10) is taken but not acknowledged
        TaximetterClass.Wifi_Datareceived(rx(0x10, 1, 2, 3));
        assertEquals(0x10, TaximetterClass.SerialInputCommand.Command);
        // PackNu counts complete received frames: the 0x05 frame and this one.
        assertEquals(2, TaximetterClass.PackNu);
        assertEquals(1, sent(0x0D).size());
    }

    @Test
    public void queuedFramesGoOutOneAtATimeEachAfterTheLastIsAcked() {
        // Queues a payment frame and then a mode frame; only the first goes out until it is
        // acknowledged.
        TaximetterClass.PayByPos(1500, 7);
        taxi.ActiveTaximeters1('A', 'S', 'S', 'S', 'S', 'S', 'S', 'S', 'S', 'S', 'S', 'S', 'P');
        tick(200);
        List<byte[]> pay = sent(0x17);
        assertEquals(1, pay.size());
        // Both values are four-byte big-endian: 1500 is 0x05DC and 7 is 0x00000007.
        assertArrayEquals(bytes(0, 0, 0x05, 0xDC, 0, 0, 0, 7), payload(pay.get(0)));
        assertEquals(0x20, pay.get(0)[pay.get(0).length - 1]);
        assertTrue(sent(0x10).isEmpty());

        // An ack naming command 0x17, with status 0 and sequence 0x20, releases the next queued
        // frame.
        TaximetterClass.Wifi_Datareceived(rx(0x0D, 0x17, 0, 0x20));
        tick(30);
        List<byte[]> modes = sent(0x10);
        assertEquals(1, modes.size());
        byte[] m = payload(modes.get(0));
        // The 13 mode characters fill payload bytes 6 to 18, with 'A' written as 1 and 'P' as 2.
        // The sequence byte has moved on to 0x21, and the payment is not sent again.
        assertEquals(19, m.length);
        assertEquals(1, m[6]);
        assertEquals(2, m[18]);
        assertEquals(0x21, modes.get(0)[modes.get(0).length - 1]);
        assertEquals(1, sent(0x17).size());
    }

    @Test
    public void onLineRecordsAndDatesAreConverted() {
        // 211 bytes: 13 records of 15 bytes each, then the bytes from offset 195 that are read
        // into GPSClass.Lat.
        byte[] d = new byte[211];
        // mode 1, 14:30 on 1403/1/1, 1000 m, 600 s, 70000
        System.arraycopy(bytes(1, 30, 14, 1, 1, 103, 0xE8, 3, 0, 0x58, 2, 0, 0x70, 0x11, 1), 0, d, 0, 15);
        d[12 * 15] = 2;
        System.arraycopy(bytes(0x20, 0xBD, 0x20, 0x02), 0, d, 195, 4);
        // The Shamsi start of 1403/1/1 at 14:30 converts to 20 March 2024 in local time.
        assertTrue(taxi.GetTaxiMetterOnLineData(d));
        OnLineTaximeterDataType r = GlobalVariables.OnLineTaximeterData[0];
        Calendar c = Calendar.getInstance();
        c.setTime(r.StartTimeDate);
        assertArrayEquals(new int[]{2024, Calendar.MARCH, 20, 14, 30},
                new int[]{c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE)});
        assertEquals(1000, r.TotalDis);
        assertEquals(600, r.TotalTime);
        assertEquals(70000, r.TotalPrice);
        // the last record has no date: it is read as 1301/1/1
        OnLineTaximeterDataType last = GlobalVariables.OnLineTaximeterData[12];
        assertEquals(2, last.ActiveMode);
        c.setTime(last.StartTimeDate);
        assertEquals(1922, c.get(Calendar.YEAR));
        assertEquals(35.7f, taxi.GPSClass.Lat, 1e-4f);
        // A 185-byte buffer is refused.
        assertFalse(taxi.GetTaxiMetterOnLineData(new byte[185]));

        // a trip record that started at 12:30 on 2024/5/6, 100 day and 50 night pulses at 50 a metre
        byte[] trip = new byte[62];
        // Trip date bytes start at offset 7 as minute, hour, two-digit year, month and day. The
        // pulse counts at offsets 32 and 36 come out divided by five: 100 gives 20 and 50 gives
        // 10.
        System.arraycopy(bytes(30, 12, 24, 5, 6), 0, trip, 7, 5);
        trip[32] = 100;
        trip[36] = 50;
        taxi.GetTaximeterData(trip);
        assertTrue(TaximetterClass.IsTrueGetTaximeterData);
        assertEquals(20, taxi.TaximeterData.DayDist);
        assertEquals(10, taxi.TaximeterData.NightDist);
        c.setTimeInMillis(taxi.TaximeterData.StartTimeDate);
        assertArrayEquals(new int[]{2024, Calendar.MAY, 6, 12, 30},
                new int[]{c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE)});

        // One-element arrays serve as out-parameters for year, month, day and weekday.
        int[] y = new int[1], mo = new int[1], dd = new int[1], wd = new int[1];
        TaximetterClass.milady2shamsi(1979, 2, 11, y, mo, dd, wd);
        assertArrayEquals(new int[]{1357, 11, 22}, new int[]{y[0], mo[0], dd[0]});
        // Mode 2 returns the Shamsi date plus the part after the separator; mode 0 returns only
        // that time part.
        assertEquals("1403/1/1 10:15", TaximetterClass.MiladiDateToShamsiDate("2024/03/20 10:15", " ", 2));
        assertEquals("10:15", TaximetterClass.MiladiDateToShamsiDate("2024/03/20 10:15", " ", 0));
    }

    @Test
    public void carIdAndSerialNumberAreReadFromTheirFiles() throws Exception {
        // Starts with no car file and no serial file, and removes the folder when it is empty, so
        // the first read meets a missing car file.
        File carFile = new File(TaximetterClass.filepath);
        carFile.delete();
        new File(TaximetterClass.SerialNumberfilepath).delete();
        carFile.getParentFile().delete();
        assertTrue(TaximetterClass.WriteSerialNumberToFile("98765"));
        List<String> permissions = Arrays.asList(RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo("com.jaldedex.whereismycar", PackageManager.GET_PERMISSIONS).requestedPermissions);
        assertTrue(permissions.containsAll(Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)));
        // With no car file, the read leaves CarId as it was.
        TaximetterClass.CarId = 77;
        taxi.GetCarIDFromFile1();
        assertEquals(77, TaximetterClass.CarId);

        byte[] b = new byte[211];
        // The car id is little-endian at bytes 29 and 30, so 0xC8 + 1 × 256 = 456. Byte 210 sets
        // the printer type.
        b[29] = (byte) 0xC8;
        b[30] = 1;
        b[210] = 2;
        carFile.getParentFile().mkdirs();
        Files.write(carFile.toPath(), b);
        taxi.GetCarIDFromFile1();
        assertEquals(456, TaximetterClass.CarId);
        assertEquals(2, taxi.PrinterType);

        // ReadSettingFromFile takes the id from the serial-number file instead. It overwrites 456
        // with 98765 and also stores it as the text deviceID.
        TaximetterClass.ReadSettingFromFile();
        assertEquals(98765, TaximetterClass.CarId);
        assertEquals("98765", GlobalVariables.deviceID);
        carFile.delete();
        new File(TaximetterClass.SerialNumberfilepath).delete();
    }

    @Test
    public void statusFrameGoesOutOncePerTimeoutWithMonthOneToTwelve() {
        // Exactly one status frame goes out within ten seconds. Byte 15 carries the GMT month as 1
        // to 12, since Calendar counts months from 0.
        tick(10000);
        List<byte[]> status = sent(0x09);
        assertEquals(1, status.size());
        assertEquals(Calendar.getInstance(TimeZone.getTimeZone("GMT")).get(Calendar.MONTH) + 1, status.get(0)[15]);
        // the timer stops with the screen that made it
        screen.destroy();
        tick(10000);
        assertEquals(1, sent(0x09).size());
    }

    @Test
    public void cutFrameIsDroppedAndDoubled7FIsOneDataByte() {
        // A frame cut after 7 bytes is followed by a fresh frame starting with 0x7F. The cut frame
        // is dropped, so PackNu counts one, and the doubled 7F 7F in the payload is stored as a
        // single 0x7F.
        TaximetterClass.Wifi_Datareceived(Arrays.copyOf(rx(0x06, 9, 9, 9), 7));
        TaximetterClass.Wifi_Datareceived(rx(0x05, 0x11, 0x7F, 0x22));
        assertEquals(1, TaximetterClass.PackNu);
        assertEquals(0x05, TaximetterClass.SerialInputCommand.Command);
        assertArrayEquals(bytes(0x11, 0x7F, 0x22), Arrays.copyOf(TaximetterClass.SerialInputCommand.Data, 3));
    }

    @Test
    public void refusedAckKeepsWaitingAndTimeoutResendsTheSameFrame() {
        // Queues a mode frame, and the tick lets it go out with sequence 0x20.
        taxi.ActiveTaximeters(2, 1);
        tick(20);
        // Status 1 refuses the frame; it stays in flight, and nothing new is sent during the next
        // 4 s.
        TaximetterClass.Wifi_Datareceived(rx(0x0D, 0x10, 1, 0x20));
        tick(4000);
        assertEquals(1, sent(0x10).size());
        // By about 5.1 s after sending, the timeout has fired once: TxNotOk is 1, and the same
        // mode bytes go out again with the unchanged sequence 0x20.
        tick(1100);
        List<byte[]> modes = sent(0x10);
        assertEquals(2, modes.size());
        assertEquals(1, TaximetterClass.TxNotOk);
        assertArrayEquals(Arrays.copyOfRange(payload(modes.get(0)), 6, 19), Arrays.copyOfRange(payload(modes.get(1)), 6, 19));
        assertEquals(0x20, modes.get(1)[modes.get(1).length - 1]);
        // A status-0 ack clears the frame, and no further resend follows within 6 s.
        TaximetterClass.Wifi_Datareceived(rx(0x0D, 0x10, 0, 0x20));
        tick(6000);
        assertEquals(2, sent(0x10).size());
    }

    @Test
    public void frameAddedToAFullQueueTakesTheWaitingSlotNotTheOneInFlight() {
        // The first payment goes out and waits for its ack. The next two are queued, and the third
        // replaces the second in the single waiting slot, so after the ack the frame for amount 3
        // follows the frame for amount 1.
        TaximetterClass.PayByPos(1, 1);
        tick(20);
        TaximetterClass.PayByPos(2, 2);
        TaximetterClass.PayByPos(3, 3);
        TaximetterClass.Wifi_Datareceived(rx(0x0D, 0x17, 0, 0x20));
        tick(30);
        List<byte[]> pay = sent(0x17);
        assertEquals(2, pay.size());
        assertEquals(1, payload(pay.get(0))[3]);
        assertEquals(3, payload(pay.get(1))[3]);
    }
}
