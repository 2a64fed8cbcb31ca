/*
 * Lets the user pick a country from a drop-down and a document type from a radio list, and reports
 * each choice to a presenter taken from the SDK's dependency container. On activity creation it
 * passes the phone locale, styles the views, attaches listeners and disables the accept button,
 * then binds itself to the presenter and starts it. The presenter then calls back through the view
 * contract to fill the country adapter, show the country field, rebuild the radio list, set texts
 * and toggle the accept button. Colors come from ThemeInstance.theme and labels from
 * Localization.dictionary, and choices go back to the presenter as plain strings.
 */
package com.sdk.getidlib.ui.features.document_type

import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.RadioGroup
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.reginald.editspinner.EditSpinner
import com.sdk.getidlib.R
import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.app.common.objects.ThemeInstance
import com.sdk.getidlib.app.utils.ColorTransparentUtils
import com.sdk.getidlib.app.utils.addTint
import com.sdk.getidlib.app.utils.gone
import com.sdk.getidlib.app.utils.show
import com.sdk.getidlib.app.utils.setTextColor
import com.sdk.getidlib.config.GetIDSDK
import com.sdk.getidlib.model.app.form.FormField
import com.sdk.getidlib.model.entity.countries.Document
import com.sdk.getidlib.presentation.features.document_type.ChoosingDocumentTypeContract
import com.sdk.getidlib.presentation.global.setView
import com.sdk.getidlib.ui.common.CustomArrayAdapter
import com.sdk.getidlib.ui.global.BaseFragment
import com.sdk.getidlib.utils.ColorUtils

class ChoosingDocumentTypeFragment : BaseFragment<ChoosingDocumentTypeContract.Presenter>(), ChoosingDocumentTypeContract.View {

    override val layoutRes: Int = R.layout.fragment_choosing_document_type

    /**
     * Resolved on first access, which is setCurrentCountry during onActivityCreated, so
     * GetIDSDK.di must be set by then or the !! throws a NullPointerException.
     */
    override val presenter: ChoosingDocumentTypeContract.Presenter by lazy {
        GetIDSDK.di!!.presentation.choosingDocumentType()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The locale is handed over before setView and onStart, so the presenter already has it
        // when it starts. Design and listeners come first, and the accept button starts inactive,
        // so the state the presenter restores during start (a document chosen earlier) stays.
        setCurrentCountry()
        setDesign()
        setViews()
        presenter.setView(this)
        presenter.onStart()
    }

    /**
     * The no-argument changeAcceptBackground applied here is the active look, but setViews
     * replaces it right away through changeAcceptButtonState(false).
     */
    private fun setDesign() {
        view?.findViewById<AppCompatTextView>(R.id.tvShortDescription)?.setTextColor(ColorUtils.parse(ThemeInstance.theme.secondaryTextColor))
        changeAcceptBackground()
    }

    /**
     * The !! throws if the fragment has no view, so the presenter must call this only while the
     * view exists.
     */
    override fun setAgreeButtonTitle(title: String) {
        view?.findViewById<AppCompatTextView>(R.id.tvAccept)!!.apply {
            text = title
        }
    }

