// Plain stand-in for the Google Maps SDK's OnMapReadyCallback (com.google.android.gms.maps),
// written for this app.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
