/*
 * Parcelable holder for an application id that defaults to String.empty from the helpers.
 */
package com.sdk.getidlib.model.entity.events

import android.os.Parcelable

import com.sdk.getidlib.helpers.empty

import kotlinx.android.parcel.Parcelize

@Parcelize
class GetIDApplication(
    var applicationId: String = String.empty
) : Parcelable
