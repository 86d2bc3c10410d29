/*
 * Shows an AR camera view that guides the user toward target coordinates, with the ETA and car
 * details supplied by the caller. Intent extras fill ArViewModel first, and then the data-bound
 * layout is attached to it. While the activity is started, local broadcasts with the CAR_DATA
 * action update the target and ETA. Each Sceneform frame is forwarded to the view model. ARCore is
 * installed if needed and the session is attached in onResume, and the view's lifecycle calls are
 * mirrored in onPause and onDestroy.
 */
package wizz.taxi.wizzcustomer.activity.artracking.ar

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.WindowManager
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.google.ar.core.ArCoreApk
import com.google.ar.core.ArCoreApk.InstallStatus
import com.google.ar.core.Config
import com.google.ar.core.Session
import com.google.ar.sceneform.Scene

import wizz.taxi.wizzcustomer.R
import wizz.taxi.wizzcustomer.activity.artracking.util.PermissionUtils
import wizz.taxi.wizzcustomer.databinding.ActivityArBinding

/**
 * Extra keys shared by the launching intent and the CAR_DATA broadcast, which is the action the
 * receiver filters on.
 */
const val ARG_LATITUDE = "latitude"
const val ARG_LONGITUDE = "longitude"
const val ARG_ETA = "eta"
const val CAR_DATA = "cardata"
const val ARG_CARDETAIL = "cardetail"

class ArActivity : AppCompatActivity() {
    // Lazy initialized AR session.
    private val arSession: Session by lazy {
        Session(this).apply {
            // LATEST_CAMERA_IMAGE makes update return without waiting for a new camera frame.
            // Plane finding and light estimation are off. The config is built only on first
            // access, from onResume, after ARCore reports INSTALLED.
            val config = Config(this)
            config.updateMode = Config.UpdateMode.LATEST_CAMERA_IMAGE
            config.planeFindingMode = Config.PlaneFindingMode.DISABLED
            config.lightEstimationMode = Config.LightEstimationMode.DISABLED
            config.focusMode = Config.FocusMode.AUTO
            configure(config)
        }
    }

    /**
     * Once an install has been requested, later onResume calls pass false, so the user is not
     * prompted again.
     */
    private var arcoreInstallRequested = false

    private lateinit var binding: ActivityArBinding
    private lateinit var viewModel: ArViewModel

    // Called on every scene update.
    private val sceneUpdateListener = Scene.OnUpdateListener { time ->
        // Only feed the view model once the AR scene has a frame available.
        if (binding.arSceneView.arFrame != null) {
            viewModel.onFrame(time, binding.arSceneView)
        }
    }

    private val mMessageReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Coordinates are applied only when neither value is 0.0. For example, latitude 0.0
            // skips the update, while a missing extra reads as -1.0 and is applied.
            if(intent.getDoubleExtra(ARG_LATITUDE, -1.0) != 0.0 && intent.getDoubleExtra(
                    ARG_LONGITUDE, -1.0
                ) != 0.0
            ){
                val latitude = intent.getDoubleExtra(ARG_LATITUDE, -1.0)
                val longitude = intent.getDoubleExtra(ARG_LONGITUDE, -1.0)
                viewModel.setTargetCoordinates(latitude, longitude)
            }
            // The ETA extra must be present in every broadcast, and it is forwarded only when it
            // is non-empty.
            if (intent.getStringExtra(ARG_ETA)!!.isNotEmpty()) {
                val etaTime = intent.getStringExtra(ARG_ETA)!!
                viewModel.setETA(etaTime)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // The view model is filled from the intent and created before the binding references it.
        // Missing coordinates default to -1.0, and the ETA and car-detail extras are required.
        viewModel = ViewModelProviders.of(this).get(ArViewModel::class.java)
        viewModel.setTargetCoordinates(intent.getDoubleExtra(ARG_LATITUDE, -1.0), intent.getDoubleExtra(
            ARG_LONGITUDE, -1.0))

        var etaTime: String = intent.getStringExtra(ARG_ETA)!!
        viewModel.setETA(etaTime)

        var carDetails: String = intent.getStringExtra(ARG_CARDETAIL)!!
        viewModel.setCarDetails(this,carDetails)

        viewModel.create(this)

        binding = DataBindingUtil.setContentView(this, R.layout.activity_ar)
        binding.viewModel = viewModel

        binding.imgMapButton.setOnClickListener {
            onBackPressed()
        }
        arcoreInstallRequested = false


    }

    override fun onStart() {
        super.onStart()

        viewModel.start(this)
        // Declination updates carry a pair whose first and second values become the control's
        // level arguments.
        viewModel.declinationInfoLiveData.observe(this, Observer {
            it?.let {
                binding.declinationControl.changeDeclinationLevel(it.first, it.second)
            }
        })
        viewModel.errorMessageLiveData.observe(this, Observer { message ->
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
        })
        // The receiver is registered here and unregistered in onStop, so broadcasts are handled
        // only while the activity is started.
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(mMessageReceiver, IntentFilter(CAR_DATA))

    }

    override fun onResume() {
        super.onResume()
        // Check if AR Session has been setup before and do it if not.
        if (binding.arSceneView.session == null && PermissionUtils.hasCameraPermission(this)) {
            try {
                // INSTALL_REQUESTED returns before the view is resumed. When the user comes back
                // from the install flow, onResume runs again and retries. Other statuses leave the
                // session unset.
                when (ArCoreApk.getInstance().requestInstall(this, !arcoreInstallRequested)) {
                    InstallStatus.INSTALL_REQUESTED -> {
                        arcoreInstallRequested = true
                        return
                    }
                    InstallStatus.INSTALLED -> {
                        binding.arSceneView.setupSession(arSession)
                    }
                }
            } catch (e: Exception) {
                // Install and session-creation failures go to the view model, which decides what
                // to show.
                viewModel.handleSessionException(this, e)
            }
        }
        // These calls run even without a session, and onPause undoes both in the same pairing.
        binding.arSceneView.resume()
        binding.arSceneView.scene.addOnUpdateListener(sceneUpdateListener)
    }

    override fun onPause() {
        super.onPause()
        binding.arSceneView.pause()
        binding.arSceneView.scene.removeOnUpdateListener(sceneUpdateListener)
    }

    override fun onStop() {
        super.onStop()
        viewModel.stop()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The view model handles the permission result, for example for the camera check used in
        // onResume.
        viewModel.onRequestPermissionsResult(this, requestCode, permissions, grantResults)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The AR scene view's resources are released when the activity ends.
        binding.arSceneView.destroy()
    }


}
