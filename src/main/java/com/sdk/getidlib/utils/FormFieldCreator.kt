package com.sdk.getidlib.utils

import com.sdk.getidlib.helpers.empty
import com.sdk.getidlib.model.app.form.CategoryType
import com.sdk.getidlib.model.app.form.FormField
import com.sdk.getidlib.model.app.form.FormValueType
import com.sdk.getidlib.model.entity.configuration.Fields

/**
 * Turns a field of the server's configuration (or of the host's profile data) into a form field:
 * its fieldType names the category, and the category the kind of input. A fieldType it doesn't
 * know is a CUSTOM text field titled with that name.
 */
object FormFieldCreator {

    private val categories = mapOf(
        "First name" to CategoryType.FIRST_NAME,
        "Last name" to CategoryType.LAST_NAME,
        "Email" to CategoryType.EMAIL,
        "Address" to CategoryType.ADDRESS,
        "Place of birth" to CategoryType.BIRTH_PLACE,
        "Nationality" to CategoryType.NATIONALITY,
        "Personal number" to CategoryType.PERSONAL_NUMBER,
        "Phone number" to CategoryType.PHONE_NUMBER,
        "City of residence" to CategoryType.CITY_OF_RESIDENCE,
        "Country of residence" to CategoryType.COUNTRY_OF_RESIDENCE,
        "Document number" to CategoryType.DOCUMENT_NUMBER,
        "Sex" to CategoryType.SEX,
        "Date of birth" to CategoryType.DATE_OF_BIRTH,
        "Date of issue" to CategoryType.DATE_OF_ISSUE,
        "Date of expiry" to CategoryType.DATE_OF_EXPIRY
    )

    fun createFormField(field: Fields): FormField {
        val category = categories[field.fieldType] ?: CategoryType.CUSTOM
        val valueType = when {
            field.fieldType == "File" -> FormValueType.FILE
            category == CategoryType.SEX -> FormValueType.SEX
            category == CategoryType.NATIONALITY || category == CategoryType.COUNTRY_OF_RESIDENCE -> FormValueType.COUNTRY
            category == CategoryType.DATE_OF_BIRTH || category == CategoryType.DATE_OF_ISSUE
                    || category == CategoryType.DATE_OF_EXPIRY -> FormValueType.DATE
            else -> FormValueType.TEXT
        }
        return FormField(
            title = field.fieldType,
            valueType = valueType,
            category = category,
            fieldType = field.fieldType,
            // Gson leaves an absent content null despite its type.
            value = field.content ?: String.empty,
            isOptional = !field.required
        )
    }
}
