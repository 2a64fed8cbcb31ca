/*
 * Runs the selfie step: a captured bitmap is written to a file, checked through the repository,
 * and shown as a preview only when the check accepts it. imageSelfie holds the current selfie and
 * is shared by onStart, saveImage and retake. It is loaded at construction from the repository's
 * stored selfie file, so a returning screen shows the earlier photo. The flow runs from
 * onCaptureClicked to the view's takePicture, then onPictureTaken, saveImage and the check
 * callback, ending in a preview. From there the user either retakes, which clears the photo, or
 * uses it through onClickAgree.
 */
package com.sdk.getidlib.presentation.features.selfie

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory

import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.app.common.objects.PhotoEnum
import com.sdk.getidlib.app.common.objects.Screens
import com.sdk.getidlib.app.utils.FileEncodeUtils
import com.sdk.getidlib.model.app.event.EventScreenType
import com.sdk.getidlib.model.data.repository.photo.PhotoRepository
import com.sdk.getidlib.model.entity.events.GetIDError
import com.sdk.getidlib.presentation.global.BasePresenterImpl
import com.sdk.getidlib.ui.common.ActionBarMode

internal class SelfiePresenter(
    private val repository: PhotoRepository,
) : BasePresenterImpl<SelfieContract.View>(), SelfieContract.Presenter {

    override lateinit var view: SelfieContract.View
    override var formTitleScreen: String? = null

    override var flowScreen: String = Screens.Selfie.screenKey
    override var eventScreenName: String = EventScreenType.SELFIE

    private var imageSelfie: Bitmap?

    init {
        // decodeFile returns null for a file it cannot decode, which leaves imageSelfie null and
        // skips the preview in onStart.
        imageSelfie = BitmapFactory.decodeFile(repository.getSelfieMediaPic()?.path)
    }

    override fun onStart() {
        super.onStart()
        view.changeToolbarMode(ActionBarMode.BACK)
        changeToolbarTitle()
        // Restores the preview on each start while a selfie is held.
        imageSelfie?.let { showPreview(it) }
    }

    override fun onPictureTaken(image: Bitmap?, context: Context) {
        // A null capture does nothing, so no file is written and no check is sent.
        if (image == null) return

        saveImage(image, context)
    }

    override fun permissionDenied() {
        eventsRepository.verificationFlowFail(GetIDError.DENY_PERMISSION)
        view.changeCameraPermissionLayoutVisibility(true)
    }

    override fun onClickToGoSettings() {
        view.openAppSettings()
        exit()
    }

    override fun onCaptureClicked() {
        // Loading stays visible until the check callback or showPreview hides it.
        view.showLoading()
        view.takePicture()
        view.blink()
    }

    override fun onRetakeClicked() {
        cleanPreviouslyTakenImage()
        view.changePreviewVisibility(false)
    }

    override fun onUsePhotoClicked() {
        view.changePreviewVisibility(false)
        onClickAgree()
    }

    private fun changeToolbarTitle() {
        view.changeTitleToolbar(Localization.dictionary.selfie_shared_header)
    }

    private fun saveImage(image: Bitmap, context: Context) {

        // Stored before the check so that showPreview can use it when the check succeeds; a
        // rejected image is dropped again.
        imageSelfie = image

        val imageFile = FileEncodeUtils().getImageFile(
            context.filesDir.absolutePath + "/" + PhotoEnum.SELFIE.name.lowercase(),
            image
        )

        // Progress from handleRequest is off; the loading shown in onCaptureClicked covers the
        // check.
        handleRequest(
            needShowProgress = false,
            { repository.checkSelfie(imageFile) },
            { result ->
                val isResponseCodeSuccess = result?.responseCode in 200..299
                view.showLoading()

                if (isResponseCodeSuccess) {
                    // Only a 2xx code with conclusion "ok" is accepted. For example, 200 with any
                    // other conclusion, or a 404, both clear imageSelfie and show the no-face
                    // message.
                    if (result?.conclusion == "ok") {
                        repository.addFileId(result.fileId)
                        repository.onUpdateSelfieMediaPic(imageFile)
                        // imageSelfie holds the bitmap stored at the start of saveImage.
                        showPreview(imageSelfie!!)
                    } else {
                        imageSelfie = null
                        view.showToast(Localization.dictionary.selfie_badPhoto_noFace)
                    }
                } else {
                    imageSelfie = null
                    view.showToast(Localization.dictionary.selfie_badPhoto_noFace)
                }
                // The capture button is re-enabled on every outcome, accepted or rejected.
                view.captureButtonAvailable()
                view.hideLoading()
            }
        )
    }

    private fun showPreview(image: Bitmap) = view.apply {
        changePreviewVisibility(true)
        showPreviewPicture(image)
        view.hideLoading()
    }

    private fun cleanPreviouslyTakenImage() {
        imageSelfie = null
        // Also clears the stored file reference, so a new presenter's init has no old selfie to
        // reload.
        repository.onUpdateSelfieMediaPic(null)
    }
}
