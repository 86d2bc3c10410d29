// Plain stand-in for Sceneform's Color, written for this app: only the members the app calls.
package com.google.ar.sceneform.rendering;

public class Color {
    public final float r;
    public final float g;
    public final float b;

    public Color(float r, float g, float b) {
        this.r = r;
        this.g = g;
        this.b = b;
    }
}
