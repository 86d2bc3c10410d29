/*
 * Gives a constraint layout a solid pill-shaped background in the controls colour, built the same
 * way as TargetDeclinationLayout's. Each size change recreates the background from the new height,
 * so the ends stay fully rounded as the view grows or shrinks.
 */
package wizz.taxi.wizzcustomer.activity.artracking.views.declination_control

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import wizz.taxi.wizzcustomer.R

class TargetPropertiesLayout : ConstraintLayout {
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
            context,
            attrs,
            defStyleAttr
    )

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Replaces the previous background, whose radius fits only the old height.
        background = createBackground(h)
    }

    private fun createBackground(height: Int): Drawable {
        // Half the height, using integer division, on every corner gives semicircular ends: height
        // 41 gives radius 20.
        val radius: Float = (height / 2).toFloat()
        return GradientDrawable().apply {
            cornerRadii = floatArrayOf(
                    radius, radius,
                    radius, radius,
                    radius, radius,
                    radius, radius
            )
            shape = GradientDrawable.RECTANGLE
            setColor(ContextCompat.getColor(context, R.color.colorInfoControlsBackground))
        }
    }
}
