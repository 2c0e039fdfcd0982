// Stands in for the Google Maps SDK class LatLng (draws nothing; keeps state).
package com.google.android.gms.maps.model;

public final class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        // Latitude and longitude are stored as given, unlike the Maps SDK, which clamps latitude
        // to ±90 and wraps longitude.
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
