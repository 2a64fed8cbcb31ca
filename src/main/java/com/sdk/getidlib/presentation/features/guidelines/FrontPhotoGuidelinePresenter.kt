/*
 * Presenter for the front-of-document guideline screen: agreeing opens front photo capture, and
 * the title is the generic document photo text.
 */
package com.sdk.getidlib.presentation.features.guidelines

import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.app.common.objects.Screens
import com.sdk.getidlib.model.app.event.EventScreenType
import com.sdk.getidlib.model.data.repository.document_type.DocumentTypeRepository

internal class FrontPhotoGuidelinePresenter (
    documentTypeRepository: DocumentTypeRepository
) : BaseGuidelinePresenter(
    documentTypeRepository
) {

    override var flowScreen: String? = Screens.FrontGuideline.screenKey
    override var eventScreenName: String? = EventScreenType.GUIDELINE
    override var titleScreen = Localization.dictionary.document_shared_documentPhoto

    override fun clickAgree() {
        // Passport guidelines lead to this same capture screen.
        navigateTo(Screens.FrontPhotoDocument)
    }

}
