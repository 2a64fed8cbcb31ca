/*
 * Presenter for the passport guideline screen: it differs from the front guideline only in its
 * flow key, and agreeing opens the same front photo capture screen.
 */
package com.sdk.getidlib.presentation.features.guidelines

import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.app.common.objects.Screens
import com.sdk.getidlib.model.app.event.EventScreenType
import com.sdk.getidlib.model.data.repository.document_type.DocumentTypeRepository

internal class PassportGuidelinePresenter (
    documentTypeRepository: DocumentTypeRepository
) : BaseGuidelinePresenter(
    documentTypeRepository
) {

    override var flowScreen: String? = Screens.PassportGuideline.screenKey
    override var eventScreenName: String? = EventScreenType.GUIDELINE
    /**
     * Same title text as the front document guideline.
     */
    override var titleScreen = Localization.dictionary.document_shared_documentPhoto

    override fun clickAgree() {
        navigateTo(Screens.FrontPhotoDocument)
    }

}
