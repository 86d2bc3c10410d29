/*
 * Holds the screen state for AR car tracking and passes the activity's lifecycle, frame,
 * permission and target-coordinate calls to one ArNavigationComposer. After start, two Rx
 * subscriptions turn the composer's target-location and direction-rotation streams into distance
 * and accuracy text and a declination level and direction pair. These reach observable fields and
 * LiveData on the main thread. Booking JSON and ETA text are pushed in separately and only touch
 * their own fields. stop clears the subscriptions so a later start can subscribe again, and ARCore
 * session errors become a localized message event.
 */
package wizz.taxi.wizzcustomer.activity.artracking.ar

import android.app.Activity
import android.content.Context
import android.os.Handler
import androidx.databinding.ObservableField
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.ar.core.exceptions.UnavailableApkTooOldException
import com.google.ar.core.exceptions.UnavailableArcoreNotInstalledException
import com.google.ar.core.exceptions.UnavailableDeviceNotCompatibleException
import com.google.ar.core.exceptions.UnavailableSdkTooOldException
import com.google.ar.sceneform.ArSceneView
import com.google.ar.sceneform.FrameTime
import com.google.gson.Gson
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import wizz.taxi.wizzcustomer.R
import wizz.taxi.wizzcustomer.activity.artracking.components.ArLifeCycle
import wizz.taxi.wizzcustomer.activity.artracking.components.ArNavigationComposer
import wizz.taxi.wizzcustomer.activity.artracking.entity.Car
import wizz.taxi.wizzcustomer.activity.artracking.entity.CarDetails
import wizz.taxi.wizzcustomer.activity.artracking.util.PermissionUtils
import wizz.taxi.wizzcustomer.activity.artracking.views.declination_control.DeclinationDirection
import wizz.taxi.wizzcustomer.activity.artracking.views.declination_control.DeclinationLevel
import wizz.taxi.wizzcustomer.activity.artracking.views.declination_control.decorators.DeclinationDecoratorFactory
import wizz.taxi.wizzcustomer.pojo.booking.Booking

class ArViewModel : ViewModel(), ArLifeCycle {

    /**
     * Holds both stream subscriptions made in start; stop clears it rather than disposing it, so
     * the same container accepts new subscriptions on the next start.
     */
    private val compositeDisposable = CompositeDisposable()

    /**
     * Owns the location, sensor and rendering work; each lifecycle, frame and permission call here
     * is handed straight to it.
     */
    private val arNavigationComposer = ArNavigationComposer()

    val carField = ObservableField<Car>()
    val distanceField = ObservableField<String>()
    val accuracyField = ObservableField<String>()
    val etaField = ObservableField<String>()
    val declinationInfoLiveData = MutableLiveData<Pair<DeclinationLevel, DeclinationDirection>>()
    val errorMessageLiveData = SingleLiveEvent<String>()
    /**
     * The no-argument Handler constructor binds it to the looper of the thread that builds the
     * view model; stop removes anything queued on it.
     */
    private val targetLocationHandler = Handler()

    override fun create(activity: Activity) {
        arNavigationComposer.create(activity)
        // Shows an accuracy of 0 until the first target-location update arrives in start.
        accuracyField.set(
            String.format(
                activity.getString(R.string.control_target_properties_accuracy_placeholder),
                0
            )
        )
        // Asks only when PermissionUtils reports something missing; the answer comes back through
        // onRequestPermissionsResult.
        if (PermissionUtils.requiresPermissions(activity)) {
            PermissionUtils.requestArPermissions(activity)
        }
    }

    fun setTargetCoordinates(lat: Double, longitude: Double) {
        arNavigationComposer.updateTargetLocation(lat, longitude)
    }

    fun setETA(eta:String){
        // Empty text leaves the previous ETA on screen; otherwise 12 becomes 12 mins.
        if(eta.isNotEmpty()){
            etaField.set(eta+" mins")
        }
    }

    fun setCarDetails(context: Context, booking: String) {
        // Parses the booking JSON with Gson, then fills the car card from the tracked vehicle's
        // registration, the driver car image and the driver name.
        val bookingObj: Booking = Gson().fromJson<Booking>(
                booking,
                Booking::class.java
        )

        carField.set(
            CarDetails(
                bookingObj.trackingVehicle.registration,
                bookingObj.getDriverCarImage(context),
                bookingObj.driver.name
            )
        )
    }

    override fun start(activity: Activity) {
        arNavigationComposer.start(activity)
        // toInt truncates distance and accuracy to whole numbers before formatting, so 12.9 shows
        // as 12. The lambda keeps the passed activity until stop clears the subscription.
        compositeDisposable.add(
            arNavigationComposer.targetLocationPropertyObservable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { targetLocationProperty ->
                    distanceField.set(
                        String.format(
                            activity.getString(R.string.control_target_properties_distance_placeholder),
                            targetLocationProperty.distance.toInt()
                        )
                    )
                    accuracyField.set(
                        String.format(
                            activity.getString(R.string.control_target_properties_accuracy_placeholder),
                            targetLocationProperty.accuracy.toInt()
                        )
                    )
                }
        )


        // The composer has already throttled this stream. Level and direction are worked out
        // before the switch to the main thread, where LiveData.value must be set.
        compositeDisposable.add(
            arNavigationComposer.directionRotationObservable
                .subscribeOn(Schedulers.io())
                .map {
                    Pair(
                        DeclinationDecoratorFactory.recognizeLevel(it),
                        DeclinationDecoratorFactory.recognizeDirection(it)
                    )
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    declinationInfoLiveData.value = it
                }
        )
    }

    fun onFrame(time: FrameTime, arSceneView: ArSceneView) {
        arNavigationComposer.onFrame(time, arSceneView)
    }

    /**
     * Providers stop first, then subscriptions are dropped. Passing null removes every pending
     * Handler callback and message.
     */
    override fun stop() {
        arNavigationComposer.stop()
        compositeDisposable.clear()
        targetLocationHandler.removeCallbacksAndMessages(null)
    }

    fun onRequestPermissionsResult(
        activity: Activity,
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Inside the composer, location is started again only if location permission is now held.
        arNavigationComposer.onRequestPermissionResult(
            activity,
            requestCode,
            permissions,
            grantResults
        )
    }

    /**
     * Publishes a message indicating the error that was encountered when attempting to create an ARCore
     * session.
     */
    fun handleSessionException(context: Context, sessionException: Exception) {
        // Each specific ARCore availability failure gets its own text; any other exception falls
        // back to the generic session-creation message.
        val message = when (sessionException) {
            is UnavailableArcoreNotInstalledException -> context.getString(R.string.error_install_arcore)
            is UnavailableApkTooOldException -> context.getString(R.string.error_update_arcore)
            is UnavailableSdkTooOldException -> context.getString(R.string.error_old_arcore_sdk)
            is UnavailableDeviceNotCompatibleException -> context.getString(R.string.error_arcore_not_support)
            else -> context.getString(R.string.error_failed_create_ar_session)
        }
        errorMessageLiveData.value = message
    }
}
