/*
 * Carries a place's display name and map coordinates as a Parcelable, so it can be passed between
 * Android components. writeToParcel writes the name, then latitude, then longitude, and the
 * private Parcel constructor reads them back in that same order. CREATOR is the entry point the
 * platform uses to rebuild instances from a Parcel.
 */
package com.jaldedex.whereismycar.SearchViewHelper;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

public class PlaceWrapper implements Parcelable {


    private String mPlaceName;
    private LatLng mPlaceLatLng;

    public PlaceWrapper(String name, LatLng latLng) {
        mPlaceName = name;
        mPlaceLatLng = latLng;
    }


    private PlaceWrapper(Parcel in) {
        mPlaceName = in.readString();
        // Java evaluates arguments left to right, so the first double read becomes latitude and
        // the second becomes longitude, matching the write order.
        mPlaceLatLng = new LatLng(in.readDouble(), in.readDouble());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mPlaceName);
        dest.writeDouble(mPlaceLatLng.latitude);
        dest.writeDouble(mPlaceLatLng.longitude);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PlaceWrapper> CREATOR = new Creator<PlaceWrapper>() {
        @Override
        public PlaceWrapper createFromParcel(Parcel in) {
            return new PlaceWrapper(in);
        }

        @Override
        public PlaceWrapper[] newArray(int size) {
            return new PlaceWrapper[size];
        }
    };

    public String getPlaceName() {
        return mPlaceName;
    }

    public void setPlaceName(String mPlaceName) {
        this.mPlaceName = mPlaceName;
    }

    public LatLng getLatLng() {
        return mPlaceLatLng;
    }

    public void setLatLng(LatLng mPlaceLatLng) {
        this.mPlaceLatLng = mPlaceLatLng;
    }
}
