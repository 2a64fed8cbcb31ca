/*
 * Runs a document-photo screen. On every start it checks the camera permission and either adds a
 * child permission-request fragment or configures the camera view directly, then wires the
 * capture, retake and use-photo buttons to the presenter. A snapshot goes from the camera listener
 * through bitmap conversion and a crop to the on-screen overlay frame, and the cropped bitmap is
 * handed to the presenter. The presenter calls back into this view to show the preview, blink,
 * open settings or show errors. One listener field is shared across starts: it is removed before
 * each re-add and again when the view is destroyed.
 */
package com.sdk.getidlib.ui.features.photo_document

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.net.Uri
import android.os.Bundle
import android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS
import android.util.Log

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
import com.sdk.getidlib.app.common.objects.ThemeInstance.Companion.theme
import com.sdk.getidlib.app.utils.gone
import com.sdk.getidlib.app.utils.hide
import com.sdk.getidlib.app.utils.setVisibility
import com.sdk.getidlib.app.utils.show
import com.sdk.getidlib.presentation.features.photo_document.PhotoDocumentContract
import com.sdk.getidlib.presentation.global.setView
import com.sdk.getidlib.ui.global.BaseFragment
import com.sdk.getidlib.utils.ColorUtils.parse
import kotlinx.android.synthetic.main.fragment_photo_document.*
import kotlinx.android.synthetic.main.fragment_photo_document.view.*

