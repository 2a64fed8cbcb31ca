/*
 * Records a short front-camera video with CameraView and passes the resulting file to the
 * presenter. When the view is created, the fragment checks camera permission, then audio
 * permission, adding one child PermissionRequestFragment at a time; once both are granted,
 * initCamera configures the camera and wires the capture button. Each press toggles
 * startPauseVideo. The first press tells the presenter capture began and starts an mm:ss
 * countdown; the next press or RecordButton's finish callback stops the timer, swaps the buttons
 * and notifies the presenter. The isPlaying flag and the timer are shared by the touch handler,
 * the countdown ticks and the stop path, and cameraListener forwards each finished file to
 * presenter.onVideoTaken.
 */
package com.sdk.getidlib.ui.features.video_recording

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.provider.Settings
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import com.otaliastudios.cameraview.CameraListener
import com.otaliastudios.cameraview.CameraView
import com.otaliastudios.cameraview.VideoResult
import com.otaliastudios.cameraview.controls.Audio
import com.otaliastudios.cameraview.controls.Engine
import com.otaliastudios.cameraview.controls.Facing
import com.otaliastudios.cameraview.controls.Hdr
import com.otaliastudios.cameraview.controls.Mode
import com.otaliastudios.cameraview.controls.Preview
import com.otaliastudios.cameraview.gesture.Gesture
import com.otaliastudios.cameraview.gesture.GestureAction
import com.sdk.getidlib.R
import com.sdk.getidlib.app.common.PermissionRequestFragment
import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.app.utils.gone
import com.sdk.getidlib.app.utils.isVisible
import com.sdk.getidlib.app.utils.show
import com.sdk.getidlib.config.GetIDSDK
import com.sdk.getidlib.presentation.features.video_recording.VideoRecordingContract
import com.sdk.getidlib.presentation.global.setView
import com.sdk.getidlib.ui.global.BaseFragment
import com.sdk.getidlib.ui.view.blink.BlinkView
import com.sdk.getidlib.ui.view.customViews.OnRecordListener
import com.sdk.getidlib.ui.view.customViews.RecordButton
import java.io.File

class VideoRecordingFragment : BaseFragment<VideoRecordingContract.Presenter>(), VideoRecordingContract.View , PermissionRequestFragment.Listener {
    companion object {
        val TAG: String = VideoRecordingFragment::class.java.simpleName
        /**
         * Fixed name inside filesDir, so each new snapshot is written to the same path as the
         * previous one.
         */
        const val VIDEO_NAME = "video.mp4"
    }
    /**
     * True from the starting press until the stop; onTick reads it to decide whether to write the
     * countdown text.
     */
    private var isPlaying: Boolean = false
    /**
     * Created only in startTimer; startTimer and onDestroyView check isInitialized before
     * cancelling it.
     */
    private lateinit var timer: CountDownTimer
    override val layoutRes = R.layout.fragment_video_record
    /**
     * Resolved on first access; the !! throws if the SDK's DI container is still null at that
     * point.
     */
    override val presenter: VideoRecordingContract.Presenter by lazy { GetIDSDK.di!!.presentation.videoRecording() }
    /**
     * Milliseconds; the default is replaced in setViews by presenter.getDuration() and then serves
     * as both the RecordButton maximum and the countdown length.
     */
    private var duration: Int = 10000

    /**
     * Runs after onViewCreated, so setViews reads the duration before any press can start the
     * timer.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setViews()
        presenter.setView(this)
        presenter.onStart()
        setDesign()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        checkPermissionBeforeStartCamera()
    }

    /**
     * Must run before super, while requireView() still returns the view. A countdown still
     * running would tick on the gone view, so it is cancelled.
     */
    override fun onDestroyView() {
        requireView().findViewById<CameraView>(R.id.camera_video_recording).removeCameraListener(cameraListener)
        if (::timer.isInitialized) timer.cancel()
        super.onDestroyView()
    }

    /**
     * Added in initCamera and removed in onDestroyView, so it only fires while the view exists.
     */
    private val cameraListener  = object : CameraListener() {
        override fun onVideoTaken(result: VideoResult) {
            presenter.onVideoTaken(result.file)
        }
    }

