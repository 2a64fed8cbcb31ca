/*
 * Sets up the shared guideline screen for a passport. It supplies four localized document rules,
 * the passport SVG asset and a presenter that receives the agree click.
 */
package com.sdk.getidlib.ui.features.guideline

import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.config.GetIDSDK
import com.sdk.getidlib.presentation.features.guidelines.BaseGuidelineContract

internal class PassportGuidelineFragment : BaseGuidelineFragment() {

    override val rules: List<String>
        get() = listOf(
            Localization.dictionary.document_rules_avoidGlare,
            Localization.dictionary.document_rules_cornersVisible,
            Localization.dictionary.document_rules_doNotCoverData,
            Localization.dictionary.document_rules_inFocus
        )

    override val svg: String
        get() = "passport-mobile.svg"

    override fun clickAgree() = presenter.clickAgree()

    override fun setTranslation() {}

    /**
     * Created on first access from the SDK container, so GetIDSDK.di must be set by then or the !!
     * throws.
     */
    override val presenter: BaseGuidelineContract.Presenter by lazy { GetIDSDK.di!!.presentation.passportGuideline() }
}
