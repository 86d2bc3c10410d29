// Plain stand-in for Sceneform's Node, written for this app: only the members the app calls.
// Keeps the transform hierarchy (real math) and activation: a node is active while it is enabled
// and its parent is the scene or an active node. Nothing is drawn.
package com.google.ar.sceneform;

import com.google.ar.sceneform.math.Quaternion;
import com.google.ar.sceneform.math.Vector3;
import com.google.ar.sceneform.rendering.Renderable;

import java.util.ArrayList;
import java.util.function.Consumer;

public class Node extends NodeParent {
    private NodeParent parent;
    private boolean enabled = true;
    private boolean active;
    private Vector3 localPosition = new Vector3(0, 0, 0);
    private Vector3 localScale = new Vector3(1, 1, 1);
    private Quaternion localRotation = new Quaternion();
    private Renderable renderable;

    public void onActivate() {
    }

    public void onDeactivate() {
    }

    /** Typed NodeParent (as the setter) so that Kotlin's property form {@code x.parent = y} compiles. */
    public NodeParent getParent() {
        // Gives the Scene for a top-level node, unlike Sceneform's Node.getParent, which returns a
        // Node and gives null when the parent is the scene.
        return parent;
    }

    public void setParent(NodeParent newParent) {
        if (newParent == parent) {
            return;
        }
        if (parent != null) {
            parent.children.remove(this);
        }
        parent = newParent;
        if (parent != null) {
            parent.children.add(this);
        }
        updateActive();
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        updateActive();
    }

    private void updateActive() {
        boolean nowActive = enabled && (parent instanceof Scene || parentNode() != null && parentNode().active);
        if (nowActive == active) {
            return;
        }
        active = nowActive;
        if (active) {
            onActivate();
        } else {
            onDeactivate();
        }
        for (Node child : new ArrayList<>(children)) {
            child.updateActive();
        }
    }

    @Override
    public void callOnHierarchy(Consumer<Node> consumer) {
        consumer.accept(this);
        super.callOnHierarchy(consumer);
    }

    public Renderable getRenderable() {
        return renderable;
    }

    public void setRenderable(Renderable renderable) {
        this.renderable = renderable;
    }

    public Vector3 getLocalPosition() {
        return new Vector3(localPosition);
    }

    public void setLocalPosition(Vector3 position) {
        localPosition = new Vector3(position);
    }

    public Quaternion getLocalRotation() {
        return new Quaternion(localRotation);
    }

    public void setLocalRotation(Quaternion rotation) {
        localRotation = new Quaternion(rotation);
    }

    public Vector3 getLocalScale() {
        return new Vector3(localScale);
    }

    public void setLocalScale(Vector3 scale) {
        localScale = new Vector3(scale);
    }

    public Vector3 getWorldPosition() {
        Node p = parentNode();
        if (p == null) {
            return getLocalPosition();
        }
        Vector3 s = p.getWorldScale();
        Vector3 scaled = new Vector3(localPosition.x * s.x, localPosition.y * s.y, localPosition.z * s.z);
        return Vector3.add(p.getWorldPosition(), Quaternion.rotateVector(p.getWorldRotation(), scaled));
    }

    public void setWorldPosition(Vector3 position) {
        Node p = parentNode();
        if (p == null) {
            setLocalPosition(position);
            return;
        }
        Vector3 s = p.getWorldScale();
        Vector3 v = Quaternion.rotateVector(p.getWorldRotation().inverted(),
                Vector3.subtract(position, p.getWorldPosition()));
        setLocalPosition(new Vector3(v.x / s.x, v.y / s.y, v.z / s.z));
    }

    public Quaternion getWorldRotation() {
        Node p = parentNode();
        return p == null ? getLocalRotation() : Quaternion.multiply(p.getWorldRotation(), localRotation);
    }

    public void setWorldRotation(Quaternion rotation) {
        Node p = parentNode();
        setLocalRotation(p == null ? rotation : Quaternion.multiply(p.getWorldRotation().inverted(), rotation));
    }

    /**
     * Private in this stub, while Sceneform's Node has a public getWorldScale.
     */
    private Vector3 getWorldScale() {
        Node p = parentNode();
        Vector3 s = p == null ? new Vector3(1, 1, 1) : p.getWorldScale();
        return new Vector3(s.x * localScale.x, s.y * localScale.y, s.z * localScale.z);
    }

    private Node parentNode() {
        return parent instanceof Node ? (Node) parent : null;
    }
}
