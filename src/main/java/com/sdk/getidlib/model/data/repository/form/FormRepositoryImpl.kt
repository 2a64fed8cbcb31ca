/*
 * Holds form fields and profile data in a shared AppFormState, replacing or refilling the stored
 * form map and handing it to readers.
 */
package com.sdk.getidlib.model.data.repository.form

import com.sdk.getidlib.model.app.form.FormField
import com.sdk.getidlib.model.data.cache.runtime.AppFormState
import com.sdk.getidlib.model.entity.configuration.Fields

internal class FormRepositoryImpl(
    private val formState: AppFormState
) : FormRepository {

    override fun onUpdateForm(formFields: Map<String, ArrayList<FormField>>) {
        // Stores the passed map itself after a cast, so the state and the caller share one map.
        formState.formFields = formFields as HashMap<String, ArrayList<FormField>>
    }

    override fun getFormFields(): HashMap<String, ArrayList<FormField>> {
        return formState.formFields
    }

    override fun getFormById(formId: String): FormField? {
        return formState.getFormById("Form", formId)
    }

    override fun addFormFields(formFields: Map<String, ArrayList<FormField>>) {
        // Clears and refills the existing map rather than replacing it, so anyone holding the
        // result of getFormFields sees the new entries.
        formState.formFields.clear()
        formFields.forEach {
            formState.formFields[it.key] = it.value
        }
    }

    override fun createOrUpdateFormField(formField: FormField) {
    }

    override fun setProfileData(profileDataList: ArrayList<Fields>) {
        formState.profileDataList = profileDataList
    }

    override fun getProfileData(): ArrayList<Fields> {
        return formState.profileDataList
    }
}
