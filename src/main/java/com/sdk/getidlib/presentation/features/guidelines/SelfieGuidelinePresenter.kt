/*
 * Presenter for the selfie guideline screen: unlike the document guidelines, agreeing does not
 * name a fixed screen but moves to whatever comes next in the flow.
 */
package com.sdk.getidlib.presentation.features.guidelines

import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.app.common.objects.Screens
import com.sdk.getidlib.model.app.event.EventScreenType
import com.sdk.getidlib.model.data.repository.document_type.DocumentTypeRepository

internal class SelfieGuidelinePresenter (
    documentTypeRepository: DocumentTypeRepository
) : BaseGuidelinePresenter(
    documentTypeRepository
) {

    override var flowScreen: String? = Screens.SelfieGuideline.screenKey
    override var eventScreenName: String? = EventScreenType.GUIDELINE
    override var titleScreen = Localization.dictionary.selfie_shared_header

    override fun clickAgree() {
        // The destination depends on the flow configuration rather than on this class.
        navigateToNextFlowScreen()
    }

}
