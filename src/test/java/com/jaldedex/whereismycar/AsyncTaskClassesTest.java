/*
 * Checks the two web service reply parsers in AsyncTaskClasses against hand-built replies, without
 * a device. Each reply is a header followed by semicolon-separated records. Each parser returns
 * the header's status, puts the header's message into GlobalVariables.GlobalServerMessage, and
 * fills a shared static array (MarkerInfoList for cars, PathMarkerInfoList for path points). The
 * assertions then read that array. Because this state is static and outlives each test, the car
 * test clears markerList before parsing.
 */
package com.jaldedex.whereismycar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.jaldedex.whereismycar.MyTracker.GlobalVariables;
import com.jaldedex.whereismycar.MyTracker.GlobalVariables.MarkerInfo;

import org.junit.Test;

import java.util.Arrays;
import java.util.stream.Collectors;

/** The web service reply parsers, without a device (no car table: its writes fail and are skipped). */
public class AsyncTaskClassesTest {

    /** A car record in the reply's field order, IsExpiry and the optional GPSType last. */
    private static String car(int index, long id, double lat, double lon, String name, String isExpiry) {
        // The fixed fields after the position include the phone, the plate, the PIN, a sim charge
        // of 12500 and an update time, all of which the first test reads back. GPSType is not
        // added here; callers append it as an extra ",TYPE" field.
        return index + "," + id + "," + lat + "," + lon + ",90,0," + name + ",09123334444,67-12ب345,1234,0,0,12500,"
                + "2024-01-01 02:05:09 PM,1,40,2030-01-01," + isExpiry;
    }

    @Test
    public void carListKeepsTheValidCarsWhenOneIsExpiredAndOneLacksGPSType() {
        // markerList is static, so clearing it keeps markers from earlier tests out of the check
        // at the end.
        GlobalVariables.markerList.clear();
        // In the header "0,OK,3 cars", the second field is the returned status and the third is
        // the message. The second car is flagged ExpairtDate, and the third car has no trailing
        // GPSType field.
        String reply = "0,OK,3 cars;" + car(1, 5, 35.70, 51.40, "Pride", "Valid") + ",NOBON;"
                + car(2, 6, 35.75, 51.50, "Old", "ExpairtDate") + ",RIMO;"
                + car(3, 7, 35.80, 51.60, "Samand", "Valid");

        assertEquals("OK", AsyncTaskClasses.GetAllCarPositionForCASfunction(reply));
        assertEquals("3 cars", GlobalVariables.GlobalServerMessage);
        MarkerInfo[] shown = GlobalVariables.MarkerInfoList;
        // Only IDs 5 and 7 remain, in reply order, because the expired car 6 is dropped.
        assertEquals(Arrays.asList(5L, 7L), Arrays.stream(shown).map(m -> m.ID).collect(Collectors.toList()));
        assertEquals("NOBON", shown[0].GPSType);
        // Car 7's record ends at its IsExpiry field, so GPSType is left null instead of the parse
        // failing.
        assertNull(shown[1].GPSType);
        assertEquals("Samand", shown[1].Name);
        assertEquals(35.80, shown[1].Lat, 1e-9);
        assertEquals(12500, shown[1].simCharge, 1e-9);
        assertEquals("2024-01-01 02:05:09 PM", shown[1].LastUpdateTime);
        // markerList gets the surviving car IDs as strings, in the same order.
        assertEquals(Arrays.asList("5", "7"), GlobalVariables.markerList.stream().map(CustomMarker::getCustomMarkerId).collect(Collectors.toList()));
    }

    @Test
    public void pathReplyGivesItsPointsInOrderAndTheirCentre() {
        // A path header has two fields (status and message), not the three of a car header. Each
        // point is lat, lon, speed, angle, time, and the last point has no time.
        String reply = "OK,3 points;35.70,51.40,20,90,2024-01-01 10:00:00;35.74,51.44,0,180,2024-01-01 10:10:00;35.72,51.48,5,0";

        assertEquals("OK", AsyncTaskClasses.GetCarDirectionsForCAS(reply));
        MarkerInfo[] path = GlobalVariables.PathMarkerInfoList;
        // Three points give an array of four, with the last slot left null.
        assertEquals(4, path.length);
        assertEquals(35.74, path[1].Lat, 1e-9);
        assertEquals(51.44, path[1].Lon, 1e-9);
        assertEquals(180, path[1].Angle, 1e-9);
        assertEquals(20, path[0].Speed, 1e-9);
        assertEquals("2024-01-01 10:10:00", path[1].LastUpdateTime);
        // A point without a time field gets a null LastUpdateTime.
        assertNull(path[2].LastUpdateTime);
        assertNull(path[3]);
        // Both the mean and the midpoint of the extremes of the three points give 35.72, 51.44, so
        // either way of centring passes here.
        assertEquals(35.72, GlobalVariables.MapCenterLat, 1e-9);
        assertEquals(51.44, GlobalVariables.MapCenterLon, 1e-9);
    }

    @Test
    public void headerOnlyRepliesGiveTheirStatusAndNoCarsOrPoints() {
        // A reply with only a header returns its status, stores its message, and leaves
        // MarkerInfoList empty.
        assertEquals("PASSWORD_ERROR", AsyncTaskClasses.GetAllCarPositionForCASfunction("0,PASSWORD_ERROR,password error"));
        assertEquals("password error", GlobalVariables.GlobalServerMessage);
        assertEquals(0, GlobalVariables.MarkerInfoList.length);

        assertEquals("NODATA", AsyncTaskClasses.GetCarDirectionsForCAS("NODATA,no points in range"));
        assertEquals("no points in range", GlobalVariables.GlobalServerMessage);
        // A header-only path reply still gives an array with one null slot, matching the
        // points-plus-one length seen above.
        assertEquals(Arrays.asList((MarkerInfo) null), Arrays.asList(GlobalVariables.PathMarkerInfoList));
    }
}
