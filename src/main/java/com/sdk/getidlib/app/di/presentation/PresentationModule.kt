/*
 * Implements the presenter factory by building each presenter directly from a fixed set of
 * repositories and preferences passed in once at construction. No presenter is cached: every call
 * constructs a new instance, while the repository objects handed to it are the same ones on every
 * call, so presenters created at different times share whatever state those repositories hold.
 * Overrides narrow the interface return types to the concrete presenter classes, which lets code
 * holding a PresentationModule reach presenter members beyond the contracts.
 */
package com.sdk.getidlib.app.di.presentation

import com.sdk.getidlib.model.data.cache.local.AppPreferences
import com.sdk.getidlib.model.data.repository.consent.ConsentRepository
import com.sdk.getidlib.model.data.repository.document_type.DocumentTypeRepository
import com.sdk.getidlib.model.data.repository.flow.FlowRepository
import com.sdk.getidlib.model.data.repository.form.FormRepository
import com.sdk.getidlib.model.data.repository.liveness.LivenessRepository
import com.sdk.getidlib.model.data.repository.loading.LoadingRepository
import com.sdk.getidlib.model.data.repository.photo.PhotoRepository
import com.sdk.getidlib.model.data.repository.setup.SetupRepository
import com.sdk.getidlib.model.data.repository.thank_you.ThankYouRepository
import com.sdk.getidlib.model.data.repository.video_recording.VideoRecordingRepository
import com.sdk.getidlib.presentation.activity.GetIdPresenter
import com.sdk.getidlib.presentation.features.consent.ConsentPresenter
import com.sdk.getidlib.presentation.features.document_type.ChoosingDocumentTypePresenter
import com.sdk.getidlib.presentation.features.document_type.PickDocumentImagePresenter
import com.sdk.getidlib.presentation.features.form.FormFieldsPresenter
import com.sdk.getidlib.presentation.features.guidelines.BackPhotoGuidelinePresenter
import com.sdk.getidlib.presentation.features.guidelines.FrontPhotoGuidelinePresenter
import com.sdk.getidlib.presentation.features.guidelines.PassportGuidelinePresenter
import com.sdk.getidlib.presentation.features.guidelines.SelfieGuidelinePresenter
import com.sdk.getidlib.presentation.features.liveness.LivenessPresenter
import com.sdk.getidlib.presentation.features.loading.LoadingPresenter
import com.sdk.getidlib.presentation.features.photo_document.BackPhotoDocumentPresenter
import com.sdk.getidlib.presentation.features.photo_document.FrontPhotoDocumentPresenter
import com.sdk.getidlib.presentation.features.photo_document.LibraryDocumentPresenter
import com.sdk.getidlib.presentation.features.selfie.SelfiePresenter
import com.sdk.getidlib.presentation.features.thank_you.ThankYouPresenter
import com.sdk.getidlib.presentation.features.video_recording.VideoRecordingPresenter
import com.sdk.getidlib.presentation.features.video_recording.VideoRecordingPreviewPresenter

/**
 * Each constructor argument is kept for the module's lifetime and reused for every presenter that
 * needs it; several repositories, such as photo and document type, go to more than one presenter.
 */
internal class PresentationModule(
    private val setupRepository: SetupRepository,
    private val flowRepository: FlowRepository,
    private val loadingRepository: LoadingRepository,
    private val consentRepository: ConsentRepository,
    private val formRepository: FormRepository,
    private val documentTypeRepository: DocumentTypeRepository,
    private val photoRepository: PhotoRepository,
    private val videoRecordingRepository: VideoRecordingRepository,
    private val livenessRepository: LivenessRepository,
    private val thankYouRepository: ThankYouRepository,
    private val appPreferences: AppPreferences
) : PresentationComponent {

    /**
     * The activity presenter takes the widest set of dependencies, seven in all, combining setup,
     * flow, liveness, video, form and document-type repositories with preferences.
     */
    override fun activity(): GetIdPresenter =
        GetIdPresenter(
            setupRepository,
            flowRepository,
            livenessRepository,
            videoRecordingRepository,
            formRepository,
            documentTypeRepository,
            appPreferences
        )

    /**
     * Loading receives the setup repository alongside the loading repository, giving it direct
     * access to setup data.
     */
    override fun loading(): LoadingPresenter =
        LoadingPresenter(
            loadingRepository,
            setupRepository
        )

    override fun contract(): ConsentPresenter =
        ConsentPresenter(
            consentRepository
        )

    /**
     * Form fields is the only feature presenter besides the activity that receives appPreferences,
     * and it also reads the consent repository.
     */
    override fun formFields(): FormFieldsPresenter =
        FormFieldsPresenter(
            formRepository,
            consentRepository,
            appPreferences
        )

    override fun choosingDocumentType(): ChoosingDocumentTypePresenter =
        ChoosingDocumentTypePresenter(
            documentTypeRepository,
            photoRepository
        )

    override fun pickDocumentImage(): PickDocumentImagePresenter =
        PickDocumentImagePresenter(
            documentTypeRepository,
            photoRepository
        )

    /**
     * Front, back and library photo presenters take the same three repositories in the same order:
     * photo, document type, form.
     */
    override fun frontPhotoDocument(): FrontPhotoDocumentPresenter =
        FrontPhotoDocumentPresenter(
            photoRepository,
            documentTypeRepository,
            formRepository
        )

    override fun backPhotoDocument(): BackPhotoDocumentPresenter =
        BackPhotoDocumentPresenter(
            photoRepository,
            documentTypeRepository,
            formRepository
        )

    override fun libraryPhotoDocument(): LibraryDocumentPresenter =
        LibraryDocumentPresenter(
            photoRepository,
            documentTypeRepository,
            formRepository
        )

    /**
     * Selfie needs only the photo repository, the same instance the document photo presenters use.
     */
    override fun selfie(): SelfiePresenter =
        SelfiePresenter(
            photoRepository
        )

    /**
     * All four guideline presenters depend only on the document-type repository.
     */
    override fun passportGuideline(): PassportGuidelinePresenter =
        PassportGuidelinePresenter(
            documentTypeRepository
        )

    override fun selfieGuideline(): SelfieGuidelinePresenter =
        SelfieGuidelinePresenter(
            documentTypeRepository
        )

    override fun frontPhotoGuideline(): FrontPhotoGuidelinePresenter =
        FrontPhotoGuidelinePresenter(
            documentTypeRepository
        )

    override fun backPhotoGuideline(): BackPhotoGuidelinePresenter =
        BackPhotoGuidelinePresenter(
            documentTypeRepository
        )

    /**
     * Recording and its preview receive the same video recording repository instance, so any state
     * it holds is common to both screens.
     */
    override fun videoRecording(): VideoRecordingPresenter =
        VideoRecordingPresenter(
            videoRecordingRepository
        )

    override fun videoRecordingPreview(): VideoRecordingPreviewPresenter =
        VideoRecordingPreviewPresenter(
            videoRecordingRepository
        )

    override fun livenessCheck(): LivenessPresenter =
        LivenessPresenter(
            livenessRepository
        )

    override fun thankYou(): ThankYouPresenter =
        ThankYouPresenter(
            setupRepository
        )
}
