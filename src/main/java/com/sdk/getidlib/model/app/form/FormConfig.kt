/*
 * Bundles a consent flag with form fields grouped under string keys, and writes both to a Parcel
 * by hand. By default there is one group, keyed "Form", holding five fields. writeToParcel writes
 * the flag as an int and then the group count. For each group it then writes the key, the field
 * count and each field. The Parcel constructor reads this same sequence in the same order, so the
 * two must always change together.
 */
package com.sdk.getidlib.model.app.form

import android.os.Parcel
import android.os.Parcelable

data class FormConfig(
    var isNeedToShowConsentOnForm: Boolean = false,
    var formFields: Map<String, ArrayList<FormField>> = hashMapOf(
        "Form" to arrayListOf(
            FormField(
                title = "First name",
                valueType = FormValueType.TEXT,
                category = CategoryType.FIRST_NAME
            ),
            FormField(
                title = "Last name",
                valueType = FormValueType.TEXT,
                category = CategoryType.LAST_NAME
            ),
            FormField(
                title = "Email",
                valueType = FormValueType.TEXT,
                category = CategoryType.EMAIL
            ),
            FormField(
                title = "Date of birth",
                valueType = FormValueType.DATE,
                category = CategoryType.DATE_OF_BIRTH
            ),
            FormField(
                title = "Sex",
                valueType = FormValueType.SEX
            )
        )
    )
) : Parcelable {

    /**
     * The map is built with nullable keys because readString can return null, then cast to
     * non-null keys; that unchecked cast is why the warning is suppressed.
     */
    @Suppress("UNCHECKED_CAST")
    constructor(parcel: Parcel) : this(
        parcel.readInt() != 0,
        mutableMapOf<String?, ArrayList<FormField>>().also {
            // The count is read once when the range is built, so exactly that many groups are
            // read; for example, a count of 1 reads one key and then one list.
            for (i in 0 until parcel.readInt()) {
                val key = parcel.readString()
                // Each group's field count is read right before its fields, matching the size
                // written for each entry in writeToParcel.
                val list = arrayListOf<FormField>().also { list ->
                    for (j in 0 until parcel.readInt()) {
                        list.add(FormField.createFromParcel(parcel))
                    }
                }
                // A repeated key would replace the earlier list, but keys written from a map are
                // distinct.
                it[key] = list
            }
        } as Map<String, ArrayList<FormField>>,
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The flag is stored as 1 or 0, and the constructor treats any nonzero value as true.
        parcel.writeInt(if (isNeedToShowConsentOnForm) 1 else 0)

        parcel.writeInt(formFields.size)
        formFields.entries.forEach {
            parcel.writeString(it.key)
            parcel.writeInt(it.value.size)
            it.value.forEach { formField -> formField.writeToParcel(parcel, 0) }
        }
    }

    companion object CREATOR : Parcelable.Creator<FormConfig> {
        override fun createFromParcel(parcel: Parcel): FormConfig {
            return FormConfig(parcel)
        }

        override fun newArray(size: Int): Array<FormConfig?> {
            return arrayOfNulls(size)
        }
    }
}
