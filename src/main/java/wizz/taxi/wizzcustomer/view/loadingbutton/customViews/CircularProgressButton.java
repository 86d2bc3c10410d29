package wizz.taxi.wizzcustomer.view.loadingbutton.customViews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * Button that turns into a loading state: startAnimation hides the text and spins a progress arc,
 * doneLoadingAnimation shows a filled circle with an image (e.g. a tick), and revertAnimation goes
 * back to the plain button before running its callback.
 */
public class CircularProgressButton extends AppCompatButton {

    private enum State { IDLE, PROGRESS, DONE }

    private static final long SPIN_PERIOD_MS = 1000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    private State state = State.IDLE;
    private int doneColor;
    private Bitmap doneBitmap;

    public CircularProgressButton(Context context) {
        super(context);
    }

    public CircularProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircularProgressButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows the spinning progress in place of the text.
     */
    public void startAnimation() {
        state = State.PROGRESS;
        invalidate();
    }

    /**
     * Ends the progress with a circle filled with fillColor and the bitmap in its middle.
     */
    public void doneLoadingAnimation(int fillColor, Bitmap bitmap) {
        doneColor = fillColor;
        doneBitmap = bitmap;
        state = State.DONE;
        invalidate();
    }

    /**
     * Goes back to the plain button, then runs onAnimationEnd (which may be null).
     */
    public void revertAnimation(OnAnimationEndListener onAnimationEnd) {
        dispose();
        if (onAnimationEnd != null) {
            onAnimationEnd.onAnimationEnd();
        }
    }

    /**
     * Stops any loading state and drops the done image.
     */
    public void dispose() {
        state = State.IDLE;
        doneBitmap = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (state == State.IDLE) {
            super.onDraw(canvas);
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        if (state == State.PROGRESS) {
            float stroke = radius / 8;
            float r = radius * 0.6f;
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(stroke);
            paint.setColor(getCurrentTextColor());
            arcRect.set(cx - r, cy - r, cx + r, cy + r);
            float start = 360f * (SystemClock.uptimeMillis() % SPIN_PERIOD_MS) / SPIN_PERIOD_MS;
            canvas.drawArc(arcRect, start, 270, false, paint);
            postInvalidateOnAnimation();
        } else {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(doneColor);
            canvas.drawCircle(cx, cy, radius, paint);
            if (doneBitmap != null) {
                float half = radius * 0.6f;
                arcRect.set(cx - half, cy - half, cx + half, cy + half);
                canvas.drawBitmap(doneBitmap, null, arcRect, null);
            }
        }
    }

    public interface OnAnimationEndListener {
        void onAnimationEnd();
    }
}
