/*
 * Holds the liveness settings: whether the sequence randomizer is on, and a list of actions that
 * may be null. It writes the flag first, then a presence marker for the list. When the list is
 * present, it then writes the list size and each LivenessAction inline. The Parcel constructor
 * reads these back in the same order.
 */
package com.sdk.getidlib.model.app.liveness

import android.os.Parcel
import android.os.Parcelable

data class LivenessConfig(
    var isSequenceRandomizerEnabled: Boolean = true,
    var activeLivenessActions: List<LivenessAction>? = emptyList(),
): Parcelable {
    constructor(parcel: Parcel) : this(
        isSequenceRandomizerEnabled = parcel.readInt() != 0,
        activeLivenessActions = kotlin.run {
            // A marker of 0 means the list was null, so null comes back instead of an empty list.
            // An empty list is written as marker 1 and size 0.
            if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                val list = ArrayList<LivenessAction>(size)
                repeat(size) {
                    list.add(LivenessAction.createFromParcel(parcel))
                }
                list
            } else null
        },
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (isSequenceRandomizerEnabled) 1 else 0)
        if (activeLivenessActions != null) {
            parcel.writeInt(1)
            parcel.writeInt(activeLivenessActions!!.size)
            // Each action writes itself with no class header. The reader must know the element
            // type, which it does through LivenessAction.createFromParcel.
            activeLivenessActions!!.forEach { it.writeToParcel(parcel, 0) }
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LivenessConfig> {
        override fun createFromParcel(parcel: Parcel): LivenessConfig {
            return LivenessConfig(parcel)
        }

        override fun newArray(size: Int): Array<LivenessConfig?> {
            return arrayOfNulls(size)
        }
    }
}
