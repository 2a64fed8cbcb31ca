/*
 * Declares the screen where the user picks whether a document image comes from the photo library
 * or the camera; the view adds nothing to the base view.
 */
package com.sdk.getidlib.presentation.features.document_type

import com.sdk.getidlib.presentation.global.BaseContract

interface PickDocumentImageContract {

    interface View: BaseContract.View

    interface Presenter: BaseContract.Presenter<View> {

        fun showDocumentImageLibrary()

        fun showDocumentImageCamera()
    }
}
