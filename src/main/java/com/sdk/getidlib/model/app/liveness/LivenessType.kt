/*
 * Lists the liveness action kinds, SMILE and CLOSED_EYES. Each constant is parcelled as its name
 * and read back with enumValueOf.
 */
package com.sdk.getidlib.model.app.liveness

import android.os.Parcel
import android.os.Parcelable

enum class LivenessType: Parcelable {
    SMILE, CLOSED_EYES;

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Writing the name instead of the ordinal keeps parcels valid if constants are reordered,
        // but not if they are renamed.
        parcel.writeString(this.name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LivenessType> {
        override fun createFromParcel(parcel: Parcel): LivenessType {
            return enumValueOf(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<LivenessType?> {
            return arrayOfNulls(size)
        }
    }
}
