/*
 * Validation helpers for text fields. isValid turns a predicate into a pass flag and an optional
 * message. multiValidateWithErrorTextView runs InputValidators against an EditText and shows the
 * first failing message in errorView or an enclosing TextInputLayout. It either validates once and
 * returns the result, or attaches a SimpleTextWatcher that revalidates after every edit and
 * returns null.
 */
package com.sdk.getidlib.helpers

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.google.android.material.textfield.TextInputLayout

/**
 * Written as String.empty and String.space through the String companion.
 */
val String.Companion.empty get() = ""
val String.Companion.space get() = " "

fun String.isValid(
    validator: (String) -> Boolean,
    errorMessage: String = "Invalid input"
): Pair<Boolean, String?> {
    return when {
        !validator.invoke(this) -> false to errorMessage
        else -> true to null
    }
}

fun EditText.multiValidateWithErrorTextView(
    validators: Array<InputValidator>,
    errorView: View? = null,
    justTriggerValidation: Boolean = false
): Boolean? {
    // With nothing to check, it returns null, just as watcher mode does.
    if (validators.isEmpty())
        return null
    val validate: () -> Boolean = {
        var validationStatus = false
        for (v in validators) {
            // Only the Boolean is used; the message shown comes from v.errorMessage directly.
            val currentStatus = this.text.toString().isValid(v.validator)
            if (!currentStatus.first) {
                // run executes only when errorView is null; if errorView is neither a TextView nor
                // a TextInputLayout, nothing is shown.
                errorView?.let {
                    when (errorView) {
                        is TextView -> {
                            errorView.visibility = View.VISIBLE
                            errorView.text = v.errorMessage
                        }
                        is TextInputLayout -> errorView.error = v.errorMessage
                    }
                } ?: run {
                    // The grandparent check covers an EditText nested one level below its
                    // TextInputLayout.
                    if (this.parent is TextInputLayout)
                        (this.parent as TextInputLayout).error = v.errorMessage
                    else if (this.parent.parent is TextInputLayout)
                        (this.parent.parent as TextInputLayout).error = v.errorMessage
                }
                // The flag marks a failure and the loop stops, so the first failing validator's
                // message wins; for example, "" checked by [nonEmpty, email] shows nonEmpty's
                // message and returns false.
                validationStatus = true
                break
            } else {
                // Because the loop stops at the first failure, a passing check only clears errors
                // left by earlier runs.
                errorView?.let {
                    when (errorView) {
                        is TextView -> {
                            errorView.visibility = View.GONE
                            errorView.text = String.empty
                        }
                        is TextInputLayout -> errorView.error = String.empty
                    }
                } ?: run {
                    if (this.parent is TextInputLayout)
                        (this.parent as TextInputLayout).error = null
                    else if (this.parent.parent is TextInputLayout)
                        (this.parent.parent as TextInputLayout).error = null
                }
            }
        }
        validationStatus.not()
    }
    // Without justTriggerValidation, nothing is checked until the text changes.
    return if (justTriggerValidation)
        validate()
    else {
        val watcher = SimpleTextWatcher(
            afterChanged = {
                validate()
            }
        )
        // Each call adds another watcher, so repeated calls stack validations.
        this.addTextChangedListener(watcher)
        null
    }
}
