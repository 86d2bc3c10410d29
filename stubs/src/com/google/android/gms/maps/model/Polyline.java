// Plain stand-in for the Google Maps SDK's Polyline (com.google.android.gms.maps.model), written
// for this app: only the members the app calls. The map (GoogleMap.addPolyline) makes and draws it.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class Polyline {

    private final Collection<Object> owner;
    private final Runnable changed;
    private final List<LatLng> points;
    private final float width;
    private final int color;

    /** Stand-in only: made by the map, which passes its shape list and a redraw action. */
    public Polyline(PolylineOptions o, Collection<Object> owner, Runnable changed) {
        this.owner = owner;
        this.changed = changed;
        points = new ArrayList<>(o.points);
        width = o.width;
        color = o.color;
    }

    public void remove() {
        owner.remove(this);
        changed.run();
    }

    public List<LatLng> getPoints() { return new ArrayList<>(points); }
    public float getWidth() { return width; }
    public int getColor() { return color; }
}
