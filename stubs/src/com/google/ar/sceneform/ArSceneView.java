// Plain stand-in for Sceneform's ArSceneView, written for this app: only the members the app calls.
// It renders nothing (the real one is a SurfaceView showing the camera feed and the scene); while
// resumed it updates the session and calls the scene's update listeners once per frame.
package com.google.ar.sceneform;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.google.ar.core.Frame;
import com.google.ar.core.Session;

public class ArSceneView extends View {
    private static final long FRAME_INTERVAL_MS = 16;

    private final Scene scene = new Scene();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable frameCallback = new Runnable() {
        @Override
        public void run() {
            if (session != null) {
                arFrame = session.update();
            }
            scene.dispatchUpdate(new FrameTime());
            handler.postDelayed(this, FRAME_INTERVAL_MS);
        }
    };
    private Session session;
    private Frame arFrame;
    private boolean resumed;

    public ArSceneView(Context context) {
        super(context);
    }

    public ArSceneView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Scene getScene() {
        return scene;
    }

    public Session getSession() {
        return session;
    }

    public Frame getArFrame() {
        return arFrame;
    }

    public void setupSession(Session session) {
        this.session = session;
    }

    public void resume() {
        if (resumed) {
            return;
        }
        resumed = true;
        if (session != null) {
            session.resume();
        }
        handler.post(frameCallback);
    }

    public void pause() {
        resumed = false;
        handler.removeCallbacks(frameCallback);
        if (session != null) {
            session.pause();
        }
    }

    public void destroy() {
        pause();
    }
}
