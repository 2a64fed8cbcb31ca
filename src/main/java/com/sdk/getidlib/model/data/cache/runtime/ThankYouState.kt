/*
 * Keeps the current thank-you screen configuration, starting from a fresh ThankYouConfig; clean()
 * replaces it with a new default instance.
 */
package com.sdk.getidlib.model.data.cache.runtime

import com.sdk.getidlib.model.app.thank_you.ThankYouConfig

internal class ThankYouState {

    var thankYouConfig = defaultThankYouConfig()

    fun clean() {
        thankYouConfig = defaultThankYouConfig()
    }

    /* ------------------- PRIVATE AREA ------------------- */

    private fun defaultThankYouConfig() = ThankYouConfig()
}
