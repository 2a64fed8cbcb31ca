/*
 * Runs the face liveness screen: it checks the camera permission, sets up a front-facing
 * CameraView, and streams JPEG-encoded preview frames to the presenter once the user accepts the
 * instructions dialog. Control is split between the two sides. onActivityCreated binds the view to
 * the presenter, calls the presenter's onStart and applies theme colors. The lifecycle onStart
 * then either starts the camera or adds a child PermissionRequestFragment, whose callbacks lead
 * back to initCamera and presenter.startRecognize. After that the presenter calls the show and
 * hide methods, which swap overlay frames in the layout. Most of those methods post their work
 * through runOnUiThread, so they can be called from other threads.
 */
package com.sdk.getidlib.ui.features.liveness

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageFormat
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.graphics.YuvImage
import android.os.Build
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.Log
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import com.otaliastudios.cameraview.CameraView
import com.otaliastudios.cameraview.controls.Audio
import com.otaliastudios.cameraview.controls.Engine
import com.otaliastudios.cameraview.controls.Facing
import com.otaliastudios.cameraview.controls.Hdr
import com.otaliastudios.cameraview.controls.Mode
import com.otaliastudios.cameraview.controls.Preview
import com.otaliastudios.cameraview.frame.Frame
import com.otaliastudios.cameraview.frame.FrameProcessor
import com.otaliastudios.cameraview.gesture.Gesture
import com.otaliastudios.cameraview.gesture.GestureAction
import com.sdk.getidlib.R
import com.sdk.getidlib.app.common.PermissionRequestFragment
import com.sdk.getidlib.app.common.objects.Const
import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.app.common.objects.ThemeInstance
import com.sdk.getidlib.app.utils.ColorTransparentUtils
import com.sdk.getidlib.app.utils.addTint
import com.sdk.getidlib.app.utils.gone
import com.sdk.getidlib.app.utils.hide
import com.sdk.getidlib.app.utils.isVisible
import com.sdk.getidlib.app.utils.show
import com.sdk.getidlib.config.GetIDSDK
import com.sdk.getidlib.helpers.BitmapUtil
import com.sdk.getidlib.presentation.features.liveness.LivenessContract
import com.sdk.getidlib.presentation.global.setView
import com.sdk.getidlib.ui.global.BaseFragment
import com.sdk.getidlib.utils.ColorUtils
import java.io.ByteArrayOutputStream

/**
 * Acts as the presenter's view and as the listener for the child permission fragment's result, so
 * permission outcomes come back through permissionGranted and permissionDenied.
 */
class LivenessFragment : BaseFragment<LivenessContract.Presenter>(), LivenessContract.View, PermissionRequestFragment.Listener {

    companion object {
        /**
         * Log tag for the caught IllegalStateException in removePermissionFragment.
         */
        val TAG = LivenessFragment::class.java.simpleName
    }

    override val layoutRes: Int = R.layout.fragment_liveness

    /**
     * Инстанс презентера для фрагмента [LivenessFragment]
     */
    override val presenter: LivenessContract.Presenter by lazy { GetIDSDK.di!!.presentation.livenessCheck() }

