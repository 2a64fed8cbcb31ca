/*
 * Ids of the stored front and back images of a document; either side may be null.
 */
package com.sdk.getidlib.model.entity.documents

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class FileIds(
    @SerializedName("front") @Expose
    var front: String?,
    @SerializedName("back") @Expose
    var back: String?
)
