/*
 * Carries one verification event across a broadcast as a Parcelable. It writes the type by name,
 * then an optional error by name behind a presence flag, then the application as a nested
 * parcelable, and the creator reads them back in that same order.
 */
package com.sdk.getidlib.app.common.receivers.event

import android.os.Parcel
import android.os.Parcelable

import com.sdk.getidlib.model.entity.events.GetIDApplication
import com.sdk.getidlib.model.entity.events.GetIDError

data class Event(
    var eventType: EventType,
    var errorValue: GetIDError? = null,
    var application: GetIDApplication? = null
): Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(eventType.name)
        // A leading flag marks whether an error value follows
        val errorValue = errorValue
        if(errorValue != null) {
            parcel.writeInt(1)
            parcel.writeString(errorValue.name)
        } else parcel.writeInt(0)
        parcel.writeParcelable(application, flags)
    }
    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Event> {
        /**
         * Reads must mirror the order in writeToParcel, and a null application written by
         * writeParcelable reads back as null.
         */
        override fun createFromParcel(parcel: Parcel): Event =
            Event(
                EventType.valueOf(parcel.readString()!!),
                if(parcel.readInt() != 0) GetIDError.valueOf(parcel.readString()!!) else null,
                parcel.readParcelable(Event::class.java.classLoader)
            )

        override fun newArray(size: Int): Array<Event?> = arrayOfNulls(size)
    }
}
