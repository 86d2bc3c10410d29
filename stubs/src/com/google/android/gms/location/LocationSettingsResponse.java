// Plain stand-in for Google Play services' LocationSettingsResponse
// (com.google.android.gms.location), written for this app: the app uses the type only.
package com.google.android.gms.location;

public final class LocationSettingsResponse {

    LocationSettingsResponse() {
    }
}
