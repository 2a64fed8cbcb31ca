/*
 * Creates Retrofit services for the SDK backend, each on its own OkHttp client whose interceptor
 * stamps a full header set onto every outgoing request. appService uses a Bearer token read from
 * preferences plus 90-second timeouts, while appJwtService uses the SDK key from setup state and
 * an RxJava2 call adapter. Headers are rebuilt inside the interceptor, so the key and token are
 * read when each request is sent. The base URL is read once, when a service is created.
 */
package com.sdk.getidlib.model.data.network

import com.sdk.getidlib.app.common.objects.Const
import com.sdk.getidlib.app.di.storage.StorageComponent
import com.sdk.getidlib.model.data.service.AppService
import com.sdk.getidlib.model.data.service.JwtService
import java.util.concurrent.TimeUnit
import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

internal class RetrofitFactory(private val storage: StorageComponent) {

    // ------------------- Public area --------------------- //

    fun appService(): AppService = initRetrofit().create(AppService::class.java)

    /**
     * Each call builds a fresh Retrofit and client, so a service obtained earlier keeps the domain
     * that was current at that time.
     */
    fun appJwtService(): JwtService = initRetrofitJwt().create(JwtService::class.java)

    // ------------------- Private area --------------------- //
    private fun initRetrofit(): Retrofit {
        return Retrofit
            .Builder()
            .baseUrl(storage.setupState.GET_ID_SDK_DOMAIN)
            .client(makeOkHttpClient())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    private fun initRetrofitJwt(): Retrofit {
        return Retrofit
            .Builder()
            .baseUrl(storage.setupState.GET_ID_SDK_DOMAIN)
            .client(makeOkHttpClientWithApiKey())
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
    }

    /**
     * No timeouts are set here, so OkHttp's defaults apply instead of the 90-second values used by
     * the other client.
     */
    private fun makeOkHttpClientWithApiKey(): OkHttpClient =
        OkHttpClient
            .Builder()
            .addInterceptor(makeLoggingInterceptor())
            .addInterceptor(makeApiKeyInterceptor())
            .build()

    private fun makeOkHttpClient(): OkHttpClient =
        OkHttpClient
            .Builder()
            .addInterceptor(makeLoggingInterceptor())
            .addInterceptor(makeBaseInterceptor())
            .connectTimeout(90, TimeUnit.SECONDS)
            .readTimeout(90, TimeUnit.SECONDS)
            .writeTimeout(90, TimeUnit.SECONDS)
            .build()

    private fun makeLoggingInterceptor(): HttpLoggingInterceptor {
        return HttpLoggingInterceptor().apply {
            // BODY level logs request and response lines, headers and bodies, and the values of
            // the named headers are masked in that output.
            level = HttpLoggingInterceptor.Level.BODY
            // Keep credentials out of the logs
            redactHeader("x-sdk-key")
            redactHeader(Const.AUTHORIZATION_HEADER)
        }
    }

    private fun makeApiKeyInterceptor(): Interceptor = Interceptor { chain ->
        val requestBuilder = chain.request()
            .newBuilder()
        addHeadersWithApiKey(requestBuilder)
        chain.proceed(requestBuilder.build())
    }

    private fun makeBaseInterceptor(): Interceptor =
        Interceptor { chain ->
            val requestBuilder = chain.request()
                .newBuilder()
            addHeaders(requestBuilder)
            chain.proceed(requestBuilder.build())
        }

    private fun addHeadersWithApiKey(builder: Request.Builder): Request.Builder {
        // headers() replaces every header already on the request, so only the set built below is
        // sent.
        return builder.headers(getHeadersWithApiKey())
    }

    private fun addHeaders(builder: Request.Builder):Request.Builder {
        return builder.headers(getHeaders())
    }

    private fun getHeadersWithApiKey(): Headers {
        val required = RequestUtilsOptions().getRequestHeadersWithApiKey(storage.setupState.API_KEY)

        val headerBuilder = Headers.Builder()
        // set() keeps one value per header name, and the SDK key is read from setup state each
        // time a request passes through.
        required.forEach { headerBuilder.set(it.first, it.second) }
        headerBuilder.set(Const.SCHEMA_VERSION_HEADER, Const.SDK_API_SCHEMA)
        // sdkVersion must be set before any request is sent, because the !! assertion throws on
        // null.
        headerBuilder.set(Const.SDK_VERSION_HEADER, storage.setupState.sdkVersion!!)
        headerBuilder.set(Const.SDK_PLATFORM_HEADER, Const.ANDROID_PLATFORM)

        return headerBuilder.build()
    }

    private fun getHeaders(): Headers {
        val required = RequestUtilsOptions().getRequestHeaders()

        val headerBuilder = Headers.Builder()
        required.forEach { headerBuilder.set(it.first, it.second) }
        // The token is read from preferences for each request, so a token stored after the client
        // was built is still used.
        headerBuilder.set(Const.AUTHORIZATION_HEADER, "Bearer ${storage.preferences.jwt}")
        headerBuilder.set(Const.SCHEMA_VERSION_HEADER, Const.SDK_API_SCHEMA)
        headerBuilder.set(Const.SDK_VERSION_HEADER, storage.setupState.sdkVersion!!)
        headerBuilder.set(Const.SDK_PLATFORM_HEADER, Const.ANDROID_PLATFORM)

        return headerBuilder.build()
    }
}
