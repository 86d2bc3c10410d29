// Plain stand-in for Sceneform's Quaternion, written for this app: only the members the app and the
// other stand-ins call. (x, y, z, w), identity (0, 0, 0, 1).
package com.google.ar.sceneform.math;

public class Quaternion {
    public float x;
    public float y;
    public float z;
    public float w;

    public Quaternion() {
        w = 1;
    }

    /**
     * Stores the values as given, unlike Sceneform, whose constructor normalizes them;
     * rotateVector relies on this when it passes a vector unscaled with w 0.
     */
    public Quaternion(float x, float y, float z, float w) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.w = w;
    }

    public Quaternion(Quaternion q) {
        this(q.x, q.y, q.z, q.w);
    }

    /** Rotation by degrees about axis (right-handed). */
    public static Quaternion axisAngle(Vector3 axis, float degrees) {
        Vector3 a = axis.normalized();
        double half = Math.toRadians(degrees) / 2;
        float s = (float) Math.sin(half);
        return new Quaternion(a.x * s, a.y * s, a.z * s, (float) Math.cos(half));
    }

    public static Quaternion multiply(Quaternion a, Quaternion b) {
        return new Quaternion(
                a.w * b.x + a.x * b.w + a.y * b.z - a.z * b.y,
                a.w * b.y - a.x * b.z + a.y * b.w + a.z * b.x,
                a.w * b.z + a.x * b.y - a.y * b.x + a.z * b.w,
                a.w * b.w - a.x * b.x - a.y * b.y - a.z * b.z);
    }

    public Quaternion inverted() {
        float n = x * x + y * y + z * z + w * w;
        return new Quaternion(-x / n, -y / n, -z / n, w / n);
    }

    public static Vector3 rotateVector(Quaternion q, Vector3 v) {
        Quaternion r = multiply(multiply(q, new Quaternion(v.x, v.y, v.z, 0)), q.inverted());
        return new Vector3(r.x, r.y, r.z);
    }

    /** The rotation that turns -Z onto forward and keeps +Y as near to up as it can. */
    public static Quaternion lookRotation(Vector3 forward, Vector3 up) {
        // Columns of the rotation matrix: r (right), u (up), b (back = -forward).
        Vector3 b = forward.normalized().scaled(-1);
        Vector3 r = Vector3.cross(up, b).normalized();
        Vector3 u = Vector3.cross(b, r);
        float trace = r.x + u.y + b.z;
        if (trace > 0) {
            float s = (float) Math.sqrt(trace + 1) * 2;
            return new Quaternion((u.z - b.y) / s, (b.x - r.z) / s, (r.y - u.x) / s, s / 4);
        } else if (r.x > u.y && r.x > b.z) {
            float s = (float) Math.sqrt(1 + r.x - u.y - b.z) * 2;
            return new Quaternion(s / 4, (u.x + r.y) / s, (b.x + r.z) / s, (u.z - b.y) / s);
        } else if (u.y > b.z) {
            float s = (float) Math.sqrt(1 + u.y - r.x - b.z) * 2;
            return new Quaternion((u.x + r.y) / s, s / 4, (b.y + u.z) / s, (b.x - r.z) / s);
        }
        float s = (float) Math.sqrt(1 + b.z - r.x - u.y) * 2;
        return new Quaternion((b.x + r.z) / s, (b.y + u.z) / s, s / 4, (r.y - u.x) / s);
    }

    /** Spherical interpolation along the shorter arc. */
    public static Quaternion slerp(Quaternion a, Quaternion b, float t) {
        float dot = a.x * b.x + a.y * b.y + a.z * b.z + a.w * b.w;
        float sign = dot < 0 ? -1 : 1;
        dot *= sign;
        float wa = 1 - t;
        float wb = t;
        if (dot < 0.9995f) {
            double theta = Math.acos(dot);
            double sin = Math.sin(theta);
            wa = (float) (Math.sin((1 - t) * theta) / sin);
            wb = (float) (Math.sin(t * theta) / sin);
        }
        wb *= sign;
        Quaternion q = new Quaternion(wa * a.x + wb * b.x, wa * a.y + wb * b.y, wa * a.z + wb * b.z, wa * a.w + wb * b.w);
        float n = (float) Math.sqrt(q.x * q.x + q.y * q.y + q.z * q.z + q.w * q.w);
        return new Quaternion(q.x / n, q.y / n, q.z / n, q.w / n);
    }
}
