// Plain stand-in for the Google Maps SDK's Marker (com.google.android.gms.maps.model), written for
// this app: only the members the app calls. It keeps its state; the map (GoogleMap.addMarker)
// makes it and draws it.
package com.google.android.gms.maps.model;

import java.util.Collection;

public final class Marker {

    private final Collection<Object> owner;
    private final Runnable changed;
    private LatLng position;
    private String title;
    private BitmapDescriptor icon;
    private float anchorU, anchorV, rotation, zIndex;
    private boolean visible;
    private Object tag;

    /** Stand-in only: made by the map, which passes its shape list and a redraw action. */
    public Marker(MarkerOptions o, Collection<Object> owner, Runnable changed) {
        if (o.position == null) throw new IllegalArgumentException("no position in MarkerOptions");
        this.owner = owner;
        this.changed = changed;
        position = o.position;
        icon = o.icon;
        anchorU = o.anchorU;
        anchorV = o.anchorV;
        rotation = o.rotation;
        zIndex = o.zIndex;
        visible = o.visible;
    }

    public void remove() {
        owner.remove(this);
        changed.run();
    }

    public LatLng getPosition() { return position; }
    public void setPosition(LatLng position) { this.position = position; changed.run(); }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public BitmapDescriptor getIcon() { return icon; }
    public void setIcon(BitmapDescriptor icon) { this.icon = icon; changed.run(); }
    public float getRotation() { return rotation; }
    public void setRotation(float rotation) { this.rotation = rotation; changed.run(); }
    public float getZIndex() { return zIndex; }
    public void setZIndex(float zIndex) { this.zIndex = zIndex; changed.run(); }
    public boolean isVisible() { return visible; }
    public void setVisible(boolean visible) { this.visible = visible; changed.run(); }
    public Object getTag() { return tag; }
    public void setTag(Object tag) { this.tag = tag; }

    public void setAnchor(float u, float v) {
        anchorU = u;
        anchorV = v;
        changed.run();
    }

    /** Stand-in only: the anchor as fractions of the icon's width and height. */
    public float getAnchorU() { return anchorU; }
    public float getAnchorV() { return anchorV; }
}
