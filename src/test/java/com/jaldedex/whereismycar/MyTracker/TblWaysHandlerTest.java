/*
 * Exercises TblWaysHandler on a Robolectric database. The tests insert rows directly, query them
 * by a Persian date and time range, and check that a repeated fix time is stored once and that the
 * newest unsent row is handed out first for upload. Each test builds a fresh handler in setUp.
 */
package com.jaldedex.whereismycar.MyTracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jaldedex.custompersiandateortimepicker.PersianDate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TblWaysHandlerTest {
    private TblWaysHandler ways;

    @Before
    public void setUp() {
        ways = new TblWaysHandler(RuntimeEnvironment.getApplication());
    }

    /**
     * Every row gets the same position, and gpsTime is used as the system time too, so rows differ
     * only in time and sent flag.
     */
    private void fix(String gpsTime, int sent) {
        TblWaysBo w = new TblWaysBo();
        w.setLat(35.7f);
        w.setLng(51.4f);
        w.setGpsTime(gpsTime);
        w.setSystemTime(gpsTime);
        w.setIsSentToServer(sent);
        ways.insertToTableWithoutCheckingDistance(w);
    }

    /**
     * The minute is fixed at zero so each bound is an exact hour.
     */
    private static PersianDate at(int year, int month, int day, int hour) {
        PersianDate d = new PersianDate();
        d.setShYear(year);
        d.setShMonth(month);
        d.setShDay(day);
        d.setHour(hour);
        d.setMinute(0);
        return d;
    }

    private static List<String> times(List<TblWaysBo> rows) {
        List<String> t = new ArrayList<>();
        for (TblWaysBo w : rows) t.add(w.getGpsTime());
        return t;
    }

    @Test
    public void pointsBetweenTwoPersianDatesComeBackNewestFirst() {
        fix("2024-03-20 08:00:00", 0);
        fix("2024-03-20 10:00:00", 0);
        fix("2024-03-20 10:30:00", 0);
        fix("2024-03-20 12:00:00", 0);
        // Persian 1403/1/1 is 2024-03-20. Between 09:00 and 11:00 only the 10:00 and 10:30 rows
        // fall, and they must come back newest first; the 08:00 and 12:00 rows are left out.
        assertEquals(Arrays.asList("2024-03-20 10:30:00", "2024-03-20 10:00:00"),
                times(ways.getWaysWith2GpsTime(at(1403, 1, 1, 9), at(1403, 1, 1, 11))));
        // The next Persian day, 1403/1/2, holds no rows.
        assertTrue(ways.getWaysWith2GpsTime(at(1403, 1, 2, 9), at(1403, 1, 2, 11)).isEmpty());
    }

    @Test
    public void repeatedFixIsSkippedAndNewestUnsentPointIsUploadedFirst() {
        fix("2024-03-20 08:00:00", 0);
        // A second insert with an identical fix time is dropped, so four inserts leave three rows.
        fix("2024-03-20 08:00:00", 0);
        fix("2024-03-20 09:00:00", 0);
        fix("2024-03-20 09:30:00", 1);
        assertEquals(3, ways.getAllData().size());
        // The 09:30 row is already sent, so 09:00 is the newest unsent row.
        TblWaysBo next = ways.getNotSentWays();
        assertEquals("2024-03-20 09:00:00", next.getGpsTime());

        // Marking a row sent means reading it by id, changing the flag and writing the whole row
        // back; 08:00 is then next.
        TblWaysBo row = ways.getWays(next.getID());
        row.setIsSentToServer(1);
        ways.updateWays(next.getID(), row);
        assertEquals("2024-03-20 08:00:00", ways.getNotSentWays().getGpsTime());
        ways.clearTable();
        // On an empty table the result is a row with ID 0, not null.
        assertEquals(0, ways.getNotSentWays().getID());
    }
}
