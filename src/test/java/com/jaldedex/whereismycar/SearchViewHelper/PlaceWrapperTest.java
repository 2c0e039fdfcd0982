/*
 * Round-trips an array of PlaceWrapper through a Parcel, then checks the waiting-dots helpers: the
 * value SinTypeEvaluator gives at chosen fractions, and the redraw that InvalidateViewOnUpdate
 * asks for.
 */
package com.jaldedex.whereismycar.SearchViewHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.os.Parcel;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.jaldedex.customcomponents.Loading.WaitingDots.InvalidateViewOnUpdate;
import com.jaldedex.customcomponents.Loading.WaitingDots.SinTypeEvaluator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlaceWrapperTest {

    @Test
    public void placesSurviveAParcelAndWaitingDotsFollowAHalfSineWave() {
        PlaceWrapper[] places = {
                new PlaceWrapper("میدان آزادی", new LatLng(35.6997, 51.3380)),
                new PlaceWrapper("برج میلاد", new LatLng(35.7448, 51.3753))};
        Parcel parcel = Parcel.obtain();
        parcel.writeTypedArray(places, 0);
        // The read must start at the beginning of the parcel; without the rewind, createTypedArray
        // would read from the end of the written data.
        parcel.setDataPosition(0);
        PlaceWrapper[] back = parcel.createTypedArray(PlaceWrapper.CREATOR);
        parcel.recycle();
        assertEquals(2, back.length);
        assertEquals("برج میلاد", back[1].getPlaceName());
        assertEquals(35.7448, back[1].getLatLng().latitude, 0);
        assertEquals(51.3753, back[1].getLatLng().longitude, 0);
        // Both entries are checked, so order and the exact double coordinates must survive the
        // parcel.
        assertEquals(51.3380, back[0].getLatLng().longitude, 0);

        SinTypeEvaluator dots = new SinTypeEvaluator();
        // The expected values fit start + (end - start) * max(0, sin(2πf)): f 0.25 gives sin 1, so
        // 10; f 1/12 gives sin 0.5, so 5; f 0.75 gives sin -1, clamped to 0.
        assertEquals(10, dots.evaluate(0.25f, 0, 10).doubleValue(), 1e-6);
        assertEquals(5, dots.evaluate(1 / 12f, 0, 10).doubleValue(), 1e-5);
        assertEquals(0, dots.evaluate(0.75f, 0, 10).doubleValue(), 0);

        View view = new View(RuntimeEnvironment.getApplication());
        // Any update is enough, since the listener invalidates the view it was built with.
        new InvalidateViewOnUpdate(view).onAnimationUpdate(ValueAnimator.ofFloat(0, 1));
        assertTrue(shadowOf(view).wasInvalidated());
    }
}
