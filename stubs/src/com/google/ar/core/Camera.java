// Plain stand-in for ARCore's Camera, written for this app: only the members the app calls.
package com.google.ar.core;

public class Camera {
    private final TrackingState trackingState;
    private final Pose pose;

    Camera(TrackingState trackingState, Pose pose) {
        this.trackingState = trackingState;
        this.pose = pose;
    }

    public Pose getDisplayOrientedPose() {
        return pose;
    }

    public TrackingState getTrackingState() {
        return trackingState;
    }
}
