/*
 * Builds the header pairs for API requests: JSON accept and content types plus the SDK key.
 */
package com.sdk.getid.model.app.network

import com.sdk.getid.app.utils.AppSetupState

object RequestUtilsOptions {
    private const val ACCEPT = "Accept"
    private const val APPLICATION_JSON = "application/json"
    private const val CONTENT_TYPE = "Content-type"

    /**
     * Each call returns a new list, so a caller may add headers without changing other callers'
     * lists.
     */
    fun getRequestHeadersWithApiKey(): ArrayList<Pair<String, String>> {
        val requestHeaders = arrayListOf<Pair<String, String>>()
        requestHeaders.add(ACCEPT to APPLICATION_JSON)
        requestHeaders.add(CONTENT_TYPE to APPLICATION_JSON)
        requestHeaders.add("x-sdk-key" to AppSetupState.GET_ID_API_KEY)
        return requestHeaders
    }

}
