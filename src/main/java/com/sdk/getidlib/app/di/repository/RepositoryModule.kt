/*
 * Builds each repository on demand from storage state, the network component and the service
 * component. Every method constructs a new repository object on each call, so instances do not
 * persist here; what they share is the state read from the same storage properties, such as
 * photoState for both the document-type and photo repositories and setupState for both photo and
 * setup. loadingRepository and livenessRepository assemble their dependencies by calling the other
 * factory methods.
 */
package com.sdk.getidlib.app.di.repository

import com.sdk.getidlib.app.di.network.NetworkComponent
import com.sdk.getidlib.app.di.service.ServiceComponent
import com.sdk.getidlib.app.di.storage.StorageComponent
import com.sdk.getidlib.model.data.repository.consent.ConsentRepositoryImpl
import com.sdk.getidlib.model.data.repository.document_type.DocumentTypeRepositoryImpl
import com.sdk.getidlib.model.data.repository.events.EventsRepositoryImpl
import com.sdk.getidlib.model.data.repository.flow.FlowRepositoryImpl
import com.sdk.getidlib.model.data.repository.form.FormRepositoryImpl
import com.sdk.getidlib.model.data.repository.liveness.LivenessRepositoryImpl
import com.sdk.getidlib.model.data.repository.loading.LoadingRepositoryImpl
import com.sdk.getidlib.model.data.repository.photo.PhotoRepositoryImpl
import com.sdk.getidlib.model.data.repository.setup.SetupRepositoryImpl
import com.sdk.getidlib.model.data.repository.thank_you.ThankYouRepositoryImpl
import com.sdk.getidlib.model.data.repository.video_recording.VideoRecordingRepositoryImpl

internal class RepositoryModule(
    private val storage: StorageComponent,
    private val networkComponent: NetworkComponent,
    private val service: ServiceComponent
) : RepositoryComponent {

    override fun flowRepository(): FlowRepositoryImpl =
        FlowRepositoryImpl(
            flowState = storage.flowState
        )

    override fun formRepository(): FormRepositoryImpl =
        FormRepositoryImpl(
            formState = storage.formState
        )

    override fun consentRepository(): ConsentRepositoryImpl =
        ConsentRepositoryImpl(
            consentState = storage.consentState
        )

    override fun documentTypeRepository(): DocumentTypeRepositoryImpl =
        DocumentTypeRepositoryImpl(
            documentTypeState = storage.documentTypeState,
            photoState = storage.photoState,
            networkComponent = networkComponent
        )

    override fun photoRepository(): PhotoRepositoryImpl =
        PhotoRepositoryImpl(
            photoState = storage.photoState,
            setupState = storage.setupState,
            networkComponent = networkComponent
        )

    override fun videoRecordingRepository(): VideoRecordingRepositoryImpl =
        VideoRecordingRepositoryImpl(
            videoRecordingState = storage.videoRecordingState,
            networkComponent = networkComponent
        )

    override fun thankYouRepository(): ThankYouRepositoryImpl =
        ThankYouRepositoryImpl(
            thankYouState = storage.thankYouState
        )

    /**
     * Calls six sibling factory methods, so the loading repository receives its own fresh setup,
     * document-type, form, photo, liveness and video instances rather than any previously
     * returned; these still reach the same storage state, and livenessRepository() in turn creates
     * a further events repository.
     */
    override fun loadingRepository(): LoadingRepositoryImpl =
        LoadingRepositoryImpl(
            setupRepository = setupRepository(),
            documentTypeRepository = documentTypeRepository(),
            formRepository = formRepository(),
            photoRepository = photoRepository(),
            livenessRepository = livenessRepository(),
            videoRecordingRepository = videoRecordingRepository(),
            networkComponent = networkComponent
        )

    override fun setupRepository(): SetupRepositoryImpl =
        SetupRepositoryImpl(
            networkComponent = networkComponent,
            setupState = storage.setupState
        )

    /**
     * Liveness is the only repository here that receives storage.preferences, and it gets a newly
     * built events repository on every call.
     */
    override fun livenessRepository(): LivenessRepositoryImpl =
        LivenessRepositoryImpl(
            appLivenessState = storage.livenessState,
            eventsRepository = eventsRepository(),
            preferences = storage.preferences
        )

    /**
     * Events draws on both the network component and the service component's localBroadcast,
     * making it the only repository here that uses the service component.
     */
    override fun eventsRepository(): EventsRepositoryImpl =
        EventsRepositoryImpl(
            networkComponent = networkComponent,
            localBroadcast = service.localBroadcast
        )
}
