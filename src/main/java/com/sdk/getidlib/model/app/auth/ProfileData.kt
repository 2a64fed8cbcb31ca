/*
 * ProfileData holds an optional map of profile fields and passes it through an Android Parcel. The
 * write side emits 1 or 0 for presence, then the size, then key and value pairs. createFromParcel
 * rebuilds a LinkedHashMap in the same sequence, so entries keep the order in which they were
 * written.
 */
package com.sdk.getidlib.model.app.auth

import android.os.Parcel
import android.os.Parcelable
import java.util.LinkedHashMap

class ProfileData(
    val data: Map<String, String>? = null
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<ProfileData> {
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): ProfileData {
            // A 0 flag restores null data rather than an empty map.
            val data = if (parcel.readInt() != 0) {
                parcel.readInt().let { size ->
                    LinkedHashMap<String?, String?>(size).apply {
                        for (i in 0 until size)
                            this[parcel.readString()] = parcel.readString()
                    }
                }
            } else {
                null
            }
            // Entries are kept as read, without null checks
            return ProfileData(data as Map<String, String>?)
        }

        override fun newArray(size: Int): Array<ProfileData?> {
            return arrayOfNulls(size)
        }
    }


    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (data != null) {
            parcel.writeInt(1)
            // The count lets the reader know how many key and value pairs follow, so three entries
            // write six strings.
            parcel.writeInt(data.size)
            for ((key, value) in data) {
                parcel.writeString(key)
                parcel.writeString(value)
            }
        } else {
            parcel.writeInt(0)
        }
    }
}