    /**
     * The view is attached to the presenter before presenter.onStart runs, so the presenter can
     * already call view methods while starting. setDesign comes after and needs the inflated view
     * because it uses requireView.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        presenter.run {
            setView(this@LivenessFragment)
            onStart()
        }
        setDesign()
    }

    /**
     * Applies colors from ThemeInstance.theme to the permission panel, the info, task, command and
     * status dialogs, and their buttons. Most lookups use safe calls and are skipped when the view
     * or its background is absent.
     */
    private fun setDesign() {

        requireView().findViewById<ConstraintLayout>(R.id.clCameraPermission)?.background?.setTint(
            ColorUtils.parse(ThemeInstance.theme.primaryBackgroundColor))
        // The settings button text uses a color that ColorTransparentUtils.transparentColor90
        // derives from the hex form of primaryButtonTextColor, not the plain parsed color.
        requireView().findViewById<AppCompatTextView>(R.id.tvGoToSettings)?.setTextColor(
            ColorTransparentUtils.transparentColor90(ColorUtils.getHex(
                ThemeInstance.theme.primaryButtonTextColor)))
        requireView().findViewById<AppCompatImageView>(R.id.ivTask).setColorFilter(
            ColorUtils.parse(ThemeInstance.theme.primaryButtonBackgroundColor),
            android.graphics.PorterDuff.Mode.SRC_IN)
        requireView().findViewById<AppCompatImageView>(R.id.ivSadSmile)?.
            setColorFilter(
                ColorUtils.parse(ThemeInstance.theme.primaryButtonBackgroundColor), android.graphics.PorterDuff.Mode.SRC_IN)
        // A single tinted drawable instance is set as the leading icon of all three checklist
        // rows, so a change to it shows on all three.
        val done = AppCompatResources.getDrawable(requireContext(), R.drawable.ic_done)
        done.addTint( ColorUtils.getHex(
            ThemeInstance.theme.successColor), true)
        requireView().findViewById<AppCompatTextView>(R.id.tvFaceInFrame)?.setCompoundDrawablesWithIntrinsicBounds(done, null, null, null)
        requireView().findViewById<TextView>(R.id.tvOnlyYouInFrame)?.setCompoundDrawablesWithIntrinsicBounds(done, null, null, null)
        requireView().findViewById<AppCompatTextView>(R.id.tvFaceIsWellLit)?.setCompoundDrawablesWithIntrinsicBounds(done, null, null, null)

        requireView().findViewById<AppCompatImageView>(R.id.ivStatusDialogAccept).
            setColorFilter(
                ColorUtils.parse(ThemeInstance.theme.primaryButtonBackgroundColor), android.graphics.PorterDuff.Mode.SRC_IN)
        requireView().findViewById<AppCompatTextView>(R.id.tvAccept)?.setTextColor(ColorUtils.parse(ThemeInstance.theme.primaryButtonTextColor))
        requireView().findViewById<AppCompatTextView>(R.id.tvPermissionDescription)?.setTextColor( ColorUtils.parse(ThemeInstance.theme.secondaryTextColor))
        requireView().findViewById<AppCompatTextView>(R.id.tvGoToSettings)?.background?.setColorFilter(ColorUtils.parse(
            ThemeInstance.theme.primaryButtonBackgroundColor),
            android.graphics.PorterDuff.Mode.SRC_IN)



        // The info dialog's accept button image is a gradient drawable tinted with the primary
        // button background color, and its label is drawn on top in the button text color.
        val acceptBackground = AppCompatResources.getDrawable(requireContext(), R.drawable.ic_btn_main_gradient_short)
        acceptBackground.addTint(ColorUtils.getHex(ThemeInstance.theme.primaryButtonBackgroundColor), true)
        requireView().findViewById<AppCompatImageView>(R.id.ivInfoDialogAccept).
            setImageDrawable(acceptBackground)

        requireView().findViewById<AppCompatTextView>(R.id.tvInfoDialogAccept)?.setTextColor( ColorUtils.parse(ThemeInstance.theme.primaryButtonTextColor))
        // All four dialog containers share mobileCameraBackgroundColor as the tint of their
        // background.
        requireView().findViewById<ConstraintLayout>(R.id.livenessInfoDialogConstraint)?.background?.setTint(
            ColorUtils.parse(ThemeInstance.theme.mobileCameraBackgroundColor))
        requireView().findViewById<ConstraintLayout>(R.id.livenessCheckStatusDialogConstraint)?.background?.setTint(
            ColorUtils.parse(ThemeInstance.theme.mobileCameraBackgroundColor))
        requireView().findViewById<ConstraintLayout>(R.id.livenessCommandDialogConstraint)?.background?.setTint(
            ColorUtils.parse(ThemeInstance.theme.mobileCameraBackgroundColor))
        requireView().findViewById<ConstraintLayout>(R.id.livenessTaskDialogConstraint)?.background?.setTint(
            ColorUtils.parse(ThemeInstance.theme.mobileCameraBackgroundColor))
    }

