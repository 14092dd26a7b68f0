/*
 * Builds one Retrofit ApiService, on first use, over an OkHttp client with two-second timeouts and
 * Gson conversion, and getService hands out that single instance.
 */
package com.quatator.sockslibrary.base

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * 网络请求入口
 */
object AppClient {
    private const val TIME_OUT = 2L

    /**
     * The lazy delegate builds the client and Retrofit only once, on the first getService call,
     * and shares them after that.
     */
    private val service: ApiService by lazy {
        val client = OkHttpClient.Builder()
            .connectTimeout(TIME_OUT, TimeUnit.SECONDS)
            .writeTimeout(TIME_OUT, TimeUnit.SECONDS)
            .readTimeout(TIME_OUT, TimeUnit.SECONDS)
            .build()
        Retrofit.Builder()
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .baseUrl("https://auth.desksvc.example:9001/")
            .build()
            .create(ApiService::class.java)
    }

    /**
     * Java callers see this method as service().
     */
    @JvmName("service")
    fun getService(): ApiService = service
}
