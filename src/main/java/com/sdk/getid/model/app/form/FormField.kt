/*
 * Editable form field whose random id stays outside data-class equality and copies.
 */
package com.sdk.getid.model.app.form

import java.util.UUID

data class FormField(
        var title: String = "Title",
        var valueType: FormValueType = FormValueType.TEXT,
        var value: String = ""
) {
    var id: String = UUID.randomUUID().toString()
}
