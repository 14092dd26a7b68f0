package com.peldelin.jiasuqi.gameboost.base

import com.peldelin.jiasuqi.gameboost.App
import java.io.File
import okhttp3.Cache
import okhttp3.OkHttpClient

/**
 * The main Retrofit client of ApiService, with a disk response cache under filesDir/responses.
 * AppClientBack is its backup.
 */
object AppClient : BaseRetrofitClient() {
    val service: ApiService by lazy { getService(ApiService::class.java, ApiService.BASE_URL) }

    @JvmName("service")
    fun getService(): ApiService = service

    override fun handleBuilder(builder: OkHttpClient.Builder) {
        val httpCacheDirectory = File(App.CONTEXT.filesDir, "responses")
        val cache = Cache(httpCacheDirectory, (30 * 1024 * 1024).toLong())
        builder.cache(cache).addInterceptor { chain ->
            val response = chain.proceed(chain.request())
            response.newBuilder()
                .removeHeader("Pragma")
                .build()
        }
    }
}
