/*
 * Declares how the rest of the SDK obtains presenters: one method per feature plus one for the
 * hosting activity, each returning a presenter type. Most return a contract's Presenter interface,
 * so callers depend only on that contract; the front and back photo-document methods instead
 * expose concrete presenter classes.
 */
package com.sdk.getidlib.app.di.presentation

import com.sdk.getidlib.presentation.activity.GetIdContract
import com.sdk.getidlib.presentation.features.consent.ConsentContract
import com.sdk.getidlib.presentation.features.document_type.ChoosingDocumentTypeContract
import com.sdk.getidlib.presentation.features.document_type.PickDocumentImageContract
import com.sdk.getidlib.presentation.features.form.FormFieldsContract
import com.sdk.getidlib.presentation.features.guidelines.BaseGuidelineContract
import com.sdk.getidlib.presentation.features.liveness.LivenessContract
import com.sdk.getidlib.presentation.features.loading.LoadingContract
import com.sdk.getidlib.presentation.features.photo_document.BackPhotoDocumentPresenter
import com.sdk.getidlib.presentation.features.photo_document.FrontPhotoDocumentPresenter
import com.sdk.getidlib.presentation.features.photo_document.LibraryPhotoDocumentContract
import com.sdk.getidlib.presentation.features.selfie.SelfieContract
import com.sdk.getidlib.presentation.features.thank_you.ThankYouContract
import com.sdk.getidlib.presentation.features.video_recording.VideoRecordingContract
import com.sdk.getidlib.presentation.features.video_recording.VideoRecordingPreviewContract

internal interface PresentationComponent {

    fun activity(): GetIdContract.Presenter

    fun loading(): LoadingContract.Presenter

    /**
     * The name stands as is, but the result is the consent presenter.
     */
    fun contract(): ConsentContract.Presenter

    fun formFields(): FormFieldsContract.Presenter

    fun choosingDocumentType(): ChoosingDocumentTypeContract.Presenter

    fun pickDocumentImage(): PickDocumentImageContract.Presenter

    /**
     * Returns a concrete class rather than a contract interface, so any implementation must supply
     * that exact type or a subclass of it.
     */
    fun frontPhotoDocument(): FrontPhotoDocumentPresenter

    fun backPhotoDocument(): BackPhotoDocumentPresenter

    fun libraryPhotoDocument(): LibraryPhotoDocumentContract.Presenter

    fun selfie(): SelfieContract.Presenter

    /**
     * The four guideline methods share one return type, so a caller can handle any guideline
     * screen through BaseGuidelineContract.Presenter, and only the chosen method decides which
     * variant it gets.
     */
    fun passportGuideline(): BaseGuidelineContract.Presenter

    fun selfieGuideline(): BaseGuidelineContract.Presenter

    fun frontPhotoGuideline(): BaseGuidelineContract.Presenter

    fun backPhotoGuideline(): BaseGuidelineContract.Presenter

    fun videoRecording(): VideoRecordingContract.Presenter

    fun videoRecordingPreview(): VideoRecordingPreviewContract.Presenter

    fun livenessCheck(): LivenessContract.Presenter

    fun thankYou(): ThankYouContract.Presenter
}
