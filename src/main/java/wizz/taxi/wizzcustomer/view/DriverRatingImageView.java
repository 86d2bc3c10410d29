/*
 * Draws a round photo and, once a rating text is set, a dark rounded badge on its bottom edge
 * holding that text and a star. The constructor sets up both paints and the large size; setText
 * and the two size setters store state and invalidate, and onDraw reads that state after the
 * superclass has drawn the image.
 */
package wizz.taxi.wizzcustomer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;

/**
 * Round driver photo with the driver's rating drawn in a badge at its bottom edge.
 */
public class DriverRatingImageView extends CircularImageView {

    /**
     * Sizes in sp, turned into pixels through the display metrics: at hdpi (density 1.5, font
     * scale 1), 14 sp is 21 px.
     */
    private static final float DRIVER_RATING_TEXT_SP = 14;
    private static final float NOTIFICATION_RATING_TEXT_SP = 10;

    private final Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF badgeRect = new RectF();
    /**
     * Null until setText is called; onDraw draws no badge while it is null or empty.
     */
    private String text;

    public DriverRatingImageView(Context context) {
        this(context, null);
    }

    public DriverRatingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        badgePaint.setColor(Color.rgb(33, 33, 33));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);
        // The large size is the default until setNotificationRatingText is called.
        setDriverRatingText();
    }

    /**
     * The rating to show, e.g. "4"; null or empty shows no badge.
     */
    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    /**
     * Large badge, for the big photo of the rating screen.
     */
    public void setDriverRatingText() {
        setRatingTextSize(DRIVER_RATING_TEXT_SP);
    }

    /**
     * Small badge, for the photos in notifications and booking lists.
     */
    public void setNotificationRatingText() {
        setRatingTextSize(NOTIFICATION_RATING_TEXT_SP);
    }

    private void setRatingTextSize(float sp) {
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics()));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (text == null || text.isEmpty()) {
            return;
        }
        String label = text + " \u2605";
        float textSize = textPaint.getTextSize();
        // Half the label width plus half the text size, so the badge leaves half a text size of
        // margin on each side.
        float halfWidth = textPaint.measureText(label) / 2 + textSize / 2;
        float centerX = getWidth() / 2f;
        // The badge is 1.6 text sizes tall and sits on the bottom edge: at 21 px text it spans
        // 33.6 px. A corner radius of half that height rounds both ends fully.
        badgeRect.set(centerX - halfWidth, getHeight() - textSize * 1.6f, centerX + halfWidth, getHeight());
        canvas.drawRoundRect(badgeRect, badgeRect.height() / 2, badgeRect.height() / 2, badgePaint);
        // ascent is negative, so taking half of ascent + descent off the centre line puts the
        // glyphs' vertical middle on the badge's middle.
        canvas.drawText(label, centerX, badgeRect.centerY() - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
    }
}
