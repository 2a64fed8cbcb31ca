/*
 * Shows a data-processing consent screen where a checkbox gates an accept button, and routes every
 * tap to a presenter taken from the SDK's dependency container. When the activity is created,
 * click listeners are attached first, then the presenter receives the view and starts, and theme
 * colours are applied last. The presenter drives state back through the view methods that swap
 * checkbox and button drawables, tints and enabled flags. The consent statement becomes a
 * spannable text whose terms-of-use and privacy-policy phrases are clickable spans that call back
 * into the presenter.
 */
package com.sdk.getidlib.ui.features.consent

import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import com.sdk.getidlib.R
import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.app.common.objects.ThemeInstance
import com.sdk.getidlib.app.utils.ColorTransparentUtils
import com.sdk.getidlib.app.utils.addTint
import com.sdk.getidlib.app.utils.setVisibility
import com.sdk.getidlib.config.GetIDSDK
import com.sdk.getidlib.presentation.features.consent.ConsentContract
import com.sdk.getidlib.presentation.global.setView
import com.sdk.getidlib.ui.global.BaseFragment
import com.sdk.getidlib.utils.ColorUtils
import kotlinx.android.synthetic.main.fragment_data_processing_consent.*
import java.util.Locale

class ConsentFragment: BaseFragment<ConsentContract.Presenter>(), ConsentContract.View {

