package com.sdk.getidlib.app.di.network

import com.sdk.getidlib.model.data.service.AppService
import com.sdk.getidlib.model.data.service.JwtService

/**
 * Gives the Retrofit services: the token service with the API key, the app service with the token.
 */
internal interface NetworkComponent {

    fun appService(): AppService

    fun appJwtService(): JwtService
}