    /**
     * Runs on every start of the fragment, so the permission is checked again, for example after
     * returning from system settings. When it is granted, initCamera and presenter.startRecognize
     * run again each time.
     */
    override fun onStart() {
        super.onStart()
        checkPermissionBeforeStartCamera()
    }

    /**
     * When true, shows the permission panel with localized texts and routes the settings button to
     * the presenter. When false, hides the panel and clears that listener, so a hidden button
     * cannot trigger the presenter.
     */
    override fun changeCameraPermissionLayoutVisibility(visibility: Boolean){
        if (visibility) {
            requireView().findViewById<ConstraintLayout>(R.id.clCameraPermission).show()
            requireView().findViewById<AppCompatTextView>(R.id.tvPermissionDescription).text = Localization.dictionary.global_shared_accessToCameraDescription_mobile
            requireView().findViewById<AppCompatTextView>(R.id.tvGoToSettings).text = Localization.dictionary.global_shared_goToSettings_mobile
            requireView().findViewById<AppCompatTextView>(R.id.tvGoToSettings).setOnClickListener {
                presenter.onClickToGoSettings()
            }
        }
        else {
            requireView().findViewById<ConstraintLayout>(R.id.clCameraPermission).gone()
            requireView().findViewById<AppCompatTextView>(R.id.tvGoToSettings).setOnClickListener(null)
        }
    }

    /**
     * Opens the system app-details screen for this app's package through a "package" URI, where
     * the user can grant the camera permission by hand.
     */
    override fun openAppSettings() {
        val intent = Intent().apply {
            action = android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            data = android.net.Uri.fromParts("package", requireActivity().packageName, null)
        }
        startActivity(intent)
    }

    /**
     * The info dialog appears only when neither the status dialog nor the command dialog is
     * visible, so it never covers a result or a task confirmation. Accepting it hides it, notifies
     * the presenter and only then starts frame streaming.
     */
    override fun showLivenessInfoDialog() {
        if (!requireView().findViewById<FrameLayout>(R.id.frameLivenessCheckStatusDialog).isVisible &&
            !requireView().findViewById<FrameLayout>(R.id.frameLivenessCommandDialog).isVisible ) {
            requireView().findViewById<FrameLayout>(R.id.frameLivenessInfoDialog).show()
            requireView().findViewById<AppCompatImageView>(R.id.ivInfoDialogAccept).setOnClickListener {
                requireView().findViewById<FrameLayout>(R.id.frameLivenessInfoDialog).gone()
                presenter.onClickStatusInfoDialog()
                // Called by CameraView for each preview frame. The frame bytes are treated as
                // NV21, turned into a JPEG at Const.QUALITY_IMAGE_ENCODE, decoded to a Bitmap,
                // then scaled, rotated, mirrored and compressed again, and the resulting bytes go
                // to presenter.sendFrame.
                val frameProcessor = FrameProcessor { frame: Frame ->
                    val size = frame.size
                    // A null strides argument makes YuvImage assume packed rows of exactly width
                    // bytes, and the crop Rect below covers the whole frame.
                    val yuvImage = YuvImage(
                        frame.getData<ByteArray>(), ImageFormat.NV21, size.width, size.height, null)
                    val baos = ByteArrayOutputStream()
                    yuvImage.compressToJpeg(
                        Rect(0, 0, size.width, size.height),
                        Const.QUALITY_IMAGE_ENCODE,
                        baos
                    )

                    val bytes = baos.toByteArray()
                    val bitmapBase = BitmapFactory.decodeByteArray(
                        bytes,
                        0,
                        bytes.size)
                    // The 270-degree rotation and the mirror are fixed and do not follow device
                    // rotation, matching setUseDeviceOrientation(false) in initCamera.
                    val scaledBitmap = with(BitmapUtil) { bitmapBase.scale() }
                    val rotatedBitmap = with(BitmapUtil) { scaledBitmap.rotate(270f) }
                    val mirroredBitmap = with(BitmapUtil) { rotatedBitmap.mirrorImage() }
                    val stream = ByteArrayOutputStream()
                    // This second JPEG encoding uses quality 75, independent of the constant used
                    // for the first encoding above.
                    mirroredBitmap.compress(Bitmap.CompressFormat.JPEG, 75, stream)
                    val byteArray: ByteArray = stream.toByteArray()
                    presenter.sendFrame(byteArray)
                }

                val cameraView = requireView().findViewById<CameraView>(R.id.camera)
                // The processor is attached only after the user accepts the info dialog, so no
                // frames are sent while the instructions are on screen. One that an earlier start
                // attached is dropped first, so frames are not sent twice.
                cameraView.clearFrameProcessors()
                cameraView.addFrameProcessor(frameProcessor)
            }
        }
    }