    /**
     * Hiding the layout also clears the settings click listener, so a hidden link cannot reach
     * presenter.onClickToGoSettings.
     */
    override fun changeCameraPermissionLayoutVisibility(visibility: Boolean) {
        if (visibility) {
            requireView().findViewById<ConstraintLayout>(R.id.clCameraPermission).show()
            requireView().findViewById<AppCompatTextView>(R.id.tvPermissionDescription).text =
                Localization.dictionary.global_shared_accessToCameraDescription_mobile
            requireView().findViewById<AppCompatTextView>(R.id.tvGoToSettings).text =
                Localization.dictionary.global_shared_goToSettings_mobile

            requireView().findViewById<AppCompatTextView>(R.id.tvGoToSettings).setOnClickListener {
                presenter.onClickToGoSettings()
            }
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.clCameraPermission).gone()
            requireView().findViewById<AppCompatTextView>(R.id.tvGoToSettings).setOnClickListener(null)
        }
    }

    /**
     * Opens the system app-details screen for this package, where the user can grant permissions
     * that were denied.
     */
    override fun openAppSettings() {
        Intent().apply {
            action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            data = Uri.fromParts("package", requireActivity().packageName, null)
        }.also {
            startActivity(it)
        }
    }


    override fun takeVideo() {
        // Guarded by isTakingVideo so a repeated call cannot start a second snapshot while one is
        // running; the snapshot is taken from the preview into filesDir/video.mp4.
        if (!requireView().findViewById<CameraView>(R.id.camera_video_recording).isTakingVideo) {
            requireView().findViewById<CameraView>(R.id.camera_video_recording).takeVideoSnapshot(File(requireContext().filesDir, VIDEO_NAME))
        }
    }

    override fun stopVideo() {
        // Only stops a recording in progress; calling it when idle does nothing.
        if (requireView().findViewById<CameraView>(R.id.camera_video_recording).isTakingVideo) {
            requireView().findViewById<CameraView>(R.id.camera_video_recording).stopVideo()
        }
    }

    override fun blink() {
        requireView().findViewById<BlinkView>(R.id.blinkView).blink()
    }

    /**
     * Rerunning the check after a grant asks for the next missing permission, audio after camera,
     * or initializes the camera once nothing is missing.
     */
    override fun permissionGranted(permissionName: String) {
        removePermissionFragment()
        checkPermissionBeforeStartCamera()
    }

    /**
     * The camera is left uninitialized; the presenter decides what the user sees next.
     */
    override fun permissionDenied(messageDenied: String?) {
        presenter.permissionDenied()
        removePermissionFragment()
    }

    /**
     * Of the four RecordButton callbacks, only onRecordFinish acts, and it goes through
     * startPauseVideo, so its effect depends on isPlaying.
     */
    private fun setViews() {
        requireView().findViewById<AppCompatTextView>(R.id.tvReadableText).text = presenter.getReadableText()
        duration = presenter.getDuration()
        requireView().findViewById<RecordButton>(R.id.btnCapture).setMaxMilliSecond(duration)
        requireView().findViewById<RecordButton>(R.id.btnCapture).setRecordListener(object : OnRecordListener {
            override fun onRecordStart() {
                Log.e(TAG,"onRecordStart: ")
            }

            override fun onRecord() {
                Log.e(TAG,"onRecord: ")

            }

            override fun onRecordCancel() {
                Log.e(TAG,"onRecordCancel: ")
            }

            override fun onRecordFinish() {
                Log.e(TAG,"onRecordFinish: ")
                startPauseVideo()
            }
        })
    }

    /**
     * Swaps the capture button for the recorded button and shows the well-done text; tapping the
     * recorded button resets isPlaying and asks the presenter for the preview. The timer is
     * cancelled before presenter.onStopVideo.
     */
    private fun stoppedVideoRecording() {
        if (requireView().findViewById<RecordButton>(R.id.btnCapture) != null) {
            requireView().findViewById<RecordButton>(R.id.btnCapture).gone()
            requireView().findViewById<AppCompatImageButton>(R.id.btnVideoRecorded).show()
            requireView().findViewById<TextView>(R.id.progress_text).text =
                Localization.dictionary.global_shared_wellDone
            requireView().findViewById<AppCompatImageButton>(R.id.btnVideoRecorded).setOnClickListener {
                isPlaying = false
                presenter.showPreview()
            }
            timer.cancel()
            presenter.onStopVideo()
        }
    }

    /**
     * Camera is checked before audio, and each branch returns after adding one request fragment,
     * so only one request is on screen and permissionGranted re-enters here.
     */
    private fun checkPermissionBeforeStartCamera() {
        if (checkIsNeedToShowCameraPermission()) {
            startPermissionFragment(Manifest.permission.CAMERA)
            return
        }

        if (checkIsNeedToRecordAudioPermission()) {
            startPermissionFragment(Manifest.permission.RECORD_AUDIO)
            return
        }

        initCamera()
    }

    private fun initCamera() {
        // Hides the permission notice first, because reaching this point means both permissions
        // are granted.
        changeCameraPermissionLayoutVisibility(false)
        requireView().findViewById<CameraView>(R.id.camera_video_recording).apply {
            // Tying the camera to viewLifecycleOwner lets CameraView open and close with the view.
            setLifecycleOwner(viewLifecycleOwner)
            addCameraListener(cameraListener)
            // Audio is enabled because RECORD_AUDIO was checked in
            // checkPermissionBeforeStartCamera.
            audio = Audio.ON
            engine = Engine.CAMERA2
            facing = Facing.FRONT
            mapGesture(Gesture.TAP, GestureAction.AUTO_FOCUS)
            mode = Mode.VIDEO
            preview = Preview.GL_SURFACE
            setUseDeviceOrientation(false)
            setHdr(Hdr.ON)
        }
        setListeners()
    }

    /**
     * Toggle: with isPlaying false, a press sets it true, calls presenter.onCaptureClicked, hides
     * the tutorial and starts the timer; the next press sets it false and runs
     * stoppedVideoRecording.
     */
    private fun startPauseVideo() {
        if (isPlaying) {
            isPlaying = false
            stoppedVideoRecording()
            return
        }
        isPlaying = true
        presenter.onCaptureClicked()
        requireView().findViewById<ConstraintLayout>(R.id.video_recording_tutorial_layout).gone()
        startTimer()
    }

    /**
     * The also block returns the presenter unchanged; its only effect is installing the touch
     * listener.
     */
    private fun setListeners() = presenter.also {
        requireView().findViewById<RecordButton>(R.id.btnCapture).setOnTouchListener(object :
            View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                // Only ACTION_DOWN toggles, so one press is one toggle, not one per move or
                // release event.
                if (event?.action == MotionEvent.ACTION_DOWN) {
                    startPauseVideo()
                }
                // The event is still passed to the button's own onTouchEvent, so RecordButton's
                // built-in handling keeps working; true is returned when there is no view.
                return v?.onTouchEvent(event) ?: true
            }
        })
    }



    private fun checkIsNeedToShowCameraPermission(): Boolean {
        return ActivityCompat.checkSelfPermission(
            requireContext(),
            Manifest.permission.CAMERA
        ) != PackageManager.PERMISSION_GRANTED
    }

    private fun checkIsNeedToRecordAudioPermission(): Boolean {
        return ActivityCompat.checkSelfPermission(
            requireContext(),
            Manifest.permission.RECORD_AUDIO
        ) != PackageManager.PERMISSION_GRANTED
    }

    private fun startPermissionFragment(permission: String) {
        // The listener is set directly on the instance so grant and deny results come back to this
        // fragment.
        val permissionRequestFragment = PermissionRequestFragment().also {
            it.mListener = this
        }
        val bundle = Bundle()
        bundle.putString(PermissionRequestFragment.PERMISSION_NAME, permission)
        permissionRequestFragment.arguments = bundle

        // Added under PermissionRequestFragment.TAG so removePermissionFragment can find it again.
        childFragmentManager
            .beginTransaction()
            .add(R.id.fragment_permission, permissionRequestFragment, PermissionRequestFragment.TAG)
            .commit()
    }

    private fun removePermissionFragment() {
        val frag =
            childFragmentManager.findFragmentByTag(PermissionRequestFragment.TAG)

        // An IllegalStateException from the commit is logged instead of crashing the fragment.
        try {
            childFragmentManager.beginTransaction().remove(frag!!).commit()
        } catch (e: IllegalStateException) {
            Log.e(TAG, e.toString())
        }
    }

    private fun startTimer() {
        if (::timer.isInitialized) {
            timer.cancel()
        }
        // Counts down the full duration, ticking once per 1000 ms.
        timer = object : CountDownTimer(duration.toLong(), 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Example: millisUntilFinished 65400 gives 65 whole seconds, so min is 1 and
                // seconds is 5, and the text becomes "01:05".
                val seconds: Long = millisUntilFinished / 1000 % 60
                val min = millisUntilFinished / 1000 / 60
                var minText: String
                var sec: String
                if (min < 10) {
                    minText = "0$min"
                } else {
                    minText = min.toString()
                }
                minText += ":"
                if (seconds < 10) {
                    sec = "0$seconds"
                } else {
                    sec = seconds.toString()
                }
                val finalText = minText + sec
                // Writes the countdown only while recording and before the recorded button
                // appears, so the well-done text is not overwritten by a late tick.
                if (requireView().findViewById<AppCompatImageButton>(R.id.btnVideoRecorded) != null) {
                    if (!requireView().findViewById<AppCompatImageButton>(R.id.btnVideoRecorded).isVisible
                        && isPlaying) {
                        requireView().findViewById<TextView>(R.id.progress_text).text = finalText
                    }
                }
            }

            // Nothing happens when the countdown ends; stopping comes from a press or from
            // RecordButton's onRecordFinish.
            override fun onFinish() {}
        }
        timer.start()
    }

    /**
     * progress_text starts with the tap-when-ready prompt, then the countdown and finally the
     * well-done text replace it.
     */
    override fun setTranslation() {
        requireView().findViewById<AppCompatTextView>(R.id.video_recording_instruction).text = Localization.dictionary.video_preparations_instructions_mobile
        requireView().findViewById<TextView>(R.id.progress_text).text = Localization.dictionary.video_preparations_tapWhenReady_mobile
    }

    private fun setDesign() {
    }
}
