// Plain stand-in for the Google Maps SDK's UiSettings (com.google.android.gms.maps), written for
// this app: only the members the app calls. It keeps each setting; the map's drag gesture obeys
// isScrollGesturesEnabled.
package com.google.android.gms.maps;

public final class UiSettings {

    /**
     * Except scrollGestures, these flags only hold values: no controls, compass or toolbar are
     * drawn and zoom, tilt and rotate gestures are ignored, unlike the SDK's map.
     */
    private boolean zoomGestures = true, zoomControls, myLocationButton = true, mapToolbar = true,
            compass = true, indoorLevelPicker = true, tiltGestures = true, rotateGestures = true,
            scrollGestures = true;

    UiSettings() {
    }

    public void setZoomGesturesEnabled(boolean enabled) { zoomGestures = enabled; }
    public boolean isZoomGesturesEnabled() { return zoomGestures; }
    public void setZoomControlsEnabled(boolean enabled) { zoomControls = enabled; }
    public boolean isZoomControlsEnabled() { return zoomControls; }
    public void setMyLocationButtonEnabled(boolean enabled) { myLocationButton = enabled; }
    public boolean isMyLocationButtonEnabled() { return myLocationButton; }
    public void setMapToolbarEnabled(boolean enabled) { mapToolbar = enabled; }
    public boolean isMapToolbarEnabled() { return mapToolbar; }
    public void setCompassEnabled(boolean enabled) { compass = enabled; }
    public boolean isCompassEnabled() { return compass; }
    public void setIndoorLevelPickerEnabled(boolean enabled) { indoorLevelPicker = enabled; }
    public boolean isIndoorLevelPickerEnabled() { return indoorLevelPicker; }
    public void setTiltGesturesEnabled(boolean enabled) { tiltGestures = enabled; }
    public boolean isTiltGesturesEnabled() { return tiltGestures; }
    public void setRotateGesturesEnabled(boolean enabled) { rotateGestures = enabled; }
    public boolean isRotateGesturesEnabled() { return rotateGestures; }
    public void setScrollGesturesEnabled(boolean enabled) { scrollGestures = enabled; }
    public boolean isScrollGesturesEnabled() { return scrollGestures; }
}