    /**
     * Success result: the done icon tinted with successColor and a finish button that reports back
     * through presenter.onClickStatusOkDialog.
     */
    override fun showLivenessCheckStatusOk(){
        showLivenessStatusDialog(R.drawable.ic_done_empty, ColorUtils.parse(ThemeInstance.theme.successColor), Localization.dictionary.global_shared_wellDone,
            Localization.dictionary.liveness_session_success,
            Localization.dictionary.global_shared_finish){
            presenter.onClickStatusOkDialog()
        }
    }

    /**
     * Error result: the cross icon tinted with errorColor, with the caller's text as the
     * description.
     */
    override fun showLivenessCheckStatusError(text: String){
        showLivenessStatusDialog(R.drawable.ic_cross, ColorUtils.parse(ThemeInstance.theme.errorColor), Localization.dictionary.global_shared_error,
            text,
            Localization.dictionary.global_shared_okGotIt){
            presenter.onClickStatusErrorDialog()
        }
    }
    /**
     * Warning result: the warning icon tinted with warningColor. It shares the status frame with
     * the success and error dialogs, so whichever is shown last replaces the others.
     */
    override fun showLivenessWarning(text: String){
        showLivenessStatusDialog(R.drawable.ic_warning, ColorUtils.parse(ThemeInstance.theme.warningColor), Localization.dictionary.global_session_warning,
            text,
            Localization.dictionary.global_shared_okGotIt){
            presenter.onClickStatusWarningDialog()
        }
    }

    /**
     * Builds a three-line warning. For example, detected "smile" and task "turnLeft" give the
     * follow-instructions text, then a newline and space, the detected label and the smile action
     * name, then a newline and space, the expected label and the turn-left action name.
     */
    override fun showLivenessWarningOtherAction(detected: String, task: String) {
        showLivenessWarning(Localization.dictionary.liveness_errors_followInstructions + "\n " +
            Localization.dictionary.liveness_session_detectedTask + " " + getCorrectError(detected) + "\n " +
            Localization.dictionary.liveness_session_expectedTask + " " + getCorrectError(task))
    }

    /**
     * Maps the six known action keys to their localized names. Any other key, including an empty
     * string, is returned unchanged, so "nod" is shown as "nod".
     */
    private fun getCorrectError(task: String): String {
        var correctTask= ""
        when(task){
            "tiltLeft" -> {
                correctTask = Localization.dictionary.liveness_actions_tiltLeftActionName
            }
            "closeEyes" -> {
                correctTask = Localization.dictionary.liveness_actions_closeEyesActionName
            }
            "tiltRight" -> {
                correctTask = Localization.dictionary.liveness_actions_tiltRightActionName
            }
            "turnRight" -> {
                correctTask = Localization.dictionary.liveness_actions_turnRightActionName
            }
            "smile" -> {
                correctTask = Localization.dictionary.liveness_actions_smileActionName
            }
            "turnLeft" -> {
                correctTask = Localization.dictionary.liveness_actions_turnLeftActionName
            }
            else -> {correctTask = task }
        }
        return correctTask
    }


