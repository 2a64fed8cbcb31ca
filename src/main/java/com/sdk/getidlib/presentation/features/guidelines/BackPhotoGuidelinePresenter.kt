/*
 * Drives the guideline screen for the back of a document: it inherits toolbar setup and SVG
 * recolouring from the shared guideline presenter, and on agreement it opens the back photo
 * capture screen directly.
 */
package com.sdk.getidlib.presentation.features.guidelines

import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.app.common.objects.Screens
import com.sdk.getidlib.model.app.event.EventScreenType
import com.sdk.getidlib.model.data.repository.document_type.DocumentTypeRepository

internal class BackPhotoGuidelinePresenter (
    documentTypeRepository: DocumentTypeRepository
) : BaseGuidelinePresenter(documentTypeRepository) {

    override var flowScreen: String? = Screens.BackGuideline.screenKey
    override var eventScreenName: String? = EventScreenType.GUIDELINE
    /**
     * Read once at construction, so later dictionary changes don't reach the toolbar title that
     * onStart sets.
     */
    override var titleScreen = Localization.dictionary.document_shared_backHeader_mobile

    override fun clickAgree() {
        navigateTo(Screens.BackPhotoDocument)
    }

}
