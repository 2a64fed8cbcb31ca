package com.sdk.getidlib.model.data.repository.loading

import com.sdk.getidlib.model.entity.ea.VerifyDataResponse
import retrofit2.Response

internal interface LoadingRepository {
    /**
     * Sends the whole application, built from what the other repositories hold.
     */
    suspend fun sendEnvelopedApp(): Response<VerifyDataResponse>
}
