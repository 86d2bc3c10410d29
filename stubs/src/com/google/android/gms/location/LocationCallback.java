// Plain stand-in for Google Play services' LocationCallback (com.google.android.gms.location),
// written for this app: only the members the app calls.
package com.google.android.gms.location;

public abstract class LocationCallback {

    public void onLocationResult(LocationResult locationResult) {
    }
}
