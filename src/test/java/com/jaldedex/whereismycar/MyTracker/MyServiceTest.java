/*
 * Runs MyService under Robolectric against the test server. Simulated GPS fixes are stored in the
 * ways table only while saveLocationInTable is on, and a timed sender uploads unsent rows and
 * marks them sent. A periodic refresh copies the server's car positions into the car database. The
 * helpers advance the main looper's clock so the service's timers fire, and @Before resets static
 * flags that would otherwise carry over from one test to the next.
 */
package com.jaldedex.whereismycar.MyTracker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import com.jaldedex.whereismycar.CarDeviceTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.Date;
import java.util.List;

import standin.TrackerServer;

public class MyServiceTest extends CarDeviceTestBase {

    @Before
    public void switches() {
        // The stored switches start with path saving off and uploading on, so the first fix in a
        // test is not kept.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("saveLocationInTable", false).putBoolean("sendLocationToServer", true).commit();
        // The timeout and the busy flag are static, so a value left by an earlier test, such as a
        // sender still marked busy, would block this test's uploads.
        GlobalVariables.TraceALLCarTimeout = GlobalVariables.TraceALLCarTimeoutSet;
        MyService.SendServiceBusy = false;
    }

    /**
     * Opens the service's shared handler, reads every row and closes it again, so each call sees
     * what has been committed by then.
     */
    static List<TblWaysBo> ways() {
        MyService.dbHandler.open();
        List<TblWaysBo> all = MyService.dbHandler.getAllData();
        MyService.dbHandler.close();
        return all;
    }

    /**
     * Builds a GPS fix with speed 3 and bearing 90 and gives it to the shadow LocationManager,
     * which passes it to registered listeners; idle() then runs the queued callbacks so the
     * service has handled the fix before this returns.
     */
    static void phoneAt(double lat, double lon, long time) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setSpeed(3);
        l.setBearing(90);
        l.setTime(time);
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
        idle();
    }

    /**
     * Moves the main looper's simulated clock forward n seconds and runs every task that falls
     * due, which is how the service's timers get to run.
     */
    static void seconds(int n) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(n));
    }

    @Test
    public void phonePositionsAreSavedUploadedMarkedSentAndCarsRefreshed() throws Exception {
        launchWithCars();
        Robolectric.buildService(MyService.class).create();
        // Saving is still off from @Before, so this fix must leave the table empty.
        phoneAt(35.74, 51.44, System.currentTimeMillis());
        assertEquals("save path off", 0, ways().size());

        // Setting the static flag directly is enough for the next fix to be saved; no preference
        // write is needed.
        GlobalVariables.saveLocationInTable = true;
        seconds(2);
        long time = System.currentTimeMillis();
        phoneAt(35.75, 51.45, time);
        TblWaysBo row = ways().get(0);
        assertEquals(35.75f, row.getLat(), 0);
        assertEquals(0, row.getIsSentToServer());

        // After 30 simulated seconds one upload is expected, with positionData
        // "rowId,lat,lon,speed,bearing,local time", e.g. "1,35.75,51.45,3.0,90.0," plus the fix
        // time.
        seconds(30);
        waitFor(() -> server.uploadedPoints().size() == 1);
        TrackerServer.UploadedPoint p = server.uploadedPoints().get(0);
        assertEquals("00989121111111", p.userName);
        assertEquals(row.getID() + ",35.75,51.45,3.0,90.0," + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time)), p.positionData);
        // The row is marked sent only after the upload answer arrives, so this is waited for
        // separately from the upload itself.
        waitFor(() -> ways().get(0).getIsSentToServer() == 1);

        // A newer server point for the Pride must reach the local car database within 200
        // simulated seconds, compared to 1e-4 degrees.
        server.addTrackPoint(pride.id, LocalDateTime.now(), 35.9, 51.6, 10, 0);
        seconds(200);
        waitFor(() -> Math.abs(GlobalVariables.dbCarHandler.getCarsMarkerFromDataBase(String.valueOf(pride.id)).Lat - 35.9) < 1e-4);
    }

    /** A refused upload leaves the row unsent and the sender free, so the next round sends it again. */
    @Test
    public void refusedUploadIsRetried() throws Exception {
        launchWithCars();
        Robolectric.buildService(MyService.class).create();
        GlobalVariables.saveLocationInTable = true;
        phoneAt(35.75, 51.45, System.currentTimeMillis());
        // With the account's password changed, the server refuses the credentials the service
        // sends.
        server.account("00989121111111").password = "changed";
        seconds(30);
        // Waiting for the busy flag to clear makes sure the refused round has finished before the
        // row is checked.
        waitFor(() -> !MyService.SendServiceBusy);
        assertEquals(0, ways().get(0).getIsSentToServer());
        assertEquals(0, server.uploadedPoints().size());

        // With the old password back, the next 30-second round sends the same row, and exactly one
        // point is recorded.
        server.account("00989121111111").password = "secret1";
        seconds(30);
        waitFor(() -> ways().get(0).getIsSentToServer() == 1);
        assertEquals(1, server.uploadedPoints().size());
    }
}
