// Plain stand-in for ARCore's Pose, written for this app: only the members the app calls.
// A rigid transform: translation (x, y, z) and unit rotation quaternion (x, y, z, w).
package com.google.ar.core;

public class Pose {
    private final float[] t;
    private final float[] q;

    public Pose(float[] translation, float[] rotation) {
        t = translation.clone();
        q = rotation.clone();
    }

    /** This pose applied after rhs: rhs's translation is rotated by this rotation. */
    public Pose compose(Pose rhs) {
        float[] r = rotate(rhs.t);
        float[] b = rhs.q;
        return new Pose(new float[] {t[0] + r[0], t[1] + r[1], t[2] + r[2]}, new float[] {
                q[3] * b[0] + q[0] * b[3] + q[1] * b[2] - q[2] * b[1],
                q[3] * b[1] - q[0] * b[2] + q[1] * b[3] + q[2] * b[0],
                q[3] * b[2] + q[0] * b[1] - q[1] * b[0] + q[2] * b[3],
                q[3] * b[3] - q[0] * b[0] - q[1] * b[1] - q[2] * b[2]});
    }

    // v + 2w(u x v) + 2u x (u x v), u being the vector part of q.
    private float[] rotate(float[] v) {
        float cx = q[1] * v[2] - q[2] * v[1], cy = q[2] * v[0] - q[0] * v[2], cz = q[0] * v[1] - q[1] * v[0];
        return new float[] {
                v[0] + 2 * (q[3] * cx + q[1] * cz - q[2] * cy),
                v[1] + 2 * (q[3] * cy + q[2] * cx - q[0] * cz),
                v[2] + 2 * (q[3] * cz + q[0] * cy - q[1] * cx)};
    }

    public float tx() {
        return t[0];
    }

    public float ty() {
        return t[1];
    }

    public float tz() {
        return t[2];
    }
}
