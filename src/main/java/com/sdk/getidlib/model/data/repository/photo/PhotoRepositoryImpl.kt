/*
 * Keeps selfie settings and captured document and selfie files in the shared AppPhotoState, and
 * uploads a selfie picture to the app service. The setters write straight into that state, so any
 * other holder of the same AppPhotoState sees the change at once. The nullable duration and
 * permission setters ignore null and keep the previous value, whereas the file and id setters
 * store null. checkSelfie sends the file as multipart, and the id saved through addFileId is what
 * the loading repository later sends as the selfie face.
 */
package com.sdk.getidlib.model.data.repository.photo

import com.sdk.getidlib.app.common.objects.Const
import com.sdk.getidlib.app.common.objects.PhotoEnum
import com.sdk.getidlib.app.di.network.NetworkComponent
import com.sdk.getidlib.model.app.selfie.SelfieConfig
import com.sdk.getidlib.model.data.cache.runtime.AppPhotoState
import com.sdk.getidlib.model.data.cache.runtime.AppSetupState
import com.sdk.getidlib.model.entity.selfie.SelfieData
import java.io.File
import java.util.Locale
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import retrofit2.Response

internal class PhotoRepositoryImpl(
    private val photoState: AppPhotoState,
    private val setupState: AppSetupState,
    private val networkComponent: NetworkComponent
) : PhotoRepository{

    override fun configSelfieParams(config: SelfieConfig) {
        photoState.isShowGuideline =
            config.isShowGuidelines
    }

    override fun isShowGuideline(): Boolean {
        return photoState.isShowGuideline
    }

    /**
     * A null duration leaves the stored duration untouched rather than resetting it;
     * setVideoPermission follows the same rule.
     */
    override fun setVideoDurationPermission(maxVideoDuration: Int?) {
        if (maxVideoDuration != null)
            photoState.selfieVideoSecondsDuration = maxVideoDuration
    }

    override fun getSelfieVideoDuration(): Int {
        return photoState.selfieVideoSecondsDuration
    }

    /**
     * Passing null clears the stored front file; the back and selfie setters behave the same way.
     */
    override fun onUpdateFrontDocumentMedia(file: File?) {
        photoState.frontDocumentMedia = file
    }

    override fun getFrontDocumentMedia(): File? {
        return photoState.frontDocumentMedia
    }

    override fun onUpdateBackDocumentMedia(media: File?) {
        photoState.backDocumentMedia = media
    }

    override fun getBackDocumentMedia(): File? {
        return photoState.backDocumentMedia
    }

    override fun onUpdateSelfieMediaPic(mediaPic: File?) {
        photoState.selfieMediaPic = mediaPic
    }

    override fun getSelfieMediaPic(): File? {
        return photoState.selfieMediaPic
    }

    override fun setVideoPermission(videoPermission: Boolean?) {
        if (videoPermission != null)
            photoState.isVideoPermission = videoPermission
    }

    override fun getVideoPermission(): Boolean {
        return photoState.isVideoPermission
    }

    /**
     * The file must not be null: the !! throws before any request is built. The multipart part is
     * named with the lower-cased SELFIE name, its filename is Const.BLOB, and its media type is
     * parsed from Const.IMAGE_JPEG.
     */
    override suspend fun checkSelfie(file: File?): Response<SelfieData> {
        val requestFile = file!!.asRequestBody(
            Const.IMAGE_JPEG.toMediaTypeOrNull()
        )

        val body = MultipartBody.Part.createFormData(
            PhotoEnum.SELFIE.name.lowercase(Locale.US),
            Const.BLOB,
            requestFile
        )


        return networkComponent.appService().checkSelfie(body)
    }

    /**
     * Storing null clears the id, and the loading repository then adds no selfie face.
     */
    override fun addFileId(fileId: String?) {
        photoState.selfieFileId = fileId
    }

    override fun getFileId(): String? {
        return photoState.selfieFileId
    }


}