abstract class PhotoDocumentFragment : BaseFragment<PhotoDocumentContract.Presenter>(),
    PhotoDocumentContract.View, PermissionRequestFragment.Listener {

    companion object {
        /**
         * Log tag used when removing the permission fragment fails.
         */
        val TAG: String = PhotoDocumentFragment::class.java.simpleName
    }

    override val layoutRes: Int = R.layout.fragment_photo_document

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // setView comes before presenter.onStart, so anything the presenter does on start can
        // already reach this view.
        presenter.setView(this)
        presenter.onStart()
        setDesign()
    }

    override fun onStart() {
        super.onStart()
        // This runs on every start, so coming back from app settings with the permission now
        // granted goes straight to initCamera.
        checkPermissionBeforeStartCamera()
    }

    override fun onDestroyView() {
        // The synthetic camera lookup needs the view, so the listener is removed before super
        // tears the view down.
        requireView().camera.removeCameraListener(cameraListener)
        super.onDestroyView()
    }

    override fun changeCameraPermissionLayoutVisibility(visibility: Boolean) {
        // True shows the permission prompt with localized texts and a settings click handler.
        // False hides it and clears the handler.
        if (visibility) {
            clCameraPermission.show()
            tvPermissionDescription.text =
                Localization.dictionary.global_shared_accessToCameraDescription_mobile
            tvGoToSettings.text =
                Localization.dictionary.global_shared_goToSettings_mobile
            tvGoToSettings.setOnClickListener {
                presenter.onClickToGoSettings()
            }
        } else {
            clCameraPermission.gone()
            tvGoToSettings.setOnClickListener(null)
        }
    }

    override fun changePreviewVisibility(visibility: Boolean) {
        // Re-enables the two buttons that the use-photo click disabled. Hiding the preview brings
        // back the capture button, which was hidden when capture was pressed.
        tvUsePhoto.isEnabled = true
        tvRetake.isEnabled = true
        if (!visibility) btnCapture?.show()
        clPhotoPreview.setVisibility(visibility, true)
    }

    override fun openAppSettings() {
        val intent = Intent()
        intent.action = ACTION_APPLICATION_DETAILS_SETTINGS
        // The package URI points the settings screen at this app. activity!! throws if the
        // fragment is detached.
        intent.data = Uri.fromParts("package", activity!!.packageName, null)
        startActivity(intent)
    }

    override fun takePicture() {
        // The result arrives later through cameraListener.onPictureTaken, not as a return value.
        requireView().camera.takePictureSnapshot()
    }

    override fun blink() {
        requireView().blinkView.apply { blink() }
    }

    override fun showPreviewPicture(image: Bitmap) {
        requireView().ivPreview.setImageBitmap(image)
    }

    override fun permissionGranted(permissionName: String) {
        // Both callbacks come from the child permission fragment. Each one removes that fragment
        // once the outcome is handled.
        initCamera()
        removePermissionFragment()
    }

    override fun permissionDenied(messageDenied: String?) {
        presenter.permissionDenied()
        removePermissionFragment()
    }

    //Private methods

    private fun checkPermissionBeforeStartCamera() {
        // Only a missing CAMERA grant starts the request flow. Otherwise the camera is set up at
        // once.
        if (checkIsNeedToShowCameraPermission()) {
            startPermissionFragment(Manifest.permission.CAMERA)
        } else {
            initCamera()
        }
    }

    private fun initCamera() {
        changeCameraPermissionLayoutVisibility(false)
        requireView().camera.apply {
            // Tying the camera to the view lifecycle opens and closes it with this fragment's view
            // rather than the fragment itself. Each start runs this again, so the listener of an
            // earlier start is removed before it is added.
            setLifecycleOwner(viewLifecycleOwner)
            removeCameraListener(cameraListener)
            addCameraListener(cameraListener)
            setAudio(Audio.OFF)
            engine = Engine.CAMERA2
            facing = Facing.BACK
            mapGesture(Gesture.TAP, GestureAction.AUTO_FOCUS)
            mode = Mode.PICTURE
            preview = Preview.SURFACE
            setUseDeviceOrientation(false)
            hdr = Hdr.ON
        }
        setListeners()
    }

    // apply makes the presenter the receiver, so the bare calls inside the handlers are presenter
    // methods. Capture hides its own button until the preview closes, and use-photo disables both
    // preview buttons so only one choice is sent.
    private fun setListeners() = presenter.apply {
        btnCapture.setOnClickListener {
            onCaptureClicked()
            btnCapture?.hide()
        }
        tvRetake.setOnClickListener {
            onRetakeClicked()
        }
        tvUsePhoto.setOnClickListener {
            onUsePhotoClicked()
            tvUsePhoto?.isEnabled = false
            tvRetake?.isEnabled = false
        }
        tvRetake?.setTextColor(parse(theme.mobileCameraButtonColor))
        tvUsePhoto?.setTextColor(parse(theme.mobileCameraButtonColor))
    }

    private fun checkIsNeedToShowCameraPermission(): Boolean {
        // context!! throws if the fragment is not attached.
        return ActivityCompat.checkSelfPermission(context!!, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
    }

    //Permission

    private fun startPermissionFragment(permission: String) {
        val fragment = PermissionRequestFragment()
        // The listener is set on the instance, and the TAG lets removePermissionFragment find this
        // fragment later.
        fragment.mListener = this
        val bundle = Bundle().apply { putString(PermissionRequestFragment.PERMISSION_NAME, permission) }
        fragment.arguments = bundle
        childFragmentManager.beginTransaction()
            .add(
                R.id.fragment_permission,
                fragment,
                PermissionRequestFragment.TAG
            )
            .commit()
    }

    private fun convertToBitmap(result: PictureResult) {
        result.toBitmap(object : BitmapCallback {
            override fun onBitmapReady(bitmap: Bitmap?) {
                // A null bitmap shows a toast and is still passed on: resizeBitmapByFrame returns
                // null, so the presenter gets null.
                if (bitmap == null) showToast("bitmap == null")
                val resizedBitmap = resizeBitmapByFrame(bitmap)
                presenter.onPictureTaken(resizedBitmap, requireContext())
            }
        })
    }

    // Maps the overlay frame from view coordinates into bitmap pixels. Horizontal scale uses the
    // screen width, vertical scale uses the camera view height. For example, a 1080x1920 bitmap
    // with a 540 px screen and a 960 px camera view gives 2.0 on both axes, so an overlay at
    // (40,100) sized 460x300 crops from (80,200) at 920x600.
    private fun resizeBitmapByFrame(bitmap: Bitmap?): Bitmap? {
        if (bitmap == null) return null

        val scaleWidth: Double = (bitmap.width.toDouble() / resources.displayMetrics.widthPixels)
        val scaleHeight = (bitmap.height.toDouble() / requireView().camera.height)

        val offsetStartX = requireView().viewOverlayFrame.x * scaleWidth
        val offsetStartY = requireView().viewOverlayFrame.y * scaleHeight

        val cropWidth = requireView().viewOverlayFrame.width * scaleWidth
        val cropHeight = requireView().viewOverlayFrame.height * scaleHeight

        return cropBitmap(
            bitmap,
            offsetStartX,
            offsetStartY,
            cropWidth,
            cropHeight
        )
    }

    private fun cropBitmap(
        bitmap: Bitmap,
        x: Double,
        y: Double,
        width: Double,
        height: Double
    ): Bitmap {
        // toInt truncates the fractions. createBitmap throws if x+width exceeds the bitmap width
        // or y+height exceeds its height.
        return Bitmap.createBitmap(bitmap, x.toInt(), y.toInt(), width.toInt(), height.toInt())
    }

    // Returns null when no permission fragment is attached. An IllegalStateException from commit
    // is logged instead of thrown.
    private fun removePermissionFragment(): Int? {
        val prev =
            childFragmentManager.findFragmentByTag(
                PermissionRequestFragment.TAG
            )
        return prev?.let {
            try {
                childFragmentManager.beginTransaction().remove(it).commit()
            } catch (e: IllegalStateException) {
                Log.e(TAG, e.toString())
            }
        }
    }

    private fun setDesign() {
        // SRC_OUT paints the accent colour only where the frame drawable is transparent and clears
        // its opaque pixels, which inverts the frame's shape.
        requireView().viewOverlayFrame.drawable.apply {
            setColorFilter(
                PorterDuffColorFilter(
                    parse(theme.accentColor),
                    PorterDuff.Mode.SRC_OUT
                )
            )
        }
        // Safe calls let the theming skip any view missing from the layout.
        btnCapture?.drawable?.setTint(parse(theme.mobileCameraButtonColor))
        viewBottom?.background?.setTint(parse(theme.mobileCameraBackgroundColor))
        clPhotoPreview?.background?.setTint(parse(theme.mobileCameraBackgroundColor))
        ivSadSmile?.setColorFilter(parse(theme.accentColor), PorterDuff.Mode.SRC_IN)
        tvPermissionDescription?.setTextColor(parse(theme.secondaryTextColor))
        tvGoToSettings?.background?.setColorFilter(
            parse(theme.primaryButtonBackgroundColor),
            PorterDuff.Mode.SRC_IN
        )
        tvGoToSettings?.setTextColor(parse(theme.primaryButtonTextColor))
        clCameraPermission?.background?.setTint(parse(theme.primaryBackgroundColor))
    }

    override fun showErrorDialog(title: String, description: String) {
        // Both the accept text and the accept icon only hide the dialog. The handlers are replaced
        // on each call, so repeated errors do not stack listeners.
        requireView().frameDocumentErrorDialog.show()
        requireView().tvTitle.text = title
        requireView().tvDescription.text = description
        requireView().tvStatusDialogAccept.setOnClickListener {
            requireView().frameDocumentErrorDialog.hide()
        }
        requireView().ivStatusDialogAccept.setOnClickListener {
            requireView().frameDocumentErrorDialog.hide()
        }
        requireView().ivStatusDialogAccept.setColorFilter(
            parse(theme.primaryButtonBackgroundColor),
            PorterDuff.Mode.SRC_IN
        )
        requireView().documentErrorDialogConstraint?.background?.setTint(parse(theme.mobileCameraBackgroundColor))
        requireView().ivStatus?.background?.setTint(parse(theme.warningColor))
        requireView().tvTitle.setTextColor(parse(theme.primaryTextColor))
        requireView().tvDescription.setTextColor(parse(theme.secondaryTextColor))
        requireView().tvStatusDialogAccept.setTextColor(parse(theme.primaryButtonTextColor))
    }

    override fun setTranslation() {
        // Labels of the preview buttons come from the shared localization dictionary.
        tvRetake.text = Localization.dictionary.global_shared_retake
        tvUsePhoto.text = Localization.dictionary.global_shared_usePhoto_mobile
    }

    //Listeners

    private val cameraListener: CameraListener = object : CameraListener() {
        // Every snapshot from takePicture lands here and moves on to conversion and cropping.
        override fun onPictureTaken(result: PictureResult) {
            convertToBitmap(result)
        }
    }
}
