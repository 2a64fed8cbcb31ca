package com.sdk.getidlib.model.data.service

import com.sdk.getidlib.model.app.auth.TokenResponse
import com.sdk.getidlib.model.data.network.common.AppEndpoint
import com.sdk.getidlib.model.entity.jwt.JwtResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Exchanges the API key (sent as a header by its client) for a token.
 */
internal interface JwtService {

    @POST(AppEndpoint.TOKEN)
    suspend fun getJwt(@Body body: TokenResponse): Response<JwtResponse>
}
