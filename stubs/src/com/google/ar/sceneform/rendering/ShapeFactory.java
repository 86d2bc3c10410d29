// Plain stand-in for Sceneform's ShapeFactory, written for this app: only the members the app calls.
// No geometry is built (nothing is rendered): the shape is a renderable with the given material.
package com.google.ar.sceneform.rendering;

import com.google.ar.sceneform.math.Vector3;

public class ShapeFactory {
    public static ModelRenderable makeCube(Vector3 size, Vector3 center, Material material) {
        return new ModelRenderable(material);
    }

    public static ModelRenderable makeSphere(float radius, Vector3 center, Material material) {
        return new ModelRenderable(material);
    }
}
