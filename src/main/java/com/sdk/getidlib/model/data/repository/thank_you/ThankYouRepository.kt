/*
 * Stores the final screen's config; the getter's nullable type means readers must handle an unset
 * one.
 */
package com.sdk.getidlib.model.data.repository.thank_you

import com.sdk.getidlib.model.app.thank_you.ThankYouConfig

internal interface ThankYouRepository {
    fun configThankYouState(thankYouConfig: ThankYouConfig)
    fun getConfigThankYouState(): ThankYouConfig?
}
