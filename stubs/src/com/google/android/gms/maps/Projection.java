// Plain stand-in for the Google Maps SDK's Projection (com.google.android.gms.maps), written for
// this app: screen <-> LatLng for a snapshot of the camera, in web mercator with 256 dp tiles
// (the world is 256 * density * 2^zoom pixels wide). The camera target sits at the centre of the
// map view less its padding.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {

    private static final double MAX_LAT = 85.05112878;
    private final double tx, ty, world, cx, cy;
    private final int width, height;

    Projection(LatLng target, double world, double cx, double cy, int width, int height) {
        tx = x(target.longitude);
        ty = y(target.latitude);
        this.world = world;
        this.cx = cx;
        this.cy = cy;
        this.width = width;
        this.height = height;
    }

    static double x(double lng) {
        return (lng + 180) / 360;
    }

    static double y(double lat) {
        double s = Math.sin(Math.toRadians(Math.max(-MAX_LAT, Math.min(MAX_LAT, lat))));
        return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
    }

    static LatLng latLng(double x, double y) {
        y = Math.max(0, Math.min(1, y));
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y)))), x * 360 - 180);
    }

    public Point toScreenLocation(LatLng location) {
        double dx = x(location.longitude) - tx;
        dx -= Math.floor(dx + 0.5);
        return new Point((int) Math.round(cx + dx * world),
                (int) Math.round(cy + (y(location.latitude) - ty) * world));
    }

    public LatLng fromScreenLocation(Point point) {
        return latLng(tx + (point.x - cx) / world, ty + (point.y - cy) / world);
    }

    public VisibleRegion getVisibleRegion() {
        LatLng farLeft = fromScreenLocation(new Point(0, 0));
        LatLng farRight = fromScreenLocation(new Point(width, 0));
        LatLng nearLeft = fromScreenLocation(new Point(0, height));
        LatLng nearRight = fromScreenLocation(new Point(width, height));
        // A view wider than the world sees every longitude.
        boolean allLng = width >= world;
        LatLngBounds bounds = new LatLngBounds(
                new LatLng(nearLeft.latitude, allLng ? -180 : nearLeft.longitude),
                new LatLng(farRight.latitude, allLng ? 179.999999 : farRight.longitude));
        return new VisibleRegion(nearLeft, nearRight, farLeft, farRight, bounds);
    }
}
