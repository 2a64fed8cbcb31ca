/*
 * Wraps a payload of any type under the "data" key, alongside the shared status fields.
 */
package com.sdk.getidlib.model.entity.base

data class DataResponse<T>(var data: T? = null) : BaseResponse()
