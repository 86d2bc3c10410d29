// Plain stand-in for Sceneform's Renderable, written for this app: only the members the app calls.
// Nothing is rendered; a renderable only holds its material.
package com.google.ar.sceneform.rendering;

public class Renderable {
    private final Material material;

    Renderable(Material material) {
        this.material = material;
    }

    public Material getMaterial() {
        return material;
    }
}
