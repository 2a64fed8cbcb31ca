/*
 * Describes one form field: its title, value type, category, optional file and entered value. It
 * is made Parcelable by writing each property in declared order and reading them back by position.
 */
package com.sdk.getidlib.model.app.form

import android.os.Parcel
import android.os.Parcelable
import com.sdk.getidlib.helpers.empty
import java.io.File
import java.util.UUID

data class FormField(
    var title: String = "Title",
    var valueType: FormValueType = FormValueType.TEXT,
    var category: CategoryType = CategoryType.CUSTOM,
    var fieldType: String? = String.empty,
    var file: File? = null,
    var value: String = String.empty,
    var isOptional: Boolean = false
) : Parcelable {

    /**
     * Because id sits outside the constructor, it is not parcelled and is not part of equals,
     * hashCode or copy; every instance, including one rebuilt from a Parcel or copied, gets a
     * fresh random UUID.
     */
    var id: String = UUID.randomUUID().toString()

    /**
     * Reads must follow the writeToParcel order exactly. title, the two enum names and value use
     * !!, so a null there throws, while fieldType and file may be null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        FormValueType.valueOf(parcel.readString()!!),
        CategoryType.valueOf(parcel.readString()!!),
        parcel.readString(),
        parcel.readSerializable() as File?,
        parcel.readString()!!,
        parcel.readInt() != 0
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(valueType.name)
        parcel.writeString(category.name)
        parcel.writeString(fieldType)
        // File goes through Java serialization, which carries its path rather than the file's
        // contents.
        parcel.writeSerializable(file)
        parcel.writeString(value)
        parcel.writeInt(if (isOptional) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<FormField> {
        override fun createFromParcel(parcel: Parcel): FormField {
            return FormField(parcel)
        }

        override fun newArray(size: Int): Array<FormField?> {
            return arrayOfNulls(size)
        }
    }
}
