/*
 * Hands out the app and JWT services by delegating to a single RetrofitFactory built from storage;
 * the factory is created lazily on the first service request and reused afterwards.
 */
package com.sdk.getidlib.app.di.network

import com.sdk.getidlib.app.di.storage.StorageComponent
import com.sdk.getidlib.model.data.network.RetrofitFactory
import com.sdk.getidlib.model.data.service.AppService
import com.sdk.getidlib.model.data.service.JwtService

internal class NetworkModule(
    private val storage: StorageComponent
) : NetworkComponent {

    private val retrofitFactory: RetrofitFactory by lazy {
        RetrofitFactory(storage)
    }

    override fun appService(): AppService =
        retrofitFactory.appService()

    override fun appJwtService(): JwtService =
        retrofitFactory.appJwtService()
}
