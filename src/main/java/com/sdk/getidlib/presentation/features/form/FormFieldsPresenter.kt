/*
 * Shows one form, chosen by setFormTitle, from the forms held in FormRepository, and keeps the
 * stored copy in step with the user's edits. It also decides when the accept button is enabled.
 * Each edit or consent tap recomputes the empty-field flag before the button state, since the
 * button reads that flag. setFormTitle has to be called before onStart, because showData reads
 * formTitle. Sex values are kept as localized labels while editing and rewritten to "Male" or
 * "Female" when the user agrees.
 */
package com.sdk.getidlib.presentation.features.form

import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.app.common.objects.Screens
import com.sdk.getidlib.helpers.ValidationHelper
import com.sdk.getidlib.helpers.empty
import com.sdk.getidlib.model.app.event.EventScreenType
import com.sdk.getidlib.model.app.form.CategoryType
import com.sdk.getidlib.model.app.form.FormField
import com.sdk.getidlib.model.app.form.FormValueType
import com.sdk.getidlib.model.data.cache.local.AppPreferences
import com.sdk.getidlib.model.data.repository.consent.ConsentRepository
import com.sdk.getidlib.model.data.repository.form.FormRepository
import com.sdk.getidlib.presentation.global.BasePresenterImpl
import com.sdk.getidlib.ui.common.ActionBarMode
import java.util.Locale

