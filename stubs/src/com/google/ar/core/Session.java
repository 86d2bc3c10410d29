// Plain stand-in for ARCore's Session, written for this app: only the members the app calls.
// There is no camera or motion tracking: the device stays at the session origin looking along -Z,
// tracking while the session is resumed.
package com.google.ar.core;

import android.content.Context;

public class Session {
    private Config config;
    private boolean resumed;

    public Session(Context context) {
    }

    public void configure(Config config) {
        this.config = config;
    }

    public void resume() {
        resumed = true;
    }

    public void pause() {
        resumed = false;
    }

    public Frame update() {
        Pose pose = new Pose(new float[] {0, 0, 0}, new float[] {0, 0, 0, 1});
        return new Frame(new Camera(resumed ? TrackingState.TRACKING : TrackingState.PAUSED, pose));
    }
}
