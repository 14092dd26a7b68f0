/*
 * Supplies a lazily created ApiServiceTest from the inherited getService and tunes the OkHttp
 * builder with a 10-second ping interval and a pass-through interceptor.
 */
package com.peldelin.jiasuqi.gameboost.twitch

import com.peldelin.jiasuqi.gameboost.App
import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.OkHttpClient

object AppClientTest : testRetrofitClient() {
    /**
     * Created on first access and then reused for every later read.
     */
    val service by lazy { getService(ApiServiceTest::class.java, "https://api.boost-service.example/") }

    override fun handleBuilder(builder: OkHttpClient.Builder) {

        val responseCacheDirectory = File(App.CONTEXT.filesDir, "responses")
        val cacheSize = 30 * 1024 * 1024 // 30 MiB
        val cache = Cache(responseCacheDirectory, cacheSize.toLong())
        builder
            .pingInterval(10, TimeUnit.SECONDS)
            .addInterceptor { chain ->
                val response = chain.proceed(chain.request())
                response.newBuilder().build()
                // The interceptor hands back the response from chain.proceed unchanged.
                response
            }
    }


    fun getTestClient(): OkHttpClient? = testClient
}
