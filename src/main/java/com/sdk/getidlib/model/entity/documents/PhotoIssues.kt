/*
 * Issue strings reported for the front and back photos. Either list may be null, which differs
 * from an empty list.
 */
package com.sdk.getidlib.model.entity.documents

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

internal class PhotoIssues(
    @SerializedName("front") @Expose
    var front: List<String>?,
    @SerializedName("back") @Expose
    var back: List<String>?
)
