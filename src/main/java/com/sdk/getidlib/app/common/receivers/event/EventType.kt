/*
 * Lists the four kinds of verification event and parcels each one by its constant name, so
 * renaming a constant breaks reading parcels written with the old name.
 */
package com.sdk.getidlib.app.common.receivers.event

import android.os.Parcel
import android.os.Parcelable

enum class EventType: Parcelable {
    EVENT_ERROR,
    EVENT_START,
    EVENT_CANCEL,
    EVENT_COMPLETE;

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<EventType> {
        override fun createFromParcel(parcel: Parcel): EventType =
            valueOf(parcel.readString()!!)

        override fun newArray(size: Int): Array<EventType?> = arrayOfNulls(size)
    }
}
