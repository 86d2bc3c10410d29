/*
 * Renders one pointer cell, either an up-arrow rotated toward the declination direction or a small
 * centred circle. Both images are frames of a single AnimationDrawable that is built in
 * onSizeChanged once the cell's size is known. changePointerState picks a frame by index and sets
 * the view's rotation. The requested state and direction are stored first, so a call made before
 * layout, when no drawable exists yet, is reapplied after sizing.
 */
package wizz.taxi.wizzcustomer.activity.artracking.views.declination_control

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.VectorDrawable
import android.util.AttributeSet
import android.widget.ImageView

import androidx.core.content.ContextCompat

import kotlin.math.min

import wizz.taxi.wizzcustomer.R

/**
 * Drawables used :
 *      [R.drawable.ic_arrow_up]
 *      [R.drawable.ic_circle]
 */
class TargetDeclinationView : ImageView {
    /**
     * Kept so onSizeChanged can reapply the state to the freshly built drawable.
     */
    private var pointerState = DeclinationPointerState.DISABLED

    private var direction = DeclinationDirection.ZERO

    private var pointerDrawable: AnimationDrawable? = null

    /**
     * Circle diameter as a fraction of the smaller side, e.g. a 100 px side gives a 30 px circle.
     */
    private val circleScale = 0.3f

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init()
    }

    private fun init() {
        scaleType = ScaleType.FIT_CENTER
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Both frames use a square that fits the smaller side; FIT_CENTER centres it in the view.
        val imageSize = min(w, h)
        val circleSize = imageSize * circleScale
        // Frame 0 is the arrow (enabled pointer), frame 1 the circle (disabled pointer)
        pointerDrawable = AnimationDrawable().apply {
            val arrowDrawable = ContextCompat.getDrawable(context, R.drawable.ic_arrow_up)!!
            addFrame(arrowDrawable, 0)
            // The circle bitmap is as large as the square, so both frames fit the view the same
            // way.
            addFrame(createCircleDrawable(imageSize, circleSize.toInt()), 0)
            // Zero fade times make selectDrawable switch frames instantly.
            setEnterFadeDuration(0)
            setExitFadeDuration(0)
            isOneShot = true
        }
        setImageDrawable(pointerDrawable)
        changePointerState(pointerState, direction)
    }

    fun changePointerState(
        declinationPointerState: DeclinationPointerState,
        direction: DeclinationDirection
    ) {
        pointerState = declinationPointerState
        this.direction = direction
        val isPointerEnabled = declinationPointerState == DeclinationPointerState.ENABLED
        pointerDrawable?.selectDrawable(if (isPointerEnabled) 0 else 1)
        // Circles are never rotated; only the arrow turns by the direction's degrees.
        this.rotation = if (isPointerEnabled) direction.rotationDegrees().toFloat() else 0f
    }

    /**
     * Rasterises the vector circle at circleSize, centred on a transparent holderSize square, so
     * it stays small after FIT_CENTER scaling. With holder 100 and circle 30, the bounds run from
     * 35 to 65 on both axes.
     */
    private fun createCircleDrawable(holderSize: Int, circleSize: Int): BitmapDrawable {
        val drawable =
            ContextCompat.getDrawable(context, R.drawable.ic_circle) as VectorDrawable
        val bitmap = Bitmap.createBitmap(holderSize, holderSize, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val left = (canvas.width - circleSize) / 2
        val top = (canvas.height - circleSize) / 2
        drawable.setBounds(left, top, left + circleSize, top + circleSize)
        drawable.draw(canvas)
        return BitmapDrawable(context.resources, bitmap)
    }
}
