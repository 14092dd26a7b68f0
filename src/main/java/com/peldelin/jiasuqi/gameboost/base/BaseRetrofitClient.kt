/*
 * Builds one OkHttp client per subclass object and makes Retrofit services on it. The client is
 * built lazily on the first getService call, so handleBuilder runs once, at that moment. Each
 * request passes FixedIpInterceptor, then TimeoutInterceptor, then the interceptors that
 * handleBuilder adds, in that order.
 */
package com.peldelin.jiasuqi.gameboost.base

import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Subclasses supply handleBuilder to adjust the OkHttp builder before it is built.
 * The CONNECT_TIMEOUT / READ_TIMEOUT / WRITE_TIMEOUT headers of ApiService (milliseconds) set the
 * timeouts of that one call.
 * A fixed IP address that ApiService names (e.g. 203.0.113.10) is read from the System property
 * "gameboost.ip.<address>", whose default is that address.
 */
abstract class BaseRetrofitClient {
    companion object {
        /**
         * The default connect, read and write timeout, in seconds.
         */
        private const val TIME_OUT = 10
        private const val CONNECT_TIMEOUT = "CONNECT_TIMEOUT"
        private const val READ_TIMEOUT = "READ_TIMEOUT"
        private const val WRITE_TIMEOUT = "WRITE_TIMEOUT"
    }

    private val client: OkHttpClient by lazy {
        val builder = OkHttpClient.Builder()
        // The subclass's handleBuilder runs after these calls, so it can add later interceptors or
        // override these timeouts.
        builder.addInterceptor(FixedIpInterceptor()).addInterceptor(TimeoutInterceptor())
            .connectTimeout(TIME_OUT.toLong(), TimeUnit.SECONDS)
            .writeTimeout(TIME_OUT.toLong(), TimeUnit.SECONDS)
            .readTimeout(TIME_OUT.toLong(), TimeUnit.SECONDS)
        handleBuilder(builder)
        builder.build()
    }

    /**
     * Each call makes a new Retrofit object, but every service shares the one client and its
     * interceptors.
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

    private class FixedIpInterceptor : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val request = chain.request()
            val host = request.url.host
            // Only hosts of four dot-separated groups of 1 to 3 digits are rerouted; host names
            // pass through unchanged.
            if (!host.matches(Regex("\\d{1,3}(\\.\\d{1,3}){3}"))) return chain.proceed(request)
            // When the property is unset, address equals host and the URL is rebuilt unchanged.
            val address = System.getProperty("gameboost.ip.$host", host)
            return chain.proceed(request.newBuilder().url(request.url.newBuilder().host(address).build()).build())
        }
    }

    private class TimeoutInterceptor : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val request = chain.request()
            var newChain = chain
            // A value that is not an integer is ignored and the 10-second default stays. For
            // example, "3000" gives 3 seconds for this call only.
            request.header(CONNECT_TIMEOUT)?.toIntOrNull()?.let {
                newChain = newChain.withConnectTimeout(it, TimeUnit.MILLISECONDS)
            }
            request.header(READ_TIMEOUT)?.toIntOrNull()?.let {
                newChain = newChain.withReadTimeout(it, TimeUnit.MILLISECONDS)
            }
            request.header(WRITE_TIMEOUT)?.toIntOrNull()?.let {
                newChain = newChain.withWriteTimeout(it, TimeUnit.MILLISECONDS)
            }
            // The headers are stripped even when unparsable, so they never reach the server.
            val newRequest = request.newBuilder()
                .removeHeader(CONNECT_TIMEOUT)
                .removeHeader(READ_TIMEOUT)
                .removeHeader(WRITE_TIMEOUT)
                .build()
            // Proceeding on newChain applies the overrides to this request alone.
            return newChain.proceed(newRequest)
        }
    }
}