internal class FormFieldsPresenter(
    private val formRepository: FormRepository,
    private val consentRepository: ConsentRepository,
    private val appPreferences: AppPreferences
) : BasePresenterImpl<FormFieldsContract.View>(), FormFieldsContract.Presenter {

    override lateinit var view: FormFieldsContract.View
    override var flowScreen: String? = Screens.Form.screenKey
    override var formTitleScreen: String? = Screens.Form.formTitle
    override var eventScreenName: String? = EventScreenType.FORM
    /**
     * Fields of the shown form, loaded in showData; onClickAgree rewrites and saves this list.
     */
    private lateinit var fields: ArrayList<FormField>
    private lateinit var formTitle: String
    /**
     * True when at least one required field is empty or invalid; changeAcceptButtonState reads it.
     */
    private var hasItemsEmptyValue = false

    override fun onStart() {
        super.onStart()
        view.changeToolbarMode(ActionBarMode.BACK)
        view.changeTitleToolbar(Localization.dictionary.profileData_form_header)
        showData()
    }

    private fun showData(){
        // Throws if setFormTitle was not called first, since formTitle is lateinit, or if no form
        // is stored under that title.
        fields = formRepository.getFormFields()[formTitle]!!
        view.showFields(fields)
        setupDropDowns()
        setupConsentCheckBox()
        checkHasItemListEmptyValue()
        changeAcceptButtonState()
    }

    /**
     * Replaces only this form's entry in a copy of the stored map, so other forms are kept as they
     * were, then refreshes the flag and the button.
     */
    override fun formFieldsUpdated(itemList: ArrayList<FormField>) {
        val formFields = formRepository.getFormFields().toMutableMap()
        formFields[formTitle] = translateItems(itemList)
        formRepository.onUpdateForm(formFields)
        checkHasItemListEmptyValue()
        changeAcceptButtonState()
    }

    /** Consent CheckBox click manual*/
    override fun changeConsentState() {
        // Flips the stored consent state, e.g. unchecked becomes checked, then shows the new icon
        // and re-evaluates the button.
        val isChecked = !consentRepository.getCheckBoxConsentState()
        consentRepository.onUpdateCheckBoxConsentState(isChecked)
        view.changeConsentStateIcon(isChecked)
        changeAcceptButtonState()
    }

    /** DropDown's Methods*/
    private fun setupDropDowns(): ArrayList<FormField> {
        // Each drop-down is filled only when the form has a field of that type. The country list
        // is read from appPreferences and copied into a new ArrayList.
        fields.firstOrNull { it.valueType == FormValueType.SEX }?.run {
            view.preLoadSexListToDropDown(getSexList())
        }
        fields.firstOrNull { it.valueType == FormValueType.COUNTRY }?.run {
            view.preLoadCountriesToDropDown(ArrayList<String>(appPreferences.countries!!))
        }
        return fields
    }

    /** ConsentCheckBox's Methods*/
    private fun setupConsentCheckBox(){
        view.changeConsentCheckMarkVisibility(consentRepository.isNeedToShowConsentOnForm())
        // The icon is only set when the check mark is shown.
        if(consentRepository.isNeedToShowConsentOnForm())
            view.changeConsentStateIcon(consentRepository.getCheckBoxConsentState())
    }


    /**Change field's value to saving form*/
    private fun translateItems(itemList: ArrayList<FormField>): ArrayList<FormField>{
        // Normalizes sex values in place to the localized label. Input is compared
        // case-insensitively with the localized male and female labels, then with English "male"
        // and "female", so "MALE" becomes profileData_sex_male. Any other value becomes empty,
        // which validate then treats as missing for a required field. Other fields keep their
        // value.
        itemList.forEachIndexed { index, it ->
            itemList[index].value =
            if(it.valueType == FormValueType.SEX){
                val value = it.value.lowercase(Locale.US)
                when{
                    value == Localization.dictionary.profileData_sex_male.lowercase(Locale.US) -> Localization.dictionary.profileData_sex_male
                    value== Localization.dictionary.profileData_sex_female.lowercase(Locale.US) -> Localization.dictionary.profileData_sex_female
                    value== "male" -> Localization.dictionary.profileData_sex_male
                    value== "female" -> Localization.dictionary.profileData_sex_female
                    else -> String.empty
                }
            } else it.value
        }
        return itemList
    }

    /**Check fields for not empty value*/
    private fun checkHasItemListEmptyValue(){
        // Resets the flag, then stops at the first required field that is empty or fails its
        // format check; a file field needs its file. Optional fields are never checked.
        hasItemsEmptyValue = false
        for(item in fields){
            if(!item.isOptional &&
                if (item.valueType == FormValueType.FILE) item.file == null else validate(item.category, item.value)){
                hasItemsEmptyValue = true
                break
            }
        }
    }

    /**Returns true when the value is empty or fails the format check of its category*/
    private fun validate(category: CategoryType, value: String): Boolean{
        if (value.isEmpty()) return true
        return when(category){
            CategoryType.FIRST_NAME, CategoryType.LAST_NAME, CategoryType.CITY_OF_RESIDENCE ->
                !ValidationHelper.isValidName(value)
            CategoryType.DOCUMENT_NUMBER, CategoryType.PERSONAL_NUMBER -> !ValidationHelper.isValidNumber(value)
            CategoryType.PHONE_NUMBER -> !ValidationHelper.isValidPhoneNumber(value)
            CategoryType.EMAIL -> !ValidationHelper.isValidEmail(value)

            // Dates, sex, custom and the remaining categories get no format check here, so any
            // non-empty value passes.
            CategoryType.DATE_OF_BIRTH, CategoryType.DATE_OF_EXPIRY, CategoryType.DATE_OF_ISSUE -> false
            CategoryType.SEX -> false
            CategoryType.CUSTOM -> false

            CategoryType.ADDRESS ->  false
            CategoryType.NATIONALITY -> false
            CategoryType.BIRTH_PLACE -> false
            CategoryType.COUNTRY_OF_RESIDENCE -> false
        }
    }

    override fun onClickAgree() {
        // store the sex value in its non-localized form
        val formFields = formRepository.getFormFields().toMutableMap()
        // Maps the localized labels to the fixed "Male" and "Female"; a value that matches neither
        // label is left as it is. The whole list then replaces this form's entry before the base
        // class handles the agree action.
        for (item in fields) {
            if (item.valueType == FormValueType.SEX) {
                val value = item.value.lowercase(Locale.US)
                if (value == Localization.dictionary.profileData_sex_male.lowercase(Locale.US))
                    item.value = "Male"
                else if (value == Localization.dictionary.profileData_sex_female.lowercase(Locale.US))
                    item.value = "Female"
            }
        }
        formFields[formTitle] = fields
        formRepository.onUpdateForm(formFields)
        super.onClickAgree()
    }

    /** change Accept button state*/
    private fun changeAcceptButtonState(){
        // An empty or invalid required field disables the button first. Otherwise the consent box
        // decides when it is shown, and with no consent on the form the button is enabled.
        val isAvailable = when{
            hasItemsEmptyValue -> false
            consentRepository.isNeedToShowConsentOnForm() -> consentRepository.getCheckBoxConsentState()
            else -> true }
        view.changeAcceptButtonState(isAvailable)
    }

    private fun getCountryList(): ArrayList<String>{
        return ArrayList<String>().apply {
            add("Belarus")
            add("Czechia")
            add("Estonia")
            add("Poland")
            add("Russia")
            add("Slovakia")
            add("Slovenia")
            add("Thailand")
            add("Turkey")
            add("Ukraine")
            add("United Kingdom")
        }
    }

    private fun getSexList(): ArrayList<String>{
        return ArrayList<String>().apply {
            // This order, male label then female label, is the order of the sex drop-down.
            add(Localization.dictionary.profileData_sex_male)
            add(Localization.dictionary.profileData_sex_female)
        }
    }

    override fun setFormTitle(title: String) {
        formTitle = title
    }
}
