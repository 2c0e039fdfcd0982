/*
 * Drives the main screen's bottom sheet against the test server. The path page (index 1) fetches
 * the targeted car's track points for a picked Persian date and time range and draws them as one
 * polyline with start and end markers, plus moving and stopped totals. The direction page (index
 * 0) draws a route between two typed coordinates and replaces it when the destination changes.
 * Picker dialogs are set through their NumberPickers and confirmed, and waitFor covers each
 * network round trip.
 */
package com.jaldedex.whereismycar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.jaldedex.whereismycar.Fragments.DirectionFragment;
import com.jaldedex.whereismycar.Fragments.TimeLineDirectionFragment;
import com.jaldedex.whereismycar.MyTracker.GlobalVariables;

import org.junit.Test;

import java.time.LocalDateTime;
import java.util.List;

public class PathAndRouteTest extends MainScreenTestBase {

    /** Opens the car's dialog (which targets the car), closes it and turns to the path page. */
    private void openPathPageOf(String carName) {
        tapCar(carName);
        MainActivity.infoDialog.dismiss();
        // idle lets the page change finish before any picker is tapped.
        MainActivity.bottomSheetViewPager.setCurrentItem(1);
        idle();
    }

    /** Taps the view, sets the picker dialog it opens (tagged tag) to values, and confirms. */
    private void pick(int viewId, String tag, int... values) {
        activity.findViewById(viewId).performClick();
        idle();
        View picker = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getView();
        // Values are given to the NumberPickers in view-tree order, such as year, month, day or
        // hour, minute; fewer values than pickers would throw ArrayIndexOutOfBoundsException.
        int i = 0;
        for (View v : views(picker)) {
            if (v instanceof NumberPicker) {
                ((NumberPicker) v).setValue(values[i++]);
            }
        }
        // No button is looked up by its text; every Button in the picker view is clicked, and the
        // asserts on the shown text then confirm the values were taken.
        for (View v : views(picker)) {
            if (v instanceof Button) {
                v.performClick();
            }
        }
        idle();
    }

    /**
     * latLng is a flat lat, lon, lat, lon list, so its half-length must equal the point count;
     * each coordinate is compared to 1e-5 degrees.
     */
    private static void assertPoints(List<LatLng> points, double... latLng) {
        assertEquals(latLng.length / 2, points.size());
        for (int i = 0; i < points.size(); i++) {
            assertEquals(latLng[2 * i], points.get(i).latitude, 1e-5);
            assertEquals(latLng[2 * i + 1], points.get(i).longitude, 1e-5);
        }
    }

    /**
     * Both markers must be on the map and sit exactly on the path's first and last points.
     */
    private void assertEnds(Marker start, Marker end, List<LatLng> points) {
        assertTrue(map.getMarkers().contains(start) && map.getMarkers().contains(end));
        assertEquals(points.get(0), start.getPosition());
        assertEquals(points.get(points.size() - 1), end.getPosition());
    }

    @Test
    public void pickedRangeFetchesTheCarsPathAndDrawsIt() throws Exception {
        // Persian 1402/10/11 is 2024-01-01. One Pride point is the day before, three fall between
        // 10:00 and 10:15, one is at 12:00 and one belongs to the Peugeot, so the drawn path shows
        // filtering by both car and time.
        server.addTrackPoint(pride.id, LocalDateTime.of(2023, 12, 31, 10, 5), 35.60, 51.30, 0, 0);
        server.addTrackPoint(pride.id, LocalDateTime.of(2024, 1, 1, 10, 0), 35.70, 51.40, 20, 0);
        server.addTrackPoint(pride.id, LocalDateTime.of(2024, 1, 1, 10, 10), 35.71, 51.41, 0, 0);
        server.addTrackPoint(pride.id, LocalDateTime.of(2024, 1, 1, 10, 15), 35.72, 51.42, 0, 0);
        server.addTrackPoint(pride.id, LocalDateTime.of(2024, 1, 1, 12, 0), 35.73, 51.43, 0, 0);
        server.addTrackPoint(peugeot.id, LocalDateTime.of(2024, 1, 1, 10, 5), 35.80, 51.60, 0, 0);
        launchWithCars();
        openPathPageOf("Pride");
        pick(R.id.start_date_viewer_textview, "تاریخ", 1402, 10, 11);
        pick(R.id.start_textview, "ساعت شروع", 9, 59);
        pick(R.id.end_date_viewer_textview, "تاریخ", 1402, 10, 11);
        // An end at 9:30 lies before the 9:59 start.
        pick(R.id.end_textview, "ساعت پایان", 9, 30);
        assertEquals("1402.10.11", ((TextView) activity.findViewById(R.id.start_date_viewer_textview)).getText().toString());
        assertEquals("9:59", ((TextView) activity.findViewById(R.id.start_textview)).getText().toString());

        // An end before the start finds no points: nothing is drawn.
        GlobalVariables.GlobalServerMessage = "";
        MainActivity.bottomSheetFloatingActionButton.performClick();
        waitFor(() -> "NODATA".equals(GlobalVariables.GlobalServerMessage));
        assertTrue(map.getPolylines().isEmpty());

        // With the end at 11:00, the range 9:59 to 11:00 holds the 10:00, 10:10 and 10:15 Pride
        // points only.
        pick(R.id.end_textview, "ساعت پایان", 11, 0);
        MainActivity.bottomSheetFloatingActionButton.performClick();
        waitFor(() -> map.getPolylines().size() == 1);
        List<LatLng> path = map.getPolylines().get(0).getPoints();
        assertPoints(path, 35.70, 51.40, 35.71, 51.41, 35.72, 51.42);
        assertEnds(GlobalVariables.startMarkerPath, GlobalVariables.endMarkerPath, path);
        // Speeds are 20, 0 and 0, so 10:00 to 10:10 counts as moving and 10:10 to 10:15 as
        // stopped. This matches each gap being judged by the speed at its earlier point.
        assertEquals("زمان حرکت 0:10:00", TimeLineDirectionFragment.total_move_Time_textview.getText().toString());
        assertEquals("زمان توقف 0:05:00", TimeLineDirectionFragment.total_stoptime_textview.getText().toString());
    }

