// Plain stand-in for Sceneform's NodeParent, written for this app: only the members the app calls.
package com.google.ar.sceneform;

import java.util.ArrayList;
import java.util.function.Consumer;

public abstract class NodeParent {
    final ArrayList<Node> children = new ArrayList<>();

    public void addChild(Node child) {
        child.setParent(this);
    }

    public void callOnHierarchy(Consumer<Node> consumer) {
        for (Node child : new ArrayList<>(children)) {
            child.callOnHierarchy(consumer);
        }
    }
}
