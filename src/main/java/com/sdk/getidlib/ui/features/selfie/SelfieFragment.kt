/*
 * Runs the selfie step: it shows a front-camera preview, crops each captured snapshot to the
 * on-screen overlay frame and hands the result to the presenter. onViewCreated checks the camera
 * permission. If it is missing, a child PermissionRequestFragment is added, and its listener
 * callbacks either start the camera or report the denial to the presenter. onActivityCreated binds
 * the presenter by calling setView and then onStart, and applies theme colours. A capture goes
 * from the button to the presenter, which calls takePicture. The camera listener then passes the
 * picture through convertToBitmap and resizeBitmapByFrame back to presenter.onPictureTaken.
 */
package com.sdk.getidlib.ui.features.selfie

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.View
import androidx.core.app.ActivityCompat
import com.otaliastudios.cameraview.BitmapCallback
import com.otaliastudios.cameraview.CameraListener
import com.otaliastudios.cameraview.PictureResult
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
import com.sdk.getidlib.app.common.objects.ThemeInstance
import com.sdk.getidlib.app.utils.gone
import com.sdk.getidlib.app.utils.setVisibility
import com.sdk.getidlib.app.utils.show
import com.sdk.getidlib.config.GetIDSDK
import com.sdk.getidlib.presentation.features.selfie.SelfieContract
import com.sdk.getidlib.presentation.global.setView
import com.sdk.getidlib.ui.global.BaseFragment
import com.sdk.getidlib.utils.ColorUtils
import kotlinx.android.synthetic.main.fragment_selfie.*
import java.io.File

/**
 * Serves both as the presenter's view and as the listener that the permission fragment reports its
 * result to.
 */
