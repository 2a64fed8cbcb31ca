/*
 * Callback contract for a request outcome: an error message or a typed body.
 */
package com.sdk.getidlib.model.data.network

internal interface ResponseListener<T> {
    fun onError(error: String)
    fun onSuccess(body: T)
}
