/*
 * Shows a form's fields in a RecyclerView with a consent checkbox and an agree button, and acts as
 * the view for a presenter taken from the SDK's DI container. onActivityCreated builds the adapter
 * and click handlers first, then binds the presenter, passes it the title, starts it and finally
 * applies theme colors. From then on the presenter drives the UI through showFields, the dropdown
 * preloads and the consent and accept state calls. Adapter callbacks come back through
 * onUpdateData, which sends the edited list to the presenter, and getFile, which starts a file
 * picker whose result is attached to the item at currentPosition.
 */
package com.sdk.getidlib.ui.features.form

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sdk.getidlib.R
import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.app.common.objects.ThemeInstance
import com.sdk.getidlib.app.utils.ColorTransparentUtils
import com.sdk.getidlib.app.utils.addTint
import com.sdk.getidlib.app.utils.setVisibility
import com.sdk.getidlib.config.GetIDSDK
import com.sdk.getidlib.model.app.form.FormField
import com.sdk.getidlib.presentation.features.form.FormFieldsContract
import com.sdk.getidlib.presentation.global.setView
import com.sdk.getidlib.ui.common.recycler.RecyclerActionListener
import com.sdk.getidlib.ui.global.BaseFragment
import com.sdk.getidlib.utils.BundleExtractorDelegate
import com.sdk.getidlib.utils.ColorUtils
import com.sdk.getidlib.utils.FilePath
import java.io.IOException
import java.util.Locale

class FormFieldsFragment : BaseFragment<FormFieldsContract.Presenter>(), FormFieldsContract.View, RecyclerActionListener {

	companion object {
		/**
		 * Key under which create stores the title; the formTitle delegate reads the same key.
		 */
		private const val ARG_FORM_TITLE = "arg_form_id"

		/**
		 * The title goes into the arguments bundle, which the framework restores when it recreates
		 * the fragment.
		 */
		fun create(title: String): FormFieldsFragment {
			return FormFieldsFragment().apply {
				val bundle = Bundle()
				bundle.putString(ARG_FORM_TITLE, title)
				this.arguments = bundle
			}
		}
	}

	override val layoutRes: Int = R.layout.fragment_form_fields

	/**
	 * Resolved on first access; if GetIDSDK.di is null at that moment the !! throws
	 * NullPointerException.
	 */
	override val presenter: FormFieldsContract.Presenter by lazy {
		GetIDSDK.di!!.presentation.formFields()
	}

	/**
	 * Assigned in setViews; any presenter callback that touches it before then throws
	 * UninitializedPropertyAccessException.
	 */
	private lateinit var recyclerAdapter: FormFieldsAdapter

	// Reads the title from the fragment arguments, falling back to an empty string
	private val formTitle: String by BundleExtractorDelegate { thisRef: Fragment ->
		val value = thisRef.arguments?.get(ARG_FORM_TITLE) ?: ""
		// A missing key or a null value yields the empty string, but a value of any other type
		// throws.
		if (value !is String) {
			throw ClassCastException("Property $ARG_FORM_TITLE has different class type")
		}
		value
	}

	/**
	 * -1 means no file pick is pending; getFile sets it, and a successful attach resets it.
	 */
	private var currentPosition = -1

	override fun onActivityCreated(savedInstanceState: Bundle?) {
		super.onActivityCreated(savedInstanceState)

		// Must run before onStart, because the presenter's start-up callbacks write to
		// recyclerAdapter and rely on the accept listeners.
		setViews()

		presenter.setView(this)
		presenter.setFormTitle(formTitle)
		presenter.onStart()

		setDesign()
	}

	private fun setDesign() {
		requireView().findViewById<ConstraintLayout>(R.id.form_container).setBackgroundColor(
			ColorUtils.parse(ThemeInstance.theme.primaryBackgroundColor)
		)
		requireView().findViewById<AppCompatTextView>(R.id.tvConsent).setTextColor(
			ColorTransparentUtils.transparentColor70(ThemeInstance.theme.primaryTextColor)
		)
	}

	/**
	 * Intentionally empty; texts arrive through setAgreeButtonTitle and the consent strings used
	 * in setupClickableTextView.
	 */
	override fun setTranslation() {

	}