    /**
     * Posts to the UI thread so callers on other threads can use it. It hides the info dialog,
     * fills the shared status frame and replaces the accept listener on each call, so only the
     * latest onClick runs. A click hides the frame before the callback runs.
     */
    private fun showLivenessStatusDialog(@DrawableRes image: Int, @ColorInt imageColor: Int, title: String, description: String, buttonTitle: String, onClick: ()-> Unit){
        requireActivity().runOnUiThread {
            if(requireView().findViewById<FrameLayout>(R.id.frameLivenessCheckStatusDialog) != null) {
                requireView().findViewById<FrameLayout>(R.id.frameLivenessInfoDialog)?.gone()
                requireView().findViewById<FrameLayout>(R.id.frameLivenessCheckStatusDialog).show()
                requireView().findViewById<AppCompatImageView>(R.id.ivStatus)?.setImageResource(image)
                // Only the background of the status icon is tinted; the icon drawable itself keeps
                // its own colors.
                requireView().findViewById<AppCompatImageView>(R.id.ivStatus)?.background?.setColorFilter(PorterDuffColorFilter(imageColor, PorterDuff.Mode.SRC_IN))
                requireView().findViewById<AppCompatTextView>(R.id.tvTitle).text = title
                requireView().findViewById<AppCompatTextView>(R.id.tvDescription).text = description
                requireView().findViewById<AppCompatTextView>(R.id.tvStatusDialogAccept).text = buttonTitle
                requireView().findViewById<AppCompatTextView>(R.id.tvDescription).setTextColor( ColorUtils.parse(ThemeInstance.theme.secondaryTextColor))
                requireView().findViewById<AppCompatTextView>(R.id.tvTitle).setTextColor( ColorUtils.parse(ThemeInstance.theme.cameraOverlayTextColor))
                requireView().findViewById<AppCompatTextView>(R.id.tvStatusDialogAccept).setTextColor( ColorUtils.parse(ThemeInstance.theme.primaryButtonTextColor))
                requireView().findViewById<AppCompatImageView>(R.id.ivStatusDialogAccept).setOnClickListener {
                    requireView().findViewById<FrameLayout>(R.id.frameLivenessCheckStatusDialog).gone()
                    onClick()
                }
            }
        }
    }

