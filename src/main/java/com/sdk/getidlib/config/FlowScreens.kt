/*
 * Lists the screens a flow can contain and parcels each one as its name, so reading back depends
 * on names and not on ordinal positions.
 */
package com.sdk.getidlib.config

import android.os.Parcel
import android.os.Parcelable

enum class FlowScreens : Parcelable {
    SCREEN_CONSENT,
    SCREEN_FORM,
    SCREEN_DOCUMENT,
    SCREEN_SELFIE,
    SCREEN_LIVENESS,
    SCREEN_VIDEO_RECORDING,
    SCREEN_THANKS;

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(name)

    companion object CREATOR : Parcelable.Creator<FlowScreens> {
        // A renamed constant or a null string makes this read throw, through valueOf or !!.
        override fun createFromParcel(source: Parcel): FlowScreens =
            valueOf(source.readString()!!)

        override fun newArray(size: Int) = arrayOfNulls<FlowScreens>(size)
    }
}