	override fun setAgreeButtonTitle(title: String) {
		requireView().findViewById<AppCompatTextView>(R.id.tvAccept).apply {
			text = title
		}
	}

	override fun showFields(fields: ArrayList<FormField>) {
		recyclerAdapter.itemList = fields
	}

	override fun preLoadSexListToDropDown(sexList: ArrayList<String>) {
		recyclerAdapter.sexList = sexList
	}

	override fun preLoadCountriesToDropDown(countryList: ArrayList<String>) {
		recyclerAdapter.countryList = countryList
	}

	override fun changeConsentCheckMarkVisibility(isNeedToShowConsentOnForm: Boolean) {
		requireView().findViewById<AppCompatImageView>(R.id.ivConsent).setVisibility(isNeedToShowConsentOnForm, true)
		requireView().findViewById<AppCompatTextView>(R.id.tvConsent).setVisibility(isNeedToShowConsentOnForm, true)

		// Spans and the checkbox listener are set only when consent is shown; a repeat call with
		// true rebuilds the spans and replaces the listener.
		if(isNeedToShowConsentOnForm) {
			setupClickableTextView()
			requireView().findViewById<AppCompatImageView>(R.id.ivConsent).setOnClickListener {
				presenter.changeConsentState()
			}
		}
	}

	override fun changeConsentStateIcon(isChecked: Boolean) {
		val resId = if (isChecked) {
			R.drawable.ic_cb_main_active
		} else {
			R.drawable.ic_cb_main_inactive
		}

		val drawable = AppCompatResources.getDrawable(requireContext(), resId)
		drawable.addTint(ColorUtils.getHex(ThemeInstance.theme.primaryButtonBackgroundColor), isChecked)

		requireView().findViewById<AppCompatImageView>(R.id.ivConsent).apply {
			setImageDrawable(drawable)
		}

		// The separate check-mark view is shown only while consent is checked.
		requireView().findViewById<AppCompatImageView>(R.id.ivConsentCheckMark).setVisibility(isChecked)
	}

	override fun changeAcceptButtonState(isChecked: Boolean) {
		changeAcceptBackground(isChecked)
		setBtnAcceptTextColor(isChecked)
		// Disabling both accept views stops their onClickAgree listeners from firing on touch.
		requireView().findViewById<AppCompatImageView>(R.id.ivAccept).apply {
			isEnabled = isChecked
		}
		requireView().findViewById<AppCompatTextView>(R.id.tvAccept).apply {
			isEnabled = isChecked
		}
	}

	override fun onHideKeyboard() {
		hideKeyboard()
	}

	override fun onUpdateData() {
		// Sends the adapter's list, including the user's edits and attached files, back to the
		// presenter.
		presenter.formFieldsUpdated(recyclerAdapter.itemList)
	}

