/*
 * Builds each storage object lazily from one Context and resets them together. Each property is
 * created on first read through Kotlin's default synchronized lazy, so concurrent first reads
 * share one instance. The preferences and form state initializers capture the Context, so the
 * module keeps holding it.
 */
package com.sdk.getidlib.app.di.storage

import android.content.Context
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

internal class StorageModule(context: Context) : StorageComponent {

    override val preferences by lazy { AppPreferences(context) }

    override val setupState by lazy { AppSetupState() }

    override val flowState by lazy { AppFlowState() }

    override val consentState by lazy { AppConsentState() }

    override val documentTypeState by lazy { AppDocumentTypeState() }

    override val formState by lazy { AppFormState(context) }

    override val photoState by lazy { AppPhotoState() }

    override val livenessState by lazy { AppLivenessState() }

    override val videoRecordingState by lazy { AppVideoRecordingState() }

    override val thankYouState by lazy { ThankYouState() }

    /**
     * Every property is read here, so a store that has never been used is created just to be
     * reset. Preferences go first, then the runtime holders in declaration order. If one reset
     * throws, the rest are skipped.
     */
    override fun clean() {
        preferences.clear()
        // Setup state is the only holder reset through setDefault rather than clean.
        setupState.setDefault()
        flowState.clean()
        consentState.clean()
        documentTypeState.clean()
        formState.clean()
        photoState.clean()
        livenessState.clean()
        videoRecordingState.clean()
        thankYouState.clean()
    }
}
