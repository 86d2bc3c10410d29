// Plain stand-in for Sceneform's Material, written for this app: only the members the app calls.
// It keeps its parameters; nothing is rendered.
package com.google.ar.sceneform.rendering;

import java.util.HashMap;
import java.util.Map;

public class Material {
    final Map<String, Object> parameters = new HashMap<>();

    Material() {
    }

    public void setFloat(String name, float value) {
        parameters.put(name, value);
    }
}
