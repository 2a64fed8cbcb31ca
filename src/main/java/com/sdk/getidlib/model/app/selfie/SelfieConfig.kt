/*
 * Holds the selfie setting that controls whether guidelines are shown. It can be written to and
 * restored from a Parcel as a single int.
 */
package com.sdk.getidlib.model.app.selfie

import android.os.Parcel
import android.os.Parcelable

data class SelfieConfig(
    var isShowGuidelines: Boolean = true,
): Parcelable {
    constructor(parcel: Parcel) : this(
        isShowGuidelines = parcel.readInt() != 0,
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Writes true as 1 and false as 0. The Parcel constructor treats any nonzero value as
        // true.
        parcel.writeInt(if (isShowGuidelines) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SelfieConfig> {
        override fun createFromParcel(parcel: Parcel): SelfieConfig {
            return SelfieConfig(parcel)
        }

        override fun newArray(size: Int): Array<SelfieConfig?> {
            return arrayOfNulls(size)
        }
    }
}
