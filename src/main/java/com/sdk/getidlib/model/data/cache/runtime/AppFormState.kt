/*
 * Keeps form field definitions in memory, keyed by form ID. The map starts with a single "Form"
 * entry of five built-in fields whose labels come from string resources. getFormById finds one
 * field inside a form. clean() rebuilds the default map and drops any forms added since, but it
 * does not reset profileDataList.
 */
package com.sdk.getidlib.model.data.cache.runtime

import android.content.Context
import com.sdk.getidlib.R
import com.sdk.getidlib.model.app.form.CategoryType
import com.sdk.getidlib.model.app.form.FormField
import com.sdk.getidlib.model.app.form.FormValueType
import com.sdk.getidlib.model.entity.configuration.Fields

class AppFormState(private val context: Context) {
    var formFields: HashMap<String, ArrayList<FormField>> = preConfigMapsFields()
    var profileDataList: ArrayList<Fields> = arrayListOf()

    /**
     * Searches the form's fields in order and returns the first one whose id matches, or null if
     * none does. The form must exist: an unknown formId throws NullPointerException at !!.
     */
    fun getFormById(formId: String, fieldId: String): FormField? {
        formFields[formId]!!.forEach {
            if (it.id == fieldId) return it
        }
        return null
    }

    fun clean() {
        formFields = preConfigMapsFields()
    }

    /**
     * Labels are read from the Context on each rebuild, so clean() picks up the strings current at
     * that time.
     */
    private fun preConfigMapsFields(): HashMap<String, ArrayList<FormField>> {
        return hashMapOf("Form" to preConfigFields())
    }

    private fun preConfigFields(): ArrayList<FormField> {
        return arrayListOf(
            FormField(
                context.getString(R.string.first_name),
                FormValueType.TEXT,
                CategoryType.FIRST_NAME
            ),
            FormField(
                context.getString(R.string.last_name),
                FormValueType.TEXT,
                CategoryType.LAST_NAME
            ),
            FormField(
                context.getString(R.string.email),
                FormValueType.TEXT,
                CategoryType.EMAIL
            ),
            FormField(
                context.getString(R.string.date_of_birth),
                FormValueType.DATE,
                CategoryType.DATE_OF_BIRTH
            ),
            FormField(
                context.getString(R.string.sex),
                FormValueType.SEX
            )
        )
    }
}
