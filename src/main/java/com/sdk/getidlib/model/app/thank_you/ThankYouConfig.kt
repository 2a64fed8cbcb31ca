/*
 * Holds the parcelable text for the final confirmation screen, with English defaults for any value
 * a caller leaves out.
 */
package com.sdk.getidlib.model.app.thank_you

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ThankYouConfig(
    var title : String = "Thank you",
    var detailsText : String = "The identification process is complete. Results are delivered to a service provider.",
    var buttonTitle : String = "Done"
) : Parcelable
