// Plain stand-in for Sceneform's MaterialFactory, written for this app: only the members the app calls.
package com.google.ar.sceneform.rendering;

import android.content.Context;

import java.util.concurrent.CompletableFuture;

public class MaterialFactory {
    public static CompletableFuture<Material> makeOpaqueWithColor(Context context, Color color) {
        Material material = new Material();
        material.parameters.put("color", color);
        return CompletableFuture.completedFuture(material);
    }
}