	override fun getFile(position: Int) {
		// Kept because the picked file arrives later in onActivityResult, which needs to know
		// which item it belongs to.
		currentPosition = position
		val pdfIntent = Intent(Intent.ACTION_GET_CONTENT).apply {
			addCategory(Intent.CATEGORY_OPENABLE)

			type = "image/*|application/pdf"
			val mimeTypes = arrayOf("image/*", "application/pdf")

			// Lists images and PDFs as separate MIME types so the picker can offer both.
			putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes)
		}
		// Request code 1 is the value onActivityResult checks for.
		startActivityForResult(Intent.createChooser(pdfIntent, "Select Picture"), 1)
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			try {

				val file = FilePath.from(requireContext(), data!!.data!!)
				// Files of 6 MB or more are rejected
				if (file.length() / 1000000 >= 6) {
					// Integer division: 5,999,999 bytes gives 5 and is accepted, while 6,000,000
					// gives 6 and lands here. The item is redrawn without a file and
					// currentPosition keeps its value.
					recyclerAdapter.notifyItemChanged(currentPosition)
					showToast(Localization.dictionary.profileData_form_fileTooBig)
				} else {
					// A result that arrives with no pending position is dropped.
					if (currentPosition != -1) {
						recyclerAdapter.itemList[currentPosition].file = file
						recyclerAdapter.notifyItemChanged(currentPosition)
						currentPosition = -1
						// Pushes the updated list, now holding the file, to the presenter.
						onUpdateData()
					}
				}
			} catch (e: IOException) {
				e.printStackTrace()
			}
		}
	}

	private fun setViews() {
		recyclerAdapter = FormFieldsAdapter().apply {
			actionListener = this@FormFieldsFragment
		}

		requireView().findViewById<RecyclerView>(R.id.recyclerView).apply {
			setHasFixedSize(true)
			isNestedScrollingEnabled = false

			layoutManager = LinearLayoutManager(context)
			adapter = recyclerAdapter
		}

		// The image and the text both act as the agree button.
		requireView().findViewById<AppCompatImageView>(R.id.ivAccept).setOnClickListener {
			presenter.onClickAgree()
		}
		requireView().findViewById<AppCompatTextView>(R.id.tvAccept).setOnClickListener {
			presenter.onClickAgree()
		}
	}

	private fun changeAcceptBackground(isChecked: Boolean) {
		val resId = if (isChecked) {
			R.drawable.ic_btn_main_gradient
		} else {
			R.drawable.ic_btn_main_gradient_alpha
		}

		val drawable = AppCompatResources.getDrawable(requireContext(), resId)
		drawable.addTint(ColorUtils.getHex(ThemeInstance.theme.primaryButtonBackgroundColor), isChecked)

		requireView().findViewById<AppCompatImageView>(R.id.ivAccept).apply {
			setImageDrawable(drawable)
		}
	}

	private fun setBtnAcceptTextColor(isChecked: Boolean) {
		// Enabled state uses the full theme text color; disabled state uses its 70% variant.
		val color = if (isChecked) ColorUtils.parse(ThemeInstance.theme.primaryButtonTextColor)
		else ColorTransparentUtils.transparentColor70(ColorUtils.getHex(ThemeInstance.theme.primaryButtonTextColor))

		// The update is skipped while the fragment has no context.
		context?.run {
			requireView().findViewById<AppCompatTextView>(R.id.tvAccept).setTextColor(color)
		}
	}

	private fun setupClickableTextView() {
		// Order matters: makeLinks pairs each span with the link text at the same index.
		val consentClickable: ClickableSpan = initClickableSpan { presenter.onClickTermsOfUse() }
		val privacyPolicyClickable: ClickableSpan = initClickableSpan { presenter.onClickPrivacyPolicy() }

		makeLinks(
			Localization.dictionary.consent__consentStatement,
			arrayOf(Localization.dictionary.consent__termsOfUse, Localization.dictionary.consent__privacyPolicy),
			arrayOf(consentClickable, privacyPolicyClickable)
		)
	}

	/**
	 * With no action the span is still drawn as a link, but clicking it does nothing.
	 */
	private fun initClickableSpan(action: (() -> Unit)? = null): ClickableSpan {
		return object : ClickableSpan() {
			override fun onClick(widget: View) {
				action?.invoke()
			}

			override fun updateDrawState(ds: TextPaint) {
				// Links are drawn in the theme accent color with an underline.
				ds.color = ColorUtils.parse(ThemeInstance.theme.accentColor)
				ds.isUnderlineText = true
			}
		}
	}

	private fun makeLinks(text: String, textLinks: Array<String>, clickableSpans: Array<ClickableSpan>) {
		val spannableString = lookForAnEntry(text, textLinks, clickableSpans)
		setSpannableText(spannableString)
	}

	private fun lookForAnEntry(text: String, textLinks: Array<String>, clickableSpans: Array<ClickableSpan>): SpannableString {
		return SpannableString(text).apply {
			for (i in textLinks.indices) {
				val clickableSpan = clickableSpans[i]
				val textLink = textLinks[i]
				val startIndexOfLink = text.lowercase(Locale.US).indexOf(textLink.lowercase(Locale.US))
				// If a link text is missing from the statement, it stays plain text.
				if (startIndexOfLink >= 0) {
					// EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the link outside
					// the span.
					this.setSpan(clickableSpan, startIndexOfLink, startIndexOfLink + textLink.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
				}
			}
		}
	}

	private fun setSpannableText(spannableString: SpannableString): AppCompatTextView {
		return requireView().findViewById<AppCompatTextView>(R.id.tvConsent).apply {
			// Without LinkMovementMethod the TextView would not send clicks to the ClickableSpans.
			movementMethod = LinkMovementMethod.getInstance()
			setText(spannableString, TextView.BufferType.SPANNABLE)
		}
	}
}
