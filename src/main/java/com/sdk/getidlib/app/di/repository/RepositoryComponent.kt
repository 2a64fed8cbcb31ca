/*
 * Declares the factory methods through which SDK code reaches its data repositories. Callers go
 * through GetIDSDK.di's repository component, as BasePresenterImpl does lazily for the flow and
 * events repositories.
 */
package com.sdk.getidlib.app.di.repository

import com.sdk.getidlib.model.data.repository.consent.ConsentRepository
import com.sdk.getidlib.model.data.repository.document_type.DocumentTypeRepository
import com.sdk.getidlib.model.data.repository.events.EventsRepository
import com.sdk.getidlib.model.data.repository.flow.FlowRepository
import com.sdk.getidlib.model.data.repository.form.FormRepository
import com.sdk.getidlib.model.data.repository.liveness.LivenessRepository
import com.sdk.getidlib.model.data.repository.loading.LoadingRepository
import com.sdk.getidlib.model.data.repository.photo.PhotoRepository
import com.sdk.getidlib.model.data.repository.setup.SetupRepository
import com.sdk.getidlib.model.data.repository.thank_you.ThankYouRepository
import com.sdk.getidlib.model.data.repository.video_recording.VideoRecordingRepository

/**
 * One factory per repository; each call builds a new instance over the shared storage.
 */
internal interface RepositoryComponent {

    fun setupRepository(): SetupRepository

    /**
     * BasePresenterImpl records the current flow screen and form title here on each onStart.
     */
    fun flowRepository(): FlowRepository

    /**
     * Its sendEnvelopedApp sends one application assembled from what the other repositories hold.
     */
    fun loadingRepository(): LoadingRepository

    /**
     * Carries the form's two consent flags: shown or not, and ticked or not.
     */
    fun consentRepository(): ConsentRepository

    fun formRepository(): FormRepository

    fun documentTypeRepository(): DocumentTypeRepository

    /**
     * Holds the document and selfie files that the camera screens produce.
     */
    fun photoRepository(): PhotoRepository

    fun videoRecordingRepository(): VideoRecordingRepository

    fun livenessRepository(): LivenessRepository

    fun thankYouRepository(): ThankYouRepository

    /**
     * BasePresenterImpl reports opened, left and back events for every screen with an event name
     * through this repository.
     */
    fun eventsRepository(): EventsRepository
}
