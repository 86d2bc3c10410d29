/*
 * Maps an angle in degrees to a DeclinationLevel or DeclinationDirection and hands out one
 * decorator per level. Each recognize method truncates the degrees to Int and returns the first
 * enum constant whose degreesRange contains that value. If no constant matches, it throws
 * IllegalArgumentException. createDecorator then returns the decorator for a level, and the
 * HashMap pool holds that state for every caller of this object.
 */
package wizz.taxi.wizzcustomer.activity.artracking.views.declination_control.decorators

import wizz.taxi.wizzcustomer.activity.artracking.views.declination_control.DeclinationDirection
import wizz.taxi.wizzcustomer.activity.artracking.views.declination_control.DeclinationLevel

object DeclinationDecoratorFactory {
    // One shared decorator instance per level, created lazily
    private val decoratorPool = HashMap<DeclinationLevel, DeclinationLevelDecorator>()

    /**
     * Repeated calls with the same level return the same instance, so a decorator must not hold
     * state tied to one view.
     */
    fun createDecorator(declinationLevel: DeclinationLevel): DeclinationLevelDecorator {
        return when (declinationLevel) {
            DeclinationLevel.ZERO -> {
                decoratorPool[DeclinationLevel.ZERO]
                    ?: ZeroDeclinationLevelDecorator().also {
                        decoratorPool[DeclinationLevel.ZERO] = it
                    }
            }
            DeclinationLevel.LOW -> {
                decoratorPool[DeclinationLevel.LOW]
                    ?: LowDeclinationLevelDecorator().also {
                        decoratorPool[DeclinationLevel.LOW] = it
                    }
            }
            DeclinationLevel.MEDIUM -> {
                decoratorPool[DeclinationLevel.MEDIUM]
                    ?: MediumDeclinationLevelDecorator().also {
                        decoratorPool[DeclinationLevel.MEDIUM] = it
                    }
            }
            DeclinationLevel.HIGH -> {
                decoratorPool[DeclinationLevel.HIGH]
                    ?: HighDeclinationLevelDecorator().also {
                        decoratorPool[DeclinationLevel.HIGH] = it
                    }
            }
            else -> {
                // Reached only if DeclinationLevel has constants beyond the four handled above.
                throw IllegalArgumentException("Unknown declination level: $declinationLevel")
            }
        }
    }

    fun recognizeDirection(degrees: Double): DeclinationDirection {
        return DeclinationDirection.values().firstOrNull {
            // toInt truncates toward zero, so 29.9 becomes 29 and -0.5 becomes 0. If ranges
            // overlap, the declaration order in values() decides which one wins.
            it.degreesRange.contains(degrees.toInt())
        } ?: throw IllegalArgumentException()
    }

    fun recognizeLevel(degrees: Double): DeclinationLevel =
        DeclinationLevel.values().firstOrNull {
            // Same truncate-and-first-match lookup as recognizeDirection, over the level ranges.
            it.degreesRange.contains(degrees.toInt())
        } ?: throw IllegalArgumentException()
}