    /**
     * A blank title leaves the field empty with the inactive border, and any other title is
     * written in and marked active. setText runs before the watcher below is added, so restoring a
     * saved country does not call selectedCountry again.
     */
    override fun showDropDownView(currentCountry: FormField) {
        view?.findViewById<EditSpinner>(R.id.eSField)!!.run {
            show()
            hint = currentCountry.title
            setTextColor(ColorUtils.getHex(ThemeInstance.theme.primaryTextColor))
            if (currentCountry.title.isBlank()) {
                setupBackgroundState(this, false)
            } else {
                setText(currentCountry.title)
                setupBackgroundState(this, true)
            }
            setFieldType(this)
            // Highlight the field and pass the chosen country to the presenter
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                // With editing turned off by setFieldType, text changes here come from the
                // drop-down. Every change marks the border active and sends the whole text to the
                // presenter as the country name.
                override fun afterTextChanged(s: Editable?) {
                    view?.findViewById<EditSpinner>(R.id.eSField)!!.apply {
                        setupBackgroundState(this, true)
                    }
                    presenter.selectedCountry(s.toString())
                }

            })
        }
    }

    /**
     * The adapter rows take the primary text and background theme colors, and the !! needs the
     * view to exist.
     */
    override fun setCountriesDropDown(countryList: ArrayList<String>) {
        val adapter = CustomArrayAdapter(
            requireContext(),
            R.layout.simple_spinner_item_white,
            countryList,
            ColorUtils.parse(ThemeInstance.theme.primaryTextColor),
            ColorUtils.parse(ThemeInstance.theme.primaryBackgroundColor)
        )
        view?.findViewById<EditSpinner>(R.id.eSField)!!.setAdapter(adapter)
    }

    /**
     * The group is cleared and rebuilt on each call, and the selection is matched by title, not by
     * object identity. setupRadio adds the per-button listener before isChecked is set, so the
     * matching button gets the active icon and border. Because the check happens after addView,
     * the group's listener from setViews also reports that title to the presenter. Example: titles
     * A and B with B selected leaves A unchecked and B checked.
     */
    override fun showDocumentList(documentList: ArrayList<Document>, selectedDocument: Document) {
        view?.findViewById<RadioGroup>(R.id.radioGroup)!!.removeAllViews()
        for (field in documentList) {
            with(initRadioButton()) {
                setupRadio(this, field)
                view?.findViewById<RadioGroup>(R.id.radioGroup)!!.addView(this)
                isChecked = field.title == selectedDocument.title
            }
        }
    }

    /**
     * Null hides the description. Any other value, even an empty string, is written in and shown.
     */
    override fun screenDescriptionContent(description: String?) {
        val textView = view?.findViewById<AppCompatTextView>(R.id.tvShortDescription)
        if (description == null) {
            textView?.gone()
        } else {
            textView!!.text = description
            textView.show()
        }
    }

    /**
     * The image and the label both get the enabled flag, and a disabled view ignores taps, so
     * onClickAgree only runs while the button is active.
     */
    override fun changeAcceptButtonState(isActive: Boolean) {
        changeAcceptBackground(isActive)
        setBtnAcceptTextColor(isActive)
        view?.findViewById<AppCompatImageView>(R.id.ivAccept)!!.isEnabled = isActive
        view?.findViewById<AppCompatTextView>(R.id.tvAccept)!!.isEnabled = isActive
    }

    /**
     * Each option dismisses the dialog before it hands off to the matching presenter call. The
     * dialog is shown on the child fragment manager with no tag.
     */
    override fun showPickImageDialog() {
        val dialog = PickImageDialogFragment()
        dialog.pickImageFromCameraClicked = {
            dialog.dismiss()
            presenter.showDocumentImageCamera()
        }
        dialog.pickImageFromLibraryClicked = {
            dialog.dismiss()
            presenter.showDocumentImageLibrary()
        }
        dialog.show(childFragmentManager, null)
    }

    private fun changeAcceptBackground() {
        // context!! throws if the fragment is detached.
        val drawables = AppCompatResources.getDrawable(context!!, R.drawable.ic_btn_main_gradient)
        drawables.addTint(ColorUtils.getHex(ThemeInstance.theme.primaryButtonBackgroundColor), true)
        view?.findViewById<AppCompatImageView>(R.id.ivAccept)?.apply {
            setImageDrawable(drawables)
        }
    }

    private fun setCurrentCountry() {
        val locale = getPhoneLocale()
        presenter.setPhoneLocale(locale)
    }

    // Get current phone locale
    private fun getPhoneLocale() = with(resources) {
        return@with if (Build.VERSION.SDK_INT
            >= Build.VERSION_CODES.N
        ) {
            this.configuration.locales.get(0)
        } else {
            this.configuration.locale
        }
    }

    /**
     * The group listener reads the hint, which setupRadio sets to the document title, while the
     * visible text is the translated name, so the presenter gets titles and not labels. The accept
     * button ends up inactive until the presenter enables it.
     */
    @Suppress("DEPRECATION")
    private fun setViews() {
        view?.findViewById<RadioGroup>(R.id.radioGroup)!!.setOnCheckedChangeListener { radioGroup, id ->
            val title = radioGroup.findViewById<AppCompatRadioButton>(id).hint.toString()
            presenter.selectedDocument(title)
        }

        view?.findViewById<AppCompatImageView>(R.id.ivAccept)!!.setOnClickListener {
            presenter.onClickAgree()
        }
        view?.findViewById<AppCompatTextView>(R.id.tvAccept)!!.setOnClickListener {
            presenter.onClickAgree()
        }
        changeAcceptButtonState(false)
    }

    /**
     * Active uses the full gradient with the tint flag true, and inactive uses the alpha variant
     * with the flag false. The tint color is the theme's primary button background in both cases.
     */
    private fun changeAcceptBackground(isChecked: Boolean) {
        val drawables = AppCompatResources.getDrawable(
            context!!,
            if (isChecked) R.drawable.ic_btn_main_gradient else R.drawable.ic_btn_main_gradient_alpha
        )
        drawables.addTint(
            ColorUtils.getHex(ThemeInstance.theme.primaryButtonBackgroundColor),
            isChecked
        )
        view?.findViewById<AppCompatImageView>(R.id.ivAccept)!!.setImageDrawable(drawables)
    }

    /**
     * The inactive label uses transparentColor80 of the button text color. context?.let skips the
     * update when the fragment is detached, but the view!! still throws if the view is gone.
     */
    private fun setBtnAcceptTextColor(isChecked: Boolean) {
        val mainColor = if (isChecked) {
            ColorUtils.parse(ThemeInstance.theme.primaryButtonTextColor)
        } else {
            ColorTransparentUtils.transparentColor80(ColorUtils.getHex(ThemeInstance.theme.primaryButtonTextColor))
        }
        context?.let {
            view?.findViewById<AppCompatTextView>(R.id.tvAccept)!!.setTextColor(mainColor)
        }
    }

    /**
     * Used for both the country field and the radio buttons, with the active or the plain input
     * border color from the theme.
     */
    private fun setupBackgroundState(view: View, isActive: Boolean = false) {
        view.background = setupGradientDrawable(if (isActive) ColorUtils.parse(ThemeInstance.theme.inputActiveBorderColor) else ColorUtils.parse(ThemeInstance.theme.inputBorderColor))
    }

    /**
     * All eight radii are the same because each corner takes an x and a y value. The stroke width
     * comes from the one_and_half dimension, truncated to whole pixels.
     */
    private fun setupGradientDrawable(tintColor: Int): GradientDrawable {
        val cornerRadius = resources.getDimension(R.dimen.eight_dp)
        val strokeWidth = resources.getDimension(R.dimen.one_and_half).toInt()

        val gradientDrawable = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadii = floatArrayOf(
                cornerRadius,
                cornerRadius,  // top-left
                cornerRadius,
                cornerRadius,  // top-right
                cornerRadius,
                cornerRadius,  // bottom-right
                cornerRadius,
                cornerRadius  // bottom-left
            )
            setStroke(strokeWidth, tintColor)
        }

        return gradientDrawable
    }

    /**
     * Typing is turned off and the down-arrow is tinted with the primary button background. If the
     * drawable cannot be loaded, null is passed through unchanged.
     */
    private fun setFieldType(view: EditSpinner) {
        view.setEditable(false)
        val dropDownIcon: Drawable? = ContextCompat.getDrawable(
            view.context,
            R.drawable.ic_arrow_down_white
        )

        dropDownIcon?.setTint(ColorUtils.parse(ThemeInstance.theme.primaryButtonBackgroundColor))
        view.setDropDownDrawable(dropDownIcon)
    }

    /**
     * The layout is inflated without a parent, so its root layout params are not applied, and
     * initLayoutParams supplies them in setupRadio.
     */
    private fun initRadioButton(): AppCompatRadioButton {
        @Suppress("INFLATE_PARAMS")
        val view =
            layoutInflater.inflate(R.layout.view_document_field, null)
        return view.findViewById(R.id.radioButton)
    }

    /**
     * Each button gets a fresh id so the group listener can find it, and its hint carries the
     * title that is sent to the presenter. The first border and the transparentColor30 inactive
     * icon match the button's state at inflation time.
     */
    private fun setupRadio(radio: AppCompatRadioButton, field: Document) {
        radio.id = View.generateViewId()
        radio.layoutParams = initLayoutParams(radio)
        radio.text = getTranslatedDocument(field.name)
        radio.hint = field.title
        setupBackgroundState(radio, radio.isChecked)
        val transparentColor = ColorTransparentUtils.transparentColor30(ColorUtils.getHex(ThemeInstance.theme.primaryButtonBackgroundColor))

        val cb = ContextCompat.getDrawable(radio.context, R.drawable.ic_cb_main_circle_inactive)
        cb?.setColorFilter(transparentColor, PorterDuff.Mode.SRC_IN)

        radio.setCompoundDrawablesWithIntrinsicBounds(null, null, cb, null)

        // When checked, the active icon must be a LayerDrawable whose circle_done layer is a
        // GradientDrawable, or the casts throw ClassCastException. That layer is filled with
        // transparentColor80 of the button color. When unchecked, the inactive icon is filtered
        // with transparentColor30. The border follows the new state either way.
        radio.setOnCheckedChangeListener { _, isChecked ->
            val colorFilter =
                if (isChecked) ColorTransparentUtils.transparentColor80(ColorUtils.getHex(ThemeInstance.theme.primaryButtonBackgroundColor)) else ColorTransparentUtils.transparentColor30(
                    ColorUtils.getHex(ThemeInstance.theme.primaryButtonBackgroundColor)
                )

            if (isChecked) {
                val drawableResource = R.drawable.ic_cb_main_circle_active
                val drawable = ContextCompat.getDrawable(requireContext(), drawableResource)

                val layerDrawable = drawable as LayerDrawable

                val circleDrawable =
                    layerDrawable.findDrawableByLayerId(R.id.circle_done) as GradientDrawable

                circleDrawable.setColor(colorFilter)

                radio.setCompoundDrawablesWithIntrinsicBounds(null, null, layerDrawable, null)
            } else {
                val cbDraw =
                    ContextCompat.getDrawable(radio.context, R.drawable.ic_cb_main_circle_inactive)
                cbDraw?.setColorFilter(colorFilter, PorterDuff.Mode.SRC_IN)

                radio.setCompoundDrawablesWithIntrinsicBounds(null, null, cbDraw, null)
            }
            setupBackgroundState(radio, isChecked)
        }
        radio.setTextColor(ColorUtils.parse(ThemeInstance.theme.secondaryTextColor))
    }

    /**
     * Known API names map to dictionary labels and any other name is shown as given: "passport"
     * becomes document_types_passport, while "visa" stays "visa". A null name throws through the
     * !!.
     */
    private fun getTranslatedDocument(name: String?): String {
        return when (name) {
            "driving-licence" -> Localization.dictionary.document_types_drivingLicence
            "residence-permit" -> Localization.dictionary.document_types_residencePermit
            "passport" -> Localization.dictionary.document_types_passport
            "id-card" -> Localization.dictionary.document_types_idCard
            "voter-card" -> Localization.dictionary.document_types_voterCard
            "tax-card" -> Localization.dictionary.document_types_tax_card
            else -> name!!
        }
    }

    /**
     * Width fills the group. Height and top margin come from the sixty_dp and sixteen_dp
     * dimensions, truncated to whole pixels.
     */
    private fun initLayoutParams(radio: AppCompatRadioButton): RadioGroup.LayoutParams {
        val height = radio.resources.getDimension(R.dimen.sixty_dp).toInt()
        val topMargin = radio.resources.getDimension(R.dimen.sixteen_dp).toInt()
        return RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, height).apply {
            this.topMargin = topMargin
        }
    }

    /**
     * Sets the default description and the country placeholder, and view!! throws if the view does
     * not exist yet.
     */
    override fun setTranslation() {
        view!!.also {
            it.findViewById<AppCompatTextView>(R.id.tvShortDescription).text = Localization.dictionary.document_choice_description
            it.findViewById<EditSpinner>(R.id.eSField).hint = Localization.dictionary.document_choice_countryPlaceholder
        }
    }

}