    /**
     * Confirms a completed task. It hides the info and task frames, shows the command frame with a
     * success icon and gives a 150 ms vibration.
     */
    override fun showLivenessCommandGood() {
        requireActivity().runOnUiThread {
            requireView().findViewById<FrameLayout>(R.id.frameLivenessInfoDialog)?.gone()
            requireView().findViewById<FrameLayout>(R.id.frameLivenessTaskDialog)?.gone()
            requireView().findViewById<FrameLayout>(R.id.frameLivenessCommandDialog)?.show()
           // random() picks one of these two phrases on each call, so repeated confirmations can
           // differ.
           val goodList= arrayOf(Localization.dictionary.global_shared_wellDone,Localization.dictionary.liveness_session_taskComplete)
           requireView().findViewById<AppCompatTextView>(R.id.tvCommand)?.text = goodList.random()
            requireView().findViewById<AppCompatTextView>(R.id.tvCommand).setTextColor( ColorUtils.parse(ThemeInstance.theme.cameraOverlayTextColor))
            requireView().findViewById<AppCompatImageView>(R.id.ivCommand)?.background?.setColorFilter(PorterDuffColorFilter(ColorUtils.parse(ThemeInstance.theme.successColor), PorterDuff.Mode.SRC_IN))
            requireView().findViewById<AppCompatImageView>(R.id.ivCommand)?.setImageResource(R.drawable.ic_done_empty)

            // On API 26 and later the one-shot VibrationEffect uses the default amplitude. Older
            // versions fall back to the duration-only vibrate call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val vibrator = requireContext().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                vibrator.vibrate(
                    VibrationEffect.createOneShot(
                        150,
                        VibrationEffect.DEFAULT_AMPLITUDE
                    )
                )
            } else {
                // deprecated in API 26
                val vibrator = requireContext().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                vibrator.vibrate(150)
            }
        }
    }

    /**
     * Shared by the four showLivenessCommand methods. It hides the command and info frames and
     * shows the task frame with the face icon and the given instruction, tinted with
     * cameraOverlayTextColor.
     */
    private fun updateLivenessCommand(text: String) {
        requireActivity().runOnUiThread {
            requireView().findViewById<FrameLayout>(R.id.frameLivenessCommandDialog)?.gone()
            requireView().findViewById<FrameLayout>(R.id.frameLivenessInfoDialog)?.gone()
            requireView().findViewById<FrameLayout>(R.id.frameLivenessTaskDialog)?.show()
            requireView().findViewById<AppCompatImageView>(R.id.ivTask)?.setImageResource(R.drawable.ic_face_simplified)
            requireView().findViewById<AppCompatTextView>(R.id.tvTask)?.text = text
            requireView().findViewById<AppCompatTextView>(R.id.tvTask)?.setTextColor( ColorUtils.parse(ThemeInstance.theme.cameraOverlayTextColor))
            // Tints the drawable itself with the overlay text color; the color filter that
            // setDesign put on ivTask stays on the view.
            requireView().findViewById<AppCompatImageView>(R.id.ivTask)?.drawable?.setTint(ColorUtils.parse(ThemeInstance.theme.cameraOverlayTextColor))
        }
    }

    /**
     * The four command methods differ only in the localized instruction they pass to
     * updateLivenessCommand.
     */
    override fun showLivenessCommandSmile() {
        updateLivenessCommand(Localization.dictionary.liveness_actions_smileCommand)

    }

    override fun showLivenessCommandCloseEyes() {
        updateLivenessCommand(Localization.dictionary.liveness_actions_closeEyesCommand)
    }

    override fun showLivenessCommandTurnRight() {
        updateLivenessCommand(Localization.dictionary.liveness_actions_turnRightCommand)
    }

    override fun showLivenessCommandTurnLeft() {
        updateLivenessCommand(Localization.dictionary.liveness_actions_turnLeftCommand)
    }

    /**
     * Hides the task frame and the command frame together; it uses hide() where the other methods
     * use gone().
     */
    override fun hideLivenessCommandDialog() {
        requireActivity().runOnUiThread {
            requireView().findViewById<FrameLayout>(R.id.frameLivenessTaskDialog)?.hide()
            requireView().findViewById<FrameLayout>(R.id.frameLivenessCommandDialog)?.hide()
        }
    }

    /**
     * Closes the shared status frame, so it also removes a success or error dialog if one is
     * currently shown.
     */
    override fun hideLivenessWarning() {
        requireActivity().runOnUiThread {
            requireView().findViewById<FrameLayout>(R.id.frameLivenessCheckStatusDialog)?.gone()

        }
    }

    //region PERMISSION
    override fun permissionGranted(permissionName: String) {
        // The camera is configured first, and the now-finished request fragment is removed
        // afterwards.
        initCamera()
        removePermissionFragment()
    }

    /**
     * The presenter is told about the denial before the request fragment is removed.
     */
    override fun permissionDenied(messageDenied: String?) {
        presenter.permissionDenied()
        removePermissionFragment()
    }

    /**
     * Starts the camera at once when the permission is already granted. Otherwise a child
     * PermissionRequestFragment asks for it, and its listener callbacks carry on from there.
     */
    private fun checkPermissionBeforeStartCamera() {
        if (checkIsNeedToShowCameraPermission().not()) {
            initCamera()
        } else {
            startPermissionFragment(Manifest.permission.CAMERA)
        }
    }

    /**
     * Hides the permission panel and configures the front camera: no audio, the Camera2 engine,
     * picture mode, a GL surface preview, HDR on and tap-to-focus. presenter.startRecognize is
     * called only after this setup. No frames are processed until the info dialog is accepted.
     */
    private fun initCamera() {
        changeCameraPermissionLayoutVisibility(false)
        val cameraView = requireView().findViewById<CameraView>(R.id.camera)
        // Ties the camera to the view lifecycle, so CameraView opens and closes it as that
        // lifecycle changes instead of through explicit calls.
        cameraView.setLifecycleOwner(viewLifecycleOwner)
        cameraView.setAudio(Audio.OFF)
        cameraView.setEngine(Engine.CAMERA2)
        cameraView.setFacing(Facing.FRONT)
        cameraView.setUseDeviceOrientation(false)
        cameraView.mapGesture(Gesture.TAP, GestureAction.AUTO_FOCUS)
        cameraView.setMode(Mode.PICTURE)
        cameraView.setPreview(Preview.GL_SURFACE)
        cameraView.setHdr(Hdr.ON)
        presenter.startRecognize()
    }

    /**
     * Returns true when the camera permission is not yet granted, which means a request is needed.
     */
    private fun checkIsNeedToShowCameraPermission(): Boolean {
        return ActivityCompat.checkSelfPermission(
            requireContext(),
            Manifest.permission.CAMERA
        ) != PackageManager.PERMISSION_GRANTED
    }

    /**
     * The listener is set directly on the new fragment, and the requested permission is passed in
     * its arguments under PermissionRequestFragment.PERMISSION_NAME.
     */
    private fun startPermissionFragment(permission: String) {
        val fragment = PermissionRequestFragment()
        fragment.mListener = this

        val args = Bundle()
        args.putString(PermissionRequestFragment.PERMISSION_NAME, permission)

        fragment.arguments = args

        // The permission fragment is added with PermissionRequestFragment.TAG, and
        // removePermissionFragment finds it again by that tag. childFragmentManager throws if the
        // fragment is not attached; it restores the permission fragment into this fragment's
        // layout only once that layout exists.
        childFragmentManager
            .beginTransaction()
            .add(R.id.fragment_permission, fragment, PermissionRequestFragment.TAG)
            .commit()
    }

    /**
     * Does nothing when no fragment carries the tag. A commit made after the state has been saved
     * throws IllegalStateException, which is caught and logged, so a late permission callback does
     * not crash the screen.
     */
    private fun removePermissionFragment() {
        val permissionCameraFragment =
            childFragmentManager.findFragmentByTag(PermissionRequestFragment.TAG)
        permissionCameraFragment?.let {
            try {
                childFragmentManager
                    .beginTransaction()
                    .remove(it)
                    .commit()
            } catch (e: IllegalStateException) {
                Log.e(TAG, e.toString())
            }
        }
    }

    /**
     * Fills the info dialog's title, checklist rows and accept label from Localization.dictionary.
     */
    override fun setTranslation() {
        requireView().findViewById<AppCompatTextView>(R.id.tvLivenessTitle).text = Localization.dictionary.liveness_info_title
        requireView().findViewById<AppCompatTextView>(R.id.tvFaceInFrame).text = Localization.dictionary.liveness_info_faceInFrame
        requireView().findViewById<TextView>(R.id.tvOnlyYouInFrame).text = Localization.dictionary.liveness_info_alone
        requireView().findViewById<AppCompatTextView>(R.id.tvFaceIsWellLit).text = Localization.dictionary.liveness_info_wellLit
        requireView().findViewById<AppCompatTextView>(R.id.tvInfoDialogAccept).text = Localization.dictionary.liveness_preparations_next_mobile
    }


    //endregion
}