    @Test
    public void datesAlonePickedFetchFromMidnightAsShown() throws Exception {
        // Points at 00:01 and 23:59 on 1402/10/11 are both inside a range that starts that
        // midnight and ends on the next date.
        server.addTrackPoint(pride.id, LocalDateTime.of(2024, 1, 1, 0, 1), 35.69, 51.39, 0, 0);
        server.addTrackPoint(pride.id, LocalDateTime.of(2024, 1, 1, 23, 59), 35.70, 51.40, 0, 0);
        launchWithCars();
        openPathPageOf("Pride");
        pick(R.id.start_date_viewer_textview, "تاریخ", 1402, 10, 11);
        pick(R.id.end_date_viewer_textview, "تاریخ", 1402, 10, 12);
        // With no start time picked, the start shows 00:00, and the fetch uses that same midnight.
        assertEquals("00:00", ((TextView) activity.findViewById(R.id.start_textview)).getText().toString());
        MainActivity.bottomSheetFloatingActionButton.performClick();
        waitFor(() -> map.getPolylines().size() == 1);
        assertPoints(map.getPolylines().get(0).getPoints(), 35.69, 51.39, 35.70, 51.40);
    }

    @Test
    public void lastHourAndLastDayPresetsFetchTheirPoints() throws Exception {
        // Points at 3 hours, 40 minutes and 10 minutes ago: the last-hour preset must get the two
        // recent ones, and the last-day preset all three.
        LocalDateTime now = LocalDateTime.now();
        server.addTrackPoint(pride.id, now.minusHours(3), 35.60, 51.30, 10, 0);
        server.addTrackPoint(pride.id, now.minusMinutes(40), 35.70, 51.40, 10, 0);
        server.addTrackPoint(pride.id, now.minusMinutes(10), 35.71, 51.41, 10, 0);
        launchWithCars();
        openPathPageOf("Pride");

        activity.findViewById(R.id.last_houre).performClick();
        MainActivity.bottomSheetFloatingActionButton.performClick();
        waitFor(() -> map.getPolylines().size() == 1);
        assertPoints(map.getPolylines().get(0).getPoints(), 35.70, 51.40, 35.71, 51.41);

        activity.findViewById(R.id.last_day).performClick();
        MainActivity.bottomSheetFloatingActionButton.performClick();
        // The polyline count is already 1, so the wait is on the new path's point count; the count
        // staying at 1 then shows the old path was replaced, not added to.
        waitFor(() -> GlobalVariables.polylinePath.getPoints().size() == 3);
        assertEquals(1, map.getPolylines().size());
        assertPoints(GlobalVariables.polylinePath.getPoints(), 35.60, 51.30, 35.70, 51.40, 35.71, 51.41);
    }

    @Test
    public void routeBetweenTwoPlacesIsDrawnAndReplaced() throws Exception {
        launchWithCars();
        MainActivity.bottomSheetViewPager.setCurrentItem(0);
        DirectionFragment.autoCompleteTextViewOrigin.setText("35.70,51.40");
        MainActivity.bottomSheetFloatingActionButton.performClick();
        idle();
        // With only an origin typed, no route is requested and none is drawn.
        assertNull(GlobalVariables.polylineRoute);

        DirectionFragment.autoCompleteTextViewDestination.setText("35.80,51.60");
        MainActivity.bottomSheetFloatingActionButton.performClick();
        waitFor(() -> map.getPolylines().size() == 1);
        Polyline route = map.getPolylines().get(0);
        // The expected route is just the two typed points, in origin-to-destination order.
        assertPoints(route.getPoints(), 35.70, 51.40, 35.80, 51.60);
        assertEnds(GlobalVariables.startMarkerRoute, GlobalVariables.endMarkerRoute, route.getPoints());

        DirectionFragment.autoCompleteTextViewDestination.setText("35.90,51.70");
        MainActivity.bottomSheetFloatingActionButton.performClick();
        // Waiting for a different polyline object proves the first route was removed; the marker
        // count is pinned at four, so old end markers left behind would fail.
        waitFor(() -> map.getPolylines().size() == 1 && map.getPolylines().get(0) != route);
        assertPoints(map.getPolylines().get(0).getPoints(), 35.70, 51.40, 35.90, 51.70);
        assertEquals(4, map.getMarkers().size());
    }
}
