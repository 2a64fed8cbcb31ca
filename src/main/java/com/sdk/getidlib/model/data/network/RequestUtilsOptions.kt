/*
 * Builds the fixed JSON Accept and Content-type header pairs for requests, with the SDK key added
 * on request; each call returns a new list that the caller can extend.
 */
package com.sdk.getidlib.model.data.network

internal class RequestUtilsOptions {
    fun getRequestHeadersWithApiKey(apiKey: String): ArrayList<Pair<String, String>> {
        val headers = arrayListOf<Pair<String, String>>()
        headers.add(Pair(ACCEPT, APPLICATION_JSON))
        headers.add(Pair(CONTENT_TYPE, APPLICATION_JSON))
        // The key is passed in on each call, so a changed key applies to the next list built.
        headers.add(Pair("x-sdk-key", apiKey))

        return headers
    }

    fun getRequestHeaders(): ArrayList<Pair<String, String>> {
        val headers = arrayListOf<Pair<String, String>>()
        headers.add(Pair(ACCEPT, APPLICATION_JSON))
        headers.add(Pair(CONTENT_TYPE, APPLICATION_JSON))

        return headers
    }

    companion object {
        private const val ACCEPT = "Accept"
        private const val APPLICATION_JSON = "application/json"
        private const val CONTENT_TYPE = "Content-type"
    }
}
