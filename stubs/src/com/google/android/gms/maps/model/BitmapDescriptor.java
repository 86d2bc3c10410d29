// Plain stand-in for the Google Maps SDK's BitmapDescriptor (com.google.android.gms.maps.model),
// written for this app: it holds the marker image.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** Stand-in only: the image, for the map's drawing and hit tests. */
    public Bitmap getBitmap() {
        return bitmap;
    }
}
