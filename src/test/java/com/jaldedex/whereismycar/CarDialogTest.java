/*
 * Opens the car dialog by tapping map markers and checks what it shows. Tapping a marker that is
 * not a car leaves the open dialog reference unchanged. A car's marker opens its dialog, sets the
 * static target car and device-type fields, and shows a six-page pager that starts on its last
 * page and is driven by the tab strip. The information page lists the car's details from the test
 * server's data, with rows found by their Persian labels. Its path row closes the dialog and opens
 * the path timeline in the bottom sheet.
 */
package com.jaldedex.whereismycar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.jaldedex.spacenavigation.SpaceTabLayout;
import com.jaldedex.whereismycar.Dialogs.InfoDialog;
import com.jaldedex.whereismycar.Fragments.CarInformationFragment;
import com.jaldedex.whereismycar.Fragments.CarSettingFragment;
import com.jaldedex.whereismycar.Fragments.TimeLineDirectionFragment;

import org.junit.Test;

import java.time.LocalDateTime;

public class CarDialogTest extends MainScreenTestBase {

    private InfoDialog open(String carName) {
        // tapCar leaves the opened dialog in the static MainActivity.infoDialog, which is read
        // back here.
        tapCar(carName);
        return MainActivity.infoDialog;
    }

    @Test
    public void markerOpensItsCarsDialogWithSixTabs() throws Exception {
        launchWithCars();
        // The dialog reference is saved before the tap, possibly null, because a marker without a
        // car title must not replace it.
        InfoDialog notCar = MainActivity.infoDialog;
        map.clickMarker(map.addMarker(new MarkerOptions().position(new LatLng(35.7, 51.4))));
        idle();
        assertSame(notCar, MainActivity.infoDialog);

        InfoDialog dialog = open("Peugeot");
        assertTrue(dialog.getDialog().isShowing());
        // The target car ID is kept as a string.
        assertEquals(String.valueOf(peugeot.id), MainActivity.targetCarID);
        assertEquals("Peugeot", MainActivity.targetCarName);
        assertEquals("RIMO", InfoDialog.GPSType);
        // The dialog is dismissed and the looper idled before another car's dialog is opened.
        dialog.dismiss();
        idle();

        dialog = open("Pride");
        assertEquals(String.valueOf(pride.id), InfoDialog.carID);
        assertEquals("NOBON", InfoDialog.GPSType);
        ViewPager pager = dialog.getView().findViewById(R.id.viewPager);
        SpaceTabLayout tabs = dialog.getView().findViewById(R.id.spaceTabLayout);
        FragmentPagerAdapter pages = (FragmentPagerAdapter) pager.getAdapter();
        assertEquals(6, pages.getCount());
        assertEquals(6, tabs.getChildCount());
        assertTrue(pages.getItem(4) instanceof CarSettingFragment);
        assertTrue(pages.getItem(5) instanceof CarInformationFragment);
        // The dialog opens on the last page, index 5, which is the information fragment.
        assertEquals(5, pager.getCurrentItem());
        assertTrue(tabs.getChildAt(5).isSelected());
        tabs.getChildAt(0).performClick();
        idle();
        assertEquals(0, pager.getCurrentItem());
        assertTrue(tabs.getChildAt(0).isSelected());
        assertFalse(tabs.getChildAt(5).isSelected());
        // Tapping the first tab selects it, deselects the last, and resumes the first page's
        // fragment.
        assertTrue(pages.getItem(0).isResumed());
    }

    @Test
    public void informationTabShowsTheCarAndOpensItsPath() throws Exception {
        // One track point supplies the shown time 14:05:09 and speed 40. The sim charge is set
        // before launch so the server's reply carries it.
        server.addTrackPoint(pride.id, LocalDateTime.of(2024, 1, 1, 14, 5, 9), 35.70, 51.40, 40, 0);
        pride.simCharge = 12500;
        launchWithCars();
        View info = open("Pride").getDialog().getWindow().getDecorView();

        // The model is shown with a leading space, and the sim charge is shown as a double,
        // "12500.0".
        assertEquals(" Pride", detail(info, "مدل خودرو"));
        assertEquals("67-12ب345", detail(info, "پلاک خودرو"));
        assertEquals("12500.0", detail(info, "شارژ سیمکارت"));
        assertEquals("40.0", detail(info, "سرعت"));
        // The time row is off screen at first and is found only once the list is scrolled and laid
        // out.
        RecyclerView list = (RecyclerView) row(info, "سرعت").getParent();
        list.scrollToPosition(5);
        idle();
        // 2024-01-01 is shown as the Solar Hijri date 1402-10-11, with minute and second not
        // zero-padded.
        assertEquals("1402-10-11 14:5:9", detail(info, "زمان"));
        list.scrollToPosition(0);
        idle();

        // Tapping the speed row keeps the dialog open, while the path row closes it.
        row(info, "سرعت").performClick();
        idle();
        assertTrue(MainActivity.infoDialog.getDialog().isShowing());
        row(info, "مشاهده مسیر حرکت").performClick();
        idle();
        // After dismissal getDialog returns null. The bottom sheet is then on page 1, expanded,
        // with the plate chosen in the timeline spinner.
        assertNull(MainActivity.infoDialog.getDialog());
        assertEquals(1, MainActivity.bottomSheetViewPager.getCurrentItem());
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, MainActivity.bottomSheetBehavior.getState());
        assertEquals("67-12ب345", TimeLineDirectionFragment.spinner.getText().toString());
        assertEquals(String.valueOf(pride.id), MainActivity.targetCarID);
    }

    private static String detail(View root, String label) {
        // Reads the detail text beside the row that has this label.
        return ((TextView) row(root, label).findViewById(R.id.car_info_item_detail_textview)).getText().toString();
    }
}
