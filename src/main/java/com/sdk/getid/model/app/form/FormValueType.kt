/*
 * Kinds of form value, made parcelable by writing the constant's name and restoring it with
 * valueOf.
 */
package com.sdk.getid.model.app.form

import android.os.Parcel
import android.os.Parcelable

enum class FormValueType: Parcelable  {
    TEXT,
    DATE,
    SEX,
    COUNTRY;

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
    }

    companion object CREATOR : Parcelable.Creator<FormValueType> {
        override fun createFromParcel(parcel: Parcel): FormValueType {
            // Throws if the read string is null or matches no constant name.
            return valueOf(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<FormValueType?> {
            return arrayOfNulls(size)
        }
    }
}
