/*
 * Shares one lazily built OkHttp client, with ten-second timeouts plus whatever handleBuilder
 * adds, among all services that getService creates for any base URL.
 */
package com.quatator.transballlibrary.net

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Subclasses supply handleBuilder to adjust the OkHttp builder before it is built.
 */
abstract class BaseRetrofitClient {
    companion object {
        private const val TIME_OUT = 10
    }

    private val client: OkHttpClient by lazy {
        val builder = OkHttpClient.Builder()
            .connectTimeout(TIME_OUT.toLong(), TimeUnit.SECONDS)
            .writeTimeout(TIME_OUT.toLong(), TimeUnit.SECONDS)
            .readTimeout(TIME_OUT.toLong(), TimeUnit.SECONDS)
        // This runs once, when the client is first needed, and after the timeouts are set, so a
        // subclass can replace them.
        handleBuilder(builder)
        builder.build()
    }

    /**
     * Each call builds a new Retrofit and a new service. Only the client is reused.
     */
    fun <S> getService(serviceClass: Class<S>, baseUrl: String): S {
        return Retrofit.Builder()
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .baseUrl(baseUrl)
            .build()
            .create(serviceClass)
    }

    protected abstract fun handleBuilder(builder: OkHttpClient.Builder)
}
