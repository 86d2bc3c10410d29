// Plain stand-in for the Google Maps SDK's LatLngBounds (com.google.android.gms.maps.model),
// written for this app: only the members the app calls. A bounds may cross the 180th meridian
// (southwest.longitude > northeast.longitude).
package com.google.android.gms.maps.model;

/**
 * There is no equals or hashCode here, so two bounds with the same corners are unequal, unlike the
 * SDK's class.
 */
public final class LatLngBounds {

    public final LatLng southwest;
    public final LatLng northeast;

    /**
     * Stores the corners as given; the SDK's constructor throws IllegalArgumentException when the
     * southwest latitude is above the northeast one.
     */
    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }

    public static Builder builder() {
        return new Builder();
    }

    public boolean contains(LatLng point) {
        return southwest.latitude <= point.latitude && point.latitude <= northeast.latitude
                && containsLng(southwest.longitude, northeast.longitude, point.longitude);
    }

    public LatLng getCenter() {
        double west = southwest.longitude, east = northeast.longitude;
        return new LatLng((southwest.latitude + northeast.latitude) / 2,
                (west + (west <= east ? east : east + 360)) / 2);
    }

    public LatLngBounds including(LatLng point) {
        double[] lng = extend(southwest.longitude, northeast.longitude, point.longitude);
        return new LatLngBounds(new LatLng(Math.min(southwest.latitude, point.latitude), lng[0]),
                new LatLng(Math.max(northeast.latitude, point.latitude), lng[1]));
    }

    private static boolean containsLng(double west, double east, double lng) {
        return west <= east ? west <= lng && lng <= east : lng >= west || lng <= east;
    }

    /** Widens [west, east] to take in lng on the side that needs the smaller step. */
    private static double[] extend(double west, double east, double lng) {
        if (!containsLng(west, east, lng)) {
            if ((west - lng + 360) % 360 < (lng - east + 360) % 360) west = lng;
            else east = lng;
        }
        return new double[]{west, east};
    }

    @Override
    public String toString() {
        return "LatLngBounds{southwest=" + southwest + ", northeast=" + northeast + "}";
    }

    public static final class Builder {
        private double south = Double.POSITIVE_INFINITY, north = Double.NEGATIVE_INFINITY;
        private double west = Double.NaN, east = Double.NaN;

        public Builder include(LatLng point) {
            south = Math.min(south, point.latitude);
            north = Math.max(north, point.latitude);
            if (Double.isNaN(west)) {
                west = east = point.longitude;
            } else {
                double[] lng = extend(west, east, point.longitude);
                west = lng[0];
                east = lng[1];
            }
            return this;
        }

        /** Throws IllegalStateException when no point was included. */
        public LatLngBounds build() {
            if (Double.isNaN(west)) throw new IllegalStateException("no included points");
            return new LatLngBounds(new LatLng(south, west), new LatLng(north, east));
        }
    }
}
