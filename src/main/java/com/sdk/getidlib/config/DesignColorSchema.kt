/*
 * Carries colour hex strings, an optional logo drawable resource id and a light-theme switch, and
 * flattens them to a Parcel. The strings rely on Parcel's own null handling, so only the Int? and
 * the Boolean need explicit encoding.
 */
package com.sdk.getidlib.config

import android.os.Parcel
import android.os.Parcelable

class DesignColorSchema(
       var primaryColorHex: String? = null,
       var primaryDarkColorHex: String? = null,
       var accentOpacityColorHex: String? = null,
       var buttonTextColorHex: String? = null,
       var backgroundColorHex: String? = null,
       var logoDrawableRes: Int? = null,
       var textColorHex: String? = null,
       var isLightTheme: Boolean = false
) : Parcelable {
  constructor(parcel: Parcel) : this(
    parcel.readString(),
    parcel.readString(),
    parcel.readString(),
    parcel.readString(),
    parcel.readString(),
    if (parcel.readInt() == 0) null else parcel.readInt(),
    parcel.readString(),
    parcel.readInt() != 0) {
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(primaryColorHex)
    parcel.writeString(primaryDarkColorHex)
    parcel.writeString(accentOpacityColorHex)
    parcel.writeString(buttonTextColorHex)
    parcel.writeString(backgroundColorHex)
    // An Int? gets a 0/1 presence int before its value. A value of 5 writes 1, 5, and null writes
    // only 0.
    if (logoDrawableRes == null) parcel.writeInt(0) else {
      parcel.writeInt(1)
      parcel.writeInt(logoDrawableRes!!)
    }
    parcel.writeString(textColorHex)
    // The Boolean is stored as an int and is read back as true for any non-zero value.
    parcel.writeInt(if (isLightTheme) 1 else 0)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object CREATOR : Parcelable.Creator<DesignColorSchema> {
    override fun createFromParcel(parcel: Parcel): DesignColorSchema {
      return DesignColorSchema(parcel)
    }

    override fun newArray(size: Int): Array<DesignColorSchema?> {
      return arrayOfNulls(size)
    }
  }
}
