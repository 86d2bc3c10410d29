/*
 * Lifecycle steps that both the AR view model and the navigation composer implement.
 */
package wizz.taxi.wizzcustomer.activity.artracking.components

import android.app.Activity

interface ArLifeCycle {
    fun create(activity: Activity)

    fun start(activity: Activity)

    fun stop()
}
