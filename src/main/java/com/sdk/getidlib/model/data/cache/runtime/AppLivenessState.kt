/*
 * Holds liveness-check data in memory: a server list plus signature and ID strings for the
 * full-face and video checks. clean() resets all of them.
 */
package com.sdk.getidlib.model.data.cache.runtime

class AppLivenessState {
    /**
     * clean() restores an empty list, not null.
     */
    var servers: List<String>? = arrayListOf()

    var fullFaceSignature: String? = null

    var videoLivenessSignature: String? = null

    var fullFaceId: String? = null
    var videoLivenessId: String? = null

    fun clean() {
        servers = arrayListOf()
        fullFaceSignature = null
        videoLivenessSignature = null
        fullFaceId = null
        videoLivenessId = null
    }

    private fun defaultMedia() = null
}
