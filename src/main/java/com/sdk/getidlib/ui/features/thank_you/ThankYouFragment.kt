/*
 * Shows the closing thank-you screen of the SDK flow, styled from ThemeInstance colors and filled
 * with text. onActivityCreated wires the click listeners, attaches this view to the presenter,
 * starts the presenter and then applies the theme colors. The presenter can push text back through
 * the View methods. Tapping either the accept image or its label ends the SDK through
 * presenter.finishSdk.
 */
package com.sdk.getidlib.ui.features.thank_you

import android.os.Bundle
import androidx.appcompat.content.res.AppCompatResources
import com.sdk.getidlib.R
import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.app.common.objects.ThemeInstance
import com.sdk.getidlib.app.utils.ColorTransparentUtils
import com.sdk.getidlib.app.utils.addTint
import com.sdk.getidlib.config.GetIDSDK
import com.sdk.getidlib.presentation.features.thank_you.ThankYouContract
import com.sdk.getidlib.presentation.global.setView
import com.sdk.getidlib.ui.global.BaseFragment
import com.sdk.getidlib.utils.ColorUtils
import kotlinx.android.synthetic.main.fragment_thank_you.*

internal class ThankYouFragment : BaseFragment<ThankYouContract.Presenter>(), ThankYouContract.View {

    override val layoutRes = R.layout.fragment_thank_you

    // Built on first access, so GetIDSDK.di must already be set by then, otherwise the !! throws.
    override val presenter by lazy {
        GetIDSDK.di!!.presentation.thankYou()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setViews()
        // The view is attached before onStart so the presenter has a target for any text it pushes
        // while starting.
        presenter.setView(this)
        presenter.onStart()
        setDesign()
    }

    private fun setDesign() {
        ivFace.drawable.setTint(
                ColorUtils.parse(ThemeInstance.theme.accentColor)
        )

        ivDividerThankYou.drawable.setTint(
                ColorUtils.parse(ThemeInstance.theme.primaryButtonBackgroundColor)
        )

        tvTitle.setTextColor(
                with(ColorUtils.getHex(ThemeInstance.theme.primaryTextColor)) {
                    ColorTransparentUtils.transparentColor70(this)
                }
        )
        tvShortDescription.setTextColor(
                with(ColorUtils.getHex(ThemeInstance.theme.secondaryTextColor)) {
                    ColorTransparentUtils.transparentColor70(this)
                }
        )

        tvAccept.setTextColor(
                ColorUtils.parse(ThemeInstance.theme.primaryButtonTextColor)
        )

        changeAcceptBackground()
    }

    private fun setViews() {
        ivAccept.setOnClickListener {
            presenter.finishSdk()
        }

        tvAccept.setOnClickListener {
            presenter.finishSdk()
        }
    }

    override fun setAgreeButtonTitle(title: String) {
        tvAccept.text = title
    }

    override fun showTitle(title: String) {
        tvTitle.text = title
    }

    override fun showDetailsText(detailsText: String) {
        tvShortDescription.text = detailsText
    }

    private fun changeAcceptBackground() {
        // context!! throws if the fragment is detached. The gradient button drawable is tinted
        // with the primary button background color so the accept button follows the theme.
        val drawable = AppCompatResources.getDrawable(context!!, R.drawable.ic_btn_main_gradient)
        val tintColor = ColorUtils.getHex(ThemeInstance.theme.primaryButtonBackgroundColor)
        drawable.addTint(tintColor, true)
        ivAccept.setImageDrawable(drawable)
    }

    // Writes the same two views as showTitle and showDetailsText, so whichever call runs last
    // decides the text shown.
    override fun setTranslation() {
        tvTitle.text = Localization.dictionary.thanks__header
        tvShortDescription.text = Localization.dictionary.thanks__description
    }
}
