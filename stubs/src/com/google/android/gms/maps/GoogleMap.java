// Plain stand-in for the Google Maps SDK's GoogleMap (com.google.android.gms.maps), written for
// this app: only the members the app calls. There are no tiles: the map keeps its markers,
// polylines, camera, padding, UI settings and listeners, draws the markers and polylines over a
// plain background, and answers a drag (camera move by gesture) and a tap on a marker.
// Camera changes fire the move-started, move and idle listeners on the main looper.
package com.google.android.gms.maps;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GoogleMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnCameraMoveStartedListener {
        int REASON_GESTURE = 1;
        int REASON_API_ANIMATION = 2;
        int REASON_DEVELOPER_ANIMATION = 3;

        void onCameraMoveStarted(int reason);
    }

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private static final float MIN_ZOOM = 2, MAX_ZOOM = 21;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Object> shapes = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private View view;
    private final Runnable redraw = () -> {
        if (view != null) view.postInvalidate();
    };
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM, 0, 0);
    private int padLeft, padTop, padRight, padBottom;
    private boolean myLocationEnabled, indoorEnabled = true;
    private OnMarkerClickListener markerClickListener;
    private OnCameraMoveStartedListener moveStartedListener;
    private OnCameraMoveListener moveListener;
    private OnCameraIdleListener idleListener;
    private CancelableCallback pendingCallback;
    private int moves;
    private float downX, downY, lastX, lastY;
    private boolean dragging;

    GoogleMap() {
    }

    /** The map's view; SupportMapFragment shows it. */
    View createView(Context context) {
        view = new View(context) {
            @Override
            protected void onDraw(Canvas canvas) {
                drawShapes(canvas);
            }

            @Override
            public boolean onTouchEvent(MotionEvent event) {
                return handleTouch(event);
            }
        };
        view.setBackgroundColor(0xffe5e3df);
        return view;
    }

    public final Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, shapes, redraw);
        shapes.add(marker);
        redraw.run();
        return marker;
    }

    public final Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options, shapes, redraw);
        shapes.add(polyline);
        redraw.run();
        return polyline;
    }

    public final void clear() {
        shapes.clear();
        redraw.run();
    }

    /** Stand-in only: the markers on the map, lowest zIndex first. */
    public final List<Marker> getMarkers() {
        List<Marker> markers = new ArrayList<>();
        for (Object s : shapes) if (s instanceof Marker) markers.add((Marker) s);
        Collections.sort(markers, (a, b) -> Float.compare(a.getZIndex(), b.getZIndex()));
        return markers;
    }

    /** Stand-in only: the polylines on the map, in the order added. */
    public final List<Polyline> getPolylines() {
        List<Polyline> polylines = new ArrayList<>();
        for (Object s : shapes) if (s instanceof Polyline) polylines.add((Polyline) s);
        return polylines;
    }

    public final CameraPosition getCameraPosition() {
        return camera;
    }

    public final void moveCamera(CameraUpdate update) {
        move(update, false, null);
    }

    public final void animateCamera(CameraUpdate update) {
        move(update, true, null);
    }

    public final void animateCamera(CameraUpdate update, CancelableCallback callback) {
        move(update, true, callback);
    }

    /**
     * moveCamera changes the camera at once, animateCamera when its (instant) animation runs on
     * the main looper; a later move or a drag cancels an animation that has not run yet.
     */
    private void move(CameraUpdate update, boolean animate, CancelableCallback callback) {
        int id = cancelPending();
        if (!animate) setCamera(resolve(update));
        pendingCallback = callback;
        main.post(() -> {
            if (id != moves) return;
            if (moveStartedListener != null)
                moveStartedListener.onCameraMoveStarted(OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
            if (animate) setCamera(resolve(update));
            if (moveListener != null) moveListener.onCameraMove();
            if (idleListener != null) idleListener.onCameraIdle();
            pendingCallback = null;
            if (callback != null) callback.onFinish();
        });
    }

    private int cancelPending() {
        CancelableCallback cancelled = pendingCallback;
        pendingCallback = null;
        if (cancelled != null) cancelled.onCancel();
        return ++moves;
    }

    private void setCamera(CameraPosition position) {
        camera = position;
        redraw.run();
    }

    private CameraPosition resolve(CameraUpdate u) {
        if (u.bounds == null) return new CameraPosition(u.target, clampZoom(Float.isNaN(u.zoom) ? camera.zoom : u.zoom), 0, 0);
        LatLngBounds b = u.bounds;
        double west = Projection.x(b.southwest.longitude), east = Projection.x(b.northeast.longitude);
        if (east < west) east += 1;
        double north = Projection.y(b.northeast.latitude), south = Projection.y(b.southwest.latitude);
        double w = u.width - 2 * u.padding, h = u.height - 2 * u.padding;
        if (view != null && view.getWidth() > 0) {
            w = Math.min(w, view.getWidth() - padLeft - padRight - 2 * u.padding);
            h = Math.min(h, view.getHeight() - padTop - padBottom - 2 * u.padding);
        }
        double world = Math.min(w / (east - west), h / (south - north));
        float zoom = (float) (Math.log(world / (256 * density())) / Math.log(2));
        return new CameraPosition(Projection.latLng((west + east) / 2, (north + south) / 2), clampZoom(zoom), 0, 0);
    }

    private static float clampZoom(float zoom) {
        return zoom >= MAX_ZOOM ? MAX_ZOOM : zoom >= MIN_ZOOM ? zoom : MIN_ZOOM;
    }

    private float density() {
        return (view != null ? view.getResources() : Resources.getSystem()).getDisplayMetrics().density;
    }

    public final Projection getProjection() {
        int w = view == null ? 0 : view.getWidth(), h = view == null ? 0 : view.getHeight();
        return new Projection(camera.target, 256 * density() * Math.pow(2, camera.zoom),
                padLeft + (w - padLeft - padRight) / 2.0, padTop + (h - padTop - padBottom) / 2.0, w, h);
    }

    public final void setPadding(int left, int top, int right, int bottom) {
        padLeft = left;
        padTop = top;
        padRight = right;
        padBottom = bottom;
        redraw.run();
    }

    public final UiSettings getUiSettings() {
        return uiSettings;
    }

    /**
     * Always returns true and only stores the flag; the SDK returns whether indoor maps could be
     * enabled.
     */
    public final boolean setIndoorEnabled(boolean enabled) {
        indoorEnabled = enabled;
        return true;
    }

    public final boolean isIndoorEnabled() {
        return indoorEnabled;
    }

    /**
     * Only stores the flag, with no permission check and no location dot; the SDK throws
     * SecurityException when location permission is missing and draws the user's position.
     */
    public final void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public final boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public final void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public final void setOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) {
        moveStartedListener = listener;
    }

    public final void setOnCameraMoveListener(OnCameraMoveListener listener) {
        moveListener = listener;
    }

    public final void setOnCameraIdleListener(OnCameraIdleListener listener) {
        idleListener = listener;
    }

    /** A drag moves the camera (REASON_GESTURE) while scroll gestures are on; a tap clicks a marker. */
    private boolean handleTouch(MotionEvent e) {
        float x = e.getX(), y = e.getY();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = lastY = y;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!uiSettings.isScrollGesturesEnabled()) break;
                if (!dragging) {
                    if (Math.hypot(x - downX, y - downY) < ViewConfiguration.get(view.getContext()).getScaledTouchSlop()) break;
                    dragging = true;
                    cancelPending();
                    if (moveStartedListener != null) moveStartedListener.onCameraMoveStarted(OnCameraMoveStartedListener.REASON_GESTURE);
                }
                Projection p = getProjection();
                Point c = p.toScreenLocation(camera.target);
                setCamera(new CameraPosition(p.fromScreenLocation(new Point(Math.round(c.x - x + lastX), Math.round(c.y - y + lastY))), camera.zoom, 0, 0));
                lastX = x;
                lastY = y;
                if (moveListener != null) moveListener.onCameraMove();
                break;
            // Lifting the finger ends the drag at once, with no fling afterwards as the SDK's map
            // has.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (idleListener != null) idleListener.onCameraIdle();
                } else if (e.getActionMasked() == MotionEvent.ACTION_UP) {
                    tap(x, y);
                }
                break;
        }
        return true;
    }

    private void tap(float x, float y) {
        Projection p = getProjection();
        Marker hit = null;
        for (Marker m : getMarkers()) if (m.isVisible() && markerRect(p, m).contains(x, y)) hit = m;
        // When the listener is absent or returns false, this only centres the camera on the
        // marker; the SDK also opens the marker's info window if it has one.
        if (hit != null && (markerClickListener == null || !markerClickListener.onMarkerClick(hit))) {
            animateCamera(new CameraUpdate(hit.getPosition(), Float.NaN, null, 0, 0, 0));
        }
    }

    /** Where a marker's icon lies on the screen (without its rotation). */
    private RectF markerRect(Projection p, Marker m) {
        Bitmap b = m.getIcon() == null ? null : m.getIcon().getBitmap();
        float w = b != null ? b.getWidth() : 24 * density(), h = b != null ? b.getHeight() : 36 * density();
        Point at = p.toScreenLocation(m.getPosition());
        float left = at.x - m.getAnchorU() * w, top = at.y - m.getAnchorV() * h;
        return new RectF(left, top, left + w, top + h);
    }

    private void drawShapes(Canvas canvas) {
        Projection p = getProjection();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        for (Polyline line : getPolylines()) {
            Path path = new Path();
            boolean first = true;
            for (LatLng point : line.getPoints()) {
                Point at = p.toScreenLocation(point);
                if (first) path.moveTo(at.x, at.y);
                else path.lineTo(at.x, at.y);
                first = false;
            }
            paint.setColor(line.getColor());
            paint.setStrokeWidth(line.getWidth());
            canvas.drawPath(path, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        // A marker without an icon is drawn as a plain red oval rather than the SDK's default pin.
        paint.setColor(0xffd32f2f);
        for (Marker m : getMarkers()) {
            if (!m.isVisible()) continue;
            RectF r = markerRect(p, m);
            Bitmap b = m.getIcon() == null ? null : m.getIcon().getBitmap();
            canvas.save();
            canvas.rotate(m.getRotation(), r.left + m.getAnchorU() * r.width(), r.top + m.getAnchorV() * r.height());
            if (b != null) canvas.drawBitmap(b, null, r, null);
            else canvas.drawOval(r, paint);
            canvas.restore();
        }
    }
}
