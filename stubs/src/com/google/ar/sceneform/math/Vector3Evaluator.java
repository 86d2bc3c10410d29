// Plain stand-in for Sceneform's Vector3Evaluator, written for this app: linear interpolation.
package com.google.ar.sceneform.math;

import android.animation.TypeEvaluator;

public class Vector3Evaluator implements TypeEvaluator<Vector3> {
    @Override
    public Vector3 evaluate(float fraction, Vector3 start, Vector3 end) {
        return Vector3.add(start, Vector3.subtract(end, start).scaled(fraction));
    }
}
