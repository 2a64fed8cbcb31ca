package com.sdk.getidlib.ui.features.photo_document

import com.sdk.getidlib.config.GetIDSDK
import com.sdk.getidlib.presentation.features.photo_document.PhotoDocumentContract

/**
 * The camera screen for the document's front (or only) side.
 */
class FrontPhotoDocumentFragment : PhotoDocumentFragment() {
    override val presenter: PhotoDocumentContract.Presenter by lazy { GetIDSDK.di!!.presentation.frontPhotoDocument() }
}
