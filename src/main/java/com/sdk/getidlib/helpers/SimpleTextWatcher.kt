/*
 * Adapts TextWatcher to optional lambdas, so callers supply only the callbacks they need; each
 * override invokes its lambda if one is set and otherwise does nothing.
 */
package com.sdk.getidlib.helpers

import android.text.Editable
import android.text.TextWatcher

class SimpleTextWatcher(
    private val beforeTextChanged: ((CharSequence, Int, Int, Int) -> Unit)? = null,
    private val onTextChanged: ((CharSequence, Int, Int, Int) -> Unit)? = null,
    private val afterChanged: ((s: Editable) -> Unit)? = null
) : TextWatcher {
    override fun afterTextChanged(editable: Editable) {
        afterChanged?.invoke(editable)
    }

    override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
        beforeTextChanged?.invoke(charSequence, start, count, after)
    }

    /**
     * The lambda has the same shape as beforeTextChanged, but here its third and fourth Ints are
     * before and count, not count and after.
     */
    override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
        onTextChanged?.invoke(charSequence, start, before, count)
    }
}
