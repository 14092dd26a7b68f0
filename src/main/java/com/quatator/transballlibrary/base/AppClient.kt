/*
 * Keeps one Retrofit-based client whose ApiService is built lazily, on the first read of service,
 * against one fixed base address. CONTEXT must be assigned before handleBuilder runs, because the
 * response cache is placed under its cache directory.
 */
package com.quatator.transballlibrary.base

import android.content.Context
import com.quatator.transballlibrary.net.ApiService
import com.quatator.transballlibrary.net.BaseRetrofitClient
import java.io.File
import kotlin.properties.Delegates
import okhttp3.Cache
import okhttp3.OkHttpClient

/**
 * 网络请求入口
 */
object AppClient:BaseRetrofitClient(){

    /**
     * Reading this before it is assigned throws IllegalStateException.
     */
    var CONTEXT:Context by Delegates.notNull()

    /**
     * 主
     */
    val service: ApiService by lazy {
        getService(ApiService::class.java, "https://api-login.example")
    }

    override fun handleBuilder(builder: OkHttpClient.Builder) {
        //设置缓存位置
        val cacheFile = File(CONTEXT.cacheDir, "responses")
        //设置缓存大小
        builder.cache(Cache(cacheFile, (1024 * 1024 * 30).toLong()))
            .addInterceptor { chain ->
                val response = chain.proceed(chain.request())
                //移除 Pragma 响应头
                 response.newBuilder()
                     .removeHeader("Pragma")
                     .build()

            }
    }
}