    override val layoutRes = R.layout.fragment_data_processing_consent
    /**
     * Resolved lazily on first access; the `!!` throws if the SDK's container is still null at
     * that moment.
     */
    override val presenter: ConsentContract.Presenter by lazy { GetIDSDK.di!!.presentation.contract() }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Listeners go on before the presenter starts, so any click after start already reaches
        // it.
        setViews()
        presenter.setView(this)
        presenter.onStart()
        // Runs after onStart, so these theme colours are set after the presenter has made its
        // first changes; link ranges in tvConsent still take their colour from the spans.
        setDesign()
    }

    private fun setDesign() {
        consent_background.setBackgroundColor(ColorUtils.parse(ThemeInstance.theme.primaryBackgroundColor))
        tvScreen.setTextColor(ColorUtils.parse(ThemeInstance.theme.primaryTextColor))
        tvShortDescription.setTextColor(ColorUtils.parse(ThemeInstance.theme.secondaryTextColor))
        tvConsent.setTextColor(ColorUtils.parse(ThemeInstance.theme.secondaryTextColor))
    }

    override fun setAgreeButtonTitle(title: String) {
        tvAccept.text = title
    }

    override fun changeConsentStateIcon(isChecked: Boolean) {
        val icon = if (isChecked) R.drawable.ic_cb_main_active else R.drawable.ic_cb_main_inactive
        val drawable = AppCompatResources.getDrawable(context!!, icon)
        // The checked state is passed with the tint so the helper can style both states from the
        // same theme colour.
        drawable.addTint(ColorUtils.getHex(ThemeInstance.theme.primaryButtonBackgroundColor), isChecked)
        ivConsent.setImageDrawable(drawable)
        // Unlike the other colours, accentColor goes straight to Color.parseColor, which throws
        // IllegalArgumentException on a string it cannot parse.
        ivConsentCheckMark.drawable.setTint(Color.parseColor(ThemeInstance.theme.accentColor))
        ivConsentCheckMark.setVisibility(isChecked)
    }

    /**
     * Both halves of the button are disabled together; a disabled view does not fire its click
     * listener, so onClickAgree cannot run while unchecked.
     */
    override fun changeAcceptButtonState(isChecked: Boolean) {
        changeAcceptBackground(isChecked)
        setBtnAcceptTextColor(isChecked)
        ivAccept.isEnabled = isChecked
        tvAccept.isEnabled = isChecked
    }

    private fun setViews() {
        ivAccept.setOnClickListener { presenter.onClickAgree() }
        tvAccept.setOnClickListener { presenter.onClickAgree() }
        ivConsent.setOnClickListener { presenter.changeConsentState() }
        ivConsentCheckMark.setOnClickListener { presenter.changeConsentState() }
    }

    private fun changeAcceptBackground(isChecked: Boolean) {
        val icon = if (isChecked) R.drawable.ic_btn_main_gradient else R.drawable.ic_btn_main_gradient_alpha
        val drawable = AppCompatResources.getDrawable(context!!, icon)
        drawable.addTint(ColorUtils.getHex(ThemeInstance.theme.primaryButtonBackgroundColor), isChecked)
        ivAccept.setImageDrawable(drawable)
    }

    private fun setBtnAcceptTextColor(isChecked: Boolean) {
        // The colour is computed even when the fragment is detached; it is applied only if a
        // context exists.
        val textColor = if (isChecked) ColorUtils.parse(ThemeInstance.theme.primaryButtonTextColor) else ColorTransparentUtils.transparentColor70(ColorUtils.getHex(ThemeInstance.theme.primaryButtonTextColor))
        context?.let {
            tvAccept.setTextColor(textColor)
        }
    }

    private fun setupClickableTextView() {
        val clickableTermsOfUse = initClickableSpan{ presenter.onClickTermsOfUse() }
        val clickablePrivacyPolicy = initClickableSpan{ presenter.onClickPrivacyPolicy() }

        val dataProcessing = Localization.dictionary.consent__consentStatement
        val links = arrayOf(Localization.dictionary.consent__termsOfUse, Localization.dictionary.consent__privacyPolicy)
        val actions = arrayOf<ClickableSpan>(clickableTermsOfUse, clickablePrivacyPolicy)
        makeLinks(dataProcessing, links, actions)
    }

    /**
     * With no action the span still draws as a link but does nothing on tap.
     */
    private fun initClickableSpan(action: (() -> Unit)? = null) = object : ClickableSpan() {

        override fun onClick(widget: View) {
            action?.invoke()
        }

        // Replaces the default link colour on each draw with the theme's link colour and forces an
        // underline.
        override fun updateDrawState(ds: TextPaint) {
            ds.color = Color.parseColor(ThemeInstance.theme.linkButtonTextColor)
            ds.isUnderlineText = true
        }
    }

    /**
     * Link texts and spans are paired by index; iteration follows textLinks, so a shorter span
     * array throws ArrayIndexOutOfBoundsException.
     */
    private fun makeLinks(text: String, textLinks: Array<String>, clickableSpans: Array<ClickableSpan>) {
        val spannableString = lookForAnEntry(text, textLinks, clickableSpans)
        setSpannableText(spannableString)
    }

    // Attaches each span to the case-insensitive occurrence of its link text
    private fun lookForAnEntry(text: String, textLinks: Array<String>, clickableSpans: Array<ClickableSpan>): SpannableString {
        val spannableString = SpannableString(text)
        for (i in textLinks.indices) {
            val clickableSpan = clickableSpans[i]
            val link = textLinks[i]
            val startIndexOfLink = text.lowercase(Locale.US).indexOf(link.lowercase(Locale.US))
            spannableString.setSpan(
                clickableSpan, startIndexOfLink, startIndexOfLink + link.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        return spannableString
    }

    private fun setSpannableText(spannableString: SpannableString) = tvConsent.apply {
        // Without LinkMovementMethod, taps on the text never reach ClickableSpan.onClick.
        movementMethod = LinkMovementMethod.getInstance()
        setText(spannableString, TextView.BufferType.SPANNABLE)
    }

    override fun setTranslation() {
        tvScreen.text = Localization.dictionary.consent__title
        tvShortDescription.text = Localization.dictionary.consent__details
        // This plain text is replaced straight away by the spannable version built on the next
        // line.
        tvConsent.text = Localization.dictionary.consent__consentStatement
        setupClickableTextView()
    }
}
