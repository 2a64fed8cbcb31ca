/*
 * Lists the input kinds a form field can take and makes them Parcelable by name. writeToParcel
 * stores the constant name, and CREATOR rebuilds the constant from it.
 */
package com.sdk.getidlib.model.app.form

import android.os.Parcel
import android.os.Parcelable

enum class FormValueType : Parcelable {
    TEXT,
    DATE,
    SEX,
    COUNTRY,
    FILE;

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
    }

    companion object CREATOR : Parcelable.Creator<FormValueType> {
        override fun createFromParcel(parcel: Parcel): FormValueType {
            // valueOf throws on an unknown name, and !! throws on null, so reader and writer need
            // the same constant names.
            return FormValueType.valueOf(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<FormValueType?> {
            return arrayOfNulls(size)
        }
    }
}
