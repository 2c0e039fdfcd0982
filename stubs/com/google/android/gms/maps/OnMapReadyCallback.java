// Stands in for the Google Maps SDK interface OnMapReadyCallback (draws nothing; keeps state).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
