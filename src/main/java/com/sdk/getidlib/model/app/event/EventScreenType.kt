/*
 * Holds screen key strings as compile-time constants, grouped by the block comments above each set
 * of entries.
 */
package com.sdk.getidlib.model.app.event

object EventScreenType {

    /*ID*/
    const val THANK_YOU = "thank-you"
    const val DOCUMENT_TYPE = "document-type"
    const val PICK_DOCUMENT_IMAGE = "pick-document-image"
    const val LOADING = "loading"
    const val FRONT = "front"
    const val BACK = "back"
    const val SINGLE = "single"
    const val GUIDELINE = "guideline"
    const val FORM = "form"
    /*SELFIE*/
    const val SELFIE = "selfie"
    /*LIVENESS*/
    const val LIVENESS = "liveness"
    /**
     * Uses an underscore where the others use hyphens, so code matching these keys must use this
     * exact spelling.
     */
    const val VIDEO_RECORDING = "video_recording"

    const val CONSENT = "consent"
}
