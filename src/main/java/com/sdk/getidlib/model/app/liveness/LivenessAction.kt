/*
 * Holds one liveness action: a title, its LivenessType and an active flag. It can be written to
 * and restored from an Android Parcel, so it can be passed inside a LivenessConfig.
 */
package com.sdk.getidlib.model.app.liveness

import android.os.Parcel
import android.os.Parcelable

data class LivenessAction(
    var title: String = "",
    var valueType: LivenessType,
    var isActive: Boolean = false,
) : Parcelable {
    /**
     * Reads the fields in the order writeToParcel writes them: title, then type name, then the
     * flag as an int. Any stored value other than 0 restores as true.
     */
    constructor(parcel: Parcel) : this(
        title = parcel.readString()!!,
        valueType = enumValueOf<LivenessType>(parcel.readString()!!),
        isActive = parcel.readInt() != 0,
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(valueType.name)
        parcel.writeInt(if (isActive) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LivenessAction> {
        override fun createFromParcel(parcel: Parcel): LivenessAction {
            return LivenessAction(parcel)
        }

        override fun newArray(size: Int): Array<LivenessAction?> {
            return arrayOfNulls(size)
        }
    }
}
