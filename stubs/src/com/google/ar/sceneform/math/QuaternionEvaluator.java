// Plain stand-in for Sceneform's QuaternionEvaluator, written for this app: spherical interpolation.
package com.google.ar.sceneform.math;

import android.animation.TypeEvaluator;

public class QuaternionEvaluator implements TypeEvaluator<Quaternion> {
    @Override
    public Quaternion evaluate(float fraction, Quaternion start, Quaternion end) {
        return Quaternion.slerp(start, end, fraction);
    }
}
