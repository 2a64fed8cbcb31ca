/*
 * The onUpdate setters store a file or null for the current session, and later steps read the
 * files back through the matching getters.
 */
package com.sdk.getidlib.model.data.repository.photo

import com.sdk.getidlib.model.app.selfie.SelfieConfig
import com.sdk.getidlib.model.entity.selfie.SelfieData
import java.io.File
import retrofit2.Response

/**
 * The document and selfie pictures of the session, and the selfie check.
 */
internal interface PhotoRepository {
    fun configSelfieParams(config: SelfieConfig)
    fun isShowGuideline(): Boolean
    fun setVideoDurationPermission(maxVideoDuration: Int?)
    fun getSelfieVideoDuration(): Int
    fun onUpdateFrontDocumentMedia(file: File?)
    fun getFrontDocumentMedia(): File?
    fun onUpdateBackDocumentMedia(media: File?)
    fun getBackDocumentMedia(): File?
    fun onUpdateSelfieMediaPic(mediaPic: File?)
    fun getSelfieMediaPic(): File?
    fun setVideoPermission(videoPermission: Boolean?)
    fun getVideoPermission(): Boolean
    /**
     * Suspends, so it must run in a coroutine, as in BasePresenterImpl.handleRequest's data
     * lambda.
     */
    suspend fun checkSelfie(file: File?): Response<SelfieData>
    fun addFileId(fileId: String?)
    /**
     * Nullable: callers must handle an id that is not set.
     */
    fun getFileId(): String?
}
