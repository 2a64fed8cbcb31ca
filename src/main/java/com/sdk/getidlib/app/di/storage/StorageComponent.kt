/*
 * Declares the storage contract: one persistent preferences store and nine runtime state holders
 * from the cache runtime package, all reachable through one component. A single reset call clears
 * them together.
 */
package com.sdk.getidlib.app.di.storage

import com.sdk.getidlib.model.data.cache.local.AppPreferences
import com.sdk.getidlib.model.data.cache.runtime.AppConsentState
import com.sdk.getidlib.model.data.cache.runtime.AppDocumentTypeState
import com.sdk.getidlib.model.data.cache.runtime.AppFlowState
import com.sdk.getidlib.model.data.cache.runtime.AppFormState
import com.sdk.getidlib.model.data.cache.runtime.AppLivenessState
import com.sdk.getidlib.model.data.cache.runtime.AppPhotoState
import com.sdk.getidlib.model.data.cache.runtime.AppSetupState
import com.sdk.getidlib.model.data.cache.runtime.AppVideoRecordingState
import com.sdk.getidlib.model.data.cache.runtime.ThankYouState

internal interface StorageComponent {

    val preferences: AppPreferences

    val setupState: AppSetupState

    val flowState: AppFlowState

    val consentState: AppConsentState

    val documentTypeState: AppDocumentTypeState

    val formState: AppFormState

    val photoState: AppPhotoState

    val livenessState: AppLivenessState

    val videoRecordingState: AppVideoRecordingState

    val thankYouState: ThankYouState

    /**
     * Implementations reset every store listed above, persistent and runtime alike, so later reads
     * see default state.
     */
    fun clean()
}
