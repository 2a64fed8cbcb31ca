/*
 * Each check trims its input first, so surrounding spaces never fail a field. Each get function
 * wraps one check and its message in a one-element InputValidator array for a form field.
 */
package com.sdk.getidlib.helpers

import android.util.Patterns

/**
 * The format rules of the form's fields, as checks and as validators that show a message.
 */
object ValidationHelper {

    /**
     * Must start with a letter, then letters, spaces, dots, apostrophes or hyphens: "Anne-Marie
     * O'Neil" passes, "-Ann" and "Ann2" fail.
     */
    private val name = Regex("^\\p{L}[\\p{L} .'-]*$")
    /**
     * One or more letters, digits or hyphens: "AB-1234" passes, "AB 1234" fails on the space.
     */
    private val number = Regex("^[\\p{Alnum}-]+$")

    fun isValidName(value: String) = name.matches(value.trim())

    fun isValidNumber(value: String) = number.matches(value.trim())

    fun isValidPhoneNumber(value: String) = Patterns.PHONE.matcher(value.trim()).matches()

    fun isValidEmail(value: String) = Patterns.EMAIL_ADDRESS.matcher(value.trim()).matches()

    fun getNameFieldValidators(errorMessage: String) = arrayOf(InputValidator(::isValidName, errorMessage))

    fun getNumberFieldValidators(errorMessage: String) = arrayOf(InputValidator(::isValidNumber, errorMessage))

    fun getPhoneNumberFieldValidators(errorMessage: String) =
        arrayOf(InputValidator(::isValidPhoneNumber, errorMessage))

    fun getEmailFieldValidators(errorMessage: String) = arrayOf(InputValidator(::isValidEmail, errorMessage))

    /**
     * Does not trim, but isNotBlank already rejects text made only of spaces.
     */
    fun notEmptyValidator(errorMessage: String) = arrayOf(InputValidator({ it.isNotBlank() }, errorMessage))
}
