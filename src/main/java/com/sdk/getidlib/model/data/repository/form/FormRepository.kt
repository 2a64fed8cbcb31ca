package com.sdk.getidlib.model.data.repository.form

import com.sdk.getidlib.model.app.form.FormField
import com.sdk.getidlib.model.entity.configuration.Fields

/**
 * Form fields by form key, and the host's profile data that prefills them.
 */
internal interface FormRepository {
    fun onUpdateForm(formFields: Map<String, ArrayList<FormField>>)
    fun getFormFields(): HashMap<String, ArrayList<FormField>>
    fun getFormById(formId: String): FormField?
    fun addFormFields(formFields: Map<String, ArrayList<FormField>>)
    fun createOrUpdateFormField(formField: FormField)
    fun setProfileData(profileDataList: ArrayList<Fields>)
    fun getProfileData(): ArrayList<Fields>
}