internal class SelfieFragment : BaseFragment<SelfieContract.Presenter>(), SelfieContract.View,
    PermissionRequestFragment.Listener {
    override val layoutRes = R.layout.fragment_selfie

    /**
     * Resolved from the SDK's dependency container on first access; the `!!` throws if GetIDSDK.di
     * is still null at that moment.
     */
    override val presenter: SelfieContract.Presenter by lazy { GetIDSDK.di!!.presentation.selfie() }

    private fun setViews() {
    }

    companion object {
        val TAG: String = SelfieFragment::class.java.simpleName
        /**
         * Every takeVideo call records to this same name inside the app's private filesDir.
         */
        const val VIDEO_NAME: String = "video.mp4"
    }

    /**
     * Registered in initCamera and unregistered in onDestroyView; every picture result is passed
     * to convertToBitmap.
     */
    private val mCameraListener: CameraListener = object : CameraListener() {
        override fun onPictureTaken(result: PictureResult) {
            convertToBitmap(result)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setViews()
        val presenter = this.presenter
        // setView must come before onStart so the presenter already has this view when it starts
        // calling back into it.
        presenter.setView(this)
        presenter.onStart()
        setDesign()
    }

    /**
     * Colours come from theme strings parsed by ColorUtils; SRC_IN keeps each drawable's shape and
     * alpha but replaces its colour.
     */
    private fun setDesign() {
        viewOverlayFrame.drawable.setTint(
            ColorUtils.parse(
                ThemeInstance.theme.accentColor
            )
        )
        btnCapture?.drawable?.setTint(
            ColorUtils.parse(
                ThemeInstance.theme.mobileCameraButtonColor
            )
        )
        ivSadSmile?.setColorFilter(
            ColorUtils.parse(ThemeInstance.theme.accentColor),
            android.graphics.PorterDuff.Mode.SRC_IN
        )
        tvPermissionDescription?.setTextColor(
            ColorUtils.parse(
                ThemeInstance.theme.secondaryTextColor
            )
        )
        tvGoToSettings?.background?.setColorFilter(
            ColorUtils.parse(
                ThemeInstance.theme.primaryButtonBackgroundColor
            ), android.graphics.PorterDuff.Mode.SRC_IN
        )
        tvGoToSettings?.setTextColor(
            ColorUtils.parse(
                ThemeInstance.theme.primaryButtonTextColor
            )
        )

        clCameraPermission?.background?.setTint(
            ColorUtils.parse(
                ThemeInstance.theme.primaryBackgroundColor
            )
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The permission check runs here, so the camera is only configured once the view hierarchy
        // exists.
        checkPermissionBeforeStartCamera()
    }

    override fun onDestroyView() {
        // Pairs with addCameraListener in initCamera; it runs before super while the synthetic
        // camera view is still reachable.
        camera.removeCameraListener(mCameraListener)
        super.onDestroyView()
    }

    /**
     * True shows the permission panel with localized text and wires the settings button; false
     * hides the panel and detaches the click handler.
     */
    override fun changeCameraPermissionLayoutVisibility(visibility: Boolean) {
        if (visibility) {
            clCameraPermission.show()
            tvPermissionDescription.text = Localization.dictionary.global_shared_accessToCameraDescription_mobile
            tvGoToSettings.text = Localization.dictionary.global_shared_goToSettings_mobile
            tvGoToSettings.setOnClickListener { presenter.onClickToGoSettings() }
        } else {
            clCameraPermission.gone()
            tvGoToSettings.setOnClickListener(null)
        }
    }

    override fun changePreviewVisibility(visibility: Boolean) {
        if (clPhotoPreview != null) {
            clPhotoPreview.setVisibility(visibility, true)
        }
        // INVISIBLE rather than gone keeps the button's layout space, so the surrounding views do
        // not shift while the preview is shown.
        if (visibility) btnCapture.visibility = View.INVISIBLE
        else btnCapture.show()
    }

    override fun openAppSettings() {
        val intent = Intent()
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        // Builds a "package:<name>" URI so the settings screen opens on this app's details page.
        val uri = Uri.fromParts("package", activity!!.packageName, null)
        intent.data = uri
        startActivity(intent)
    }

    override fun takePicture() {
        camera.takePictureSnapshot()
    }

    override fun takeVideo() {
        // The guard stops a second recording from starting while one is already running.
        if (!camera.isTakingVideo) {
            camera.takeVideoSnapshot(File(context!!.filesDir, VIDEO_NAME))
        }
    }

    override fun stopVideo() {
        if (camera.isTakingVideo) {
            camera.stopVideo()
        }
    }

    override fun blink() {
        blinkView.blink()
    }

    override fun showPreviewPicture(image: Bitmap) {
        ivPreview?.setImageBitmap(image)
    }

    override fun captureButtonAvailable() {
        btnCapture.isEnabled = true
    }

    override fun permissionGranted(permissionName: String) {
        initCamera()
        // The camera starts before the child fragment is removed; both callbacks end by removing
        // it.
        removePermissionFragment()
    }

    override fun permissionDenied(messageDenied: String?) {
        presenter.permissionDenied()
        removePermissionFragment()
    }

    private fun checkPermissionBeforeStartCamera() {
        // When the permission is already granted, no fragment is shown and the camera starts
        // straight away.
        if (checkIsNeedToShowCameraPermission()) {
            startPermissionFragment(Manifest.permission.CAMERA)
            return
        }

        initCamera()
    }

    private fun initCamera() {
        // Hides the permission panel in case it was shown by an earlier denial.
        changeCameraPermissionLayoutVisibility(false)

        camera.apply {
            // Binding to the view's lifecycle owner lets the camera open and close together with
            // this fragment's view.
            setLifecycleOwner(viewLifecycleOwner)
            addCameraListener(mCameraListener)

            audio = Audio.OFF
            engine = Engine.CAMERA2
            facing = Facing.FRONT
            mapGesture(Gesture.TAP, GestureAction.AUTO_FOCUS)
            mode = Mode.PICTURE
            preview = Preview.SURFACE
            setUseDeviceOrientation(false)
            hdr = Hdr.ON
        }

        setListeners()
    }

    private fun setListeners() {
        val presenter = this.presenter
        // Capture disables the button until captureButtonAvailable, Retake or Use Photo enables it
        // again, which blocks repeated captures while one is being processed.
        btnCapture.setOnClickListener { btnCapture.isEnabled = false; presenter.onCaptureClicked() }
        tvRetake.setOnClickListener { btnCapture.isEnabled = true; presenter.onRetakeClicked() }
        tvUsePhoto.setOnClickListener { btnCapture.isEnabled = true; presenter.onUsePhotoClicked() }
        tvRetake?.setTextColor(
            ColorUtils.parse(ThemeInstance.theme.mobileCameraButtonColor)
        )
        tvUsePhoto?.setTextColor(
            ColorUtils.parse(ThemeInstance.theme.mobileCameraButtonColor)
        )
    }

    override fun setTranslation() {
        tvRetake.setText(Localization.dictionary.global_shared_retake)
        tvUsePhoto.setText(Localization.dictionary.global_shared_usePhoto_mobile)
    }

    private fun checkIsNeedToShowCameraPermission(): Boolean {
        // Returns true when the camera permission is not yet granted.
        return ActivityCompat.checkSelfPermission(
            context!!,
            Manifest.permission.CAMERA
        ) != PackageManager.PERMISSION_GRANTED
    }

    private fun startPermissionFragment(permission: String) {
        val permissionFragment = PermissionRequestFragment()
        // The listener is set directly on the instance, and the permission name travels in the
        // arguments under PERMISSION_NAME.
        permissionFragment.mListener = this
        permissionFragment.arguments = Bundle().apply {
            putString(PermissionRequestFragment.PERMISSION_NAME, permission)
        }
        // Added under TAG so that removePermissionFragment can find it again.
        childFragmentManager.beginTransaction()
            .add(R.id.fragment_permission, permissionFragment, PermissionRequestFragment.TAG)
            .commit()
    }

    private fun convertToBitmap(result: PictureResult) {
        val startTime = System.currentTimeMillis()
        // Conversion is asynchronous; the presenter is called from the callback, not from this
        // method.
        result.toBitmap(object : BitmapCallback {
            override fun onBitmapReady(bitmap: Bitmap?) {
                // After the toast, execution continues: resizeBitmapByFrame returns null and the
                // presenter receives null.
                if (bitmap == null) {
                    showToast("bitmap == null")
                }

                val resizedBitmap = resizeBitmapByFrame(bitmap)
                presenter.onPictureTaken(resizedBitmap, requireContext())

                val timeInterval = System.currentTimeMillis() - startTime
                Log.d("NV21", "Conversion to Bitmap: ${timeInterval}ms")
            }
        })
    }

    /**
     * Maps the overlay's view coordinates into bitmap pixels. It uses a horizontal scale of bitmap
     * width over screen width and a vertical scale of bitmap height over camera view height.
     * Example: a 1080×1920 bitmap, a 720 px screen and a 1280 px camera view give a scale of 1.5
     * on both axes. An overlay at (60, 200) sized 600×800 then becomes a crop at (90, 300) sized
     * 900×1200.
     */
    private fun resizeBitmapByFrame(bitmap: Bitmap?): Bitmap? {
        if (bitmap == null) return null

        val heightRel = bitmap.width / resources.displayMetrics.widthPixels.toDouble()
        // Despite the names, heightRel scales x positions and widths, while widthRel scales y
        // positions and heights.
        val widthRel = bitmap.height.toDouble() / camera.height

        val heightFromTop = viewOverlayFrame.x * heightRel
        val widthFromLeft = viewOverlayFrame.y * widthRel
        val widthCrop = viewOverlayFrame.width * heightRel
        val heightCrop = viewOverlayFrame.height * widthRel

        return cropBitmap(
            bitmap = bitmap,
            x = heightFromTop,
            y = widthFromLeft,
            width = widthCrop,
            height = heightCrop
        )
    }

    private fun cropBitmap(
        bitmap: Bitmap,
        x: Double,
        y: Double,
        width: Double,
        height: Double
    ): Bitmap {
        // Fractions are truncated by toInt. createBitmap throws IllegalArgumentException if the
        // rectangle extends past the source bitmap's bounds.
        return Bitmap.createBitmap(
            bitmap,
            x.toInt(),
            y.toInt(),
            width.toInt(),
            height.toInt()
        )
    }

    private fun removePermissionFragment() {
        // Returns null when the fragment was never added, for example when the permission was
        // already granted, and in that case nothing happens.
        val permissionFragment = childFragmentManager.findFragmentByTag(PermissionRequestFragment.TAG)
        permissionFragment?.let {
            // A commit after the host's state has been saved throws IllegalStateException; here it
            // is logged rather than propagated.
            try {
                childFragmentManager.beginTransaction()
                    .remove(permissionFragment)
                    .commit()
            } catch (e: java.lang.IllegalStateException) {
                Log.e(TAG, e.toString())
            }
        }
    }
}
