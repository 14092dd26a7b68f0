/*
 * Provides a lazily built ApiService for a fixed base URL. It also sets up that client's OkHttp
 * builder with a 30 MB disk cache in the app's files directory, a custom DNS, and an interceptor
 * that rewrites response headers.
 */
package com.peldelin.jiasuqi.gameboost.base

import com.peldelin.jiasuqi.gameboost.App
import com.peldelin.jiasuqi.gameboost.util.OkHttpDns
import java.io.File
import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

object AppClientBack : BaseRetrofitClient() {
    /**
     * Built on first access, whether through this property or through getService().
     */
    val service: ApiService by lazy { getService(ApiService::class.java, "https://api.example/") }

    /**
     * The property getter already takes the JVM name getService, so this function is renamed to
     * service() to avoid a signature clash.
     */
    @JvmName("service")
    fun getService(): ApiService = service

    override fun handleBuilder(builder: OkHttpClient.Builder) {
        val httpCacheDirectory = File(App.CONTEXT.filesDir, "responsesBack")
        // 30 × 1024 × 1024 = 31,457,280 bytes, computed as an Int and then widened.
        val cache = Cache(httpCacheDirectory, (30 * 1024 * 1024).toLong())
        builder.cache(cache).dns(OkHttpDns.OKHTTP_INSTANCE).addInterceptor(object : Interceptor {
            override fun intercept(chain: Interceptor.Chain): Response {
                val request: Request = chain.request()
                val cacheControl: String = request.cacheControl.toString()
                val originResponse = chain.proceed(request)
                val response = originResponse.newBuilder()
                    .removeHeader("Pragma")
                    .header("Cache-Control", cacheControl)
                response.addHeader("Host", chain.request().url.host)
                return response.build()
            }
        })
    }
}
