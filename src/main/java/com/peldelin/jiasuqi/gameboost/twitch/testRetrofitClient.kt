/*
 * Builds OkHttp clients and Retrofit services for Twitch requests, keeping cookies in the Android
 * WebView CookieManager rather than in memory. getService lazily creates one client held in the
 * companion object, with a logging interceptor and a second interceptor that replaces headers with
 * browser-like ones and adds cookie and token headers. It then creates a Retrofit service on that
 * client for whatever base URL is passed. The client property returns a fresh, simpler client on
 * each read, without the header rewriting. Subclasses must implement handleBuilder, which receives
 * each builder as the last step before build().
 */
package com.peldelin.jiasuqi.gameboost.twitch

import android.util.Log
import android.webkit.CookieManager
import com.peldelin.jiasuqi.gameboost.util.logD
import com.peldelin.jiasuqi.gameboost.util.logV
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

abstract class testRetrofitClient {
    companion object {
        /**
         * Seconds, applied to the connect, write and read timeouts in both clients.
         */
        private const val TIME_OUT = 5
        /**
         * Lives in the companion object, so one client is shared by every subclass and every
         * getService call. Whichever subclass calls first supplies the handleBuilder changes that
         * stay in effect.
         */
        var testClient: OkHttpClient? = null

    }


    /**
     * Builds the shared client only while it is still null, then wraps it in a fresh Retrofit for
     * the given base URL and returns the proxy for serviceClass. The base URL varies per call, but
     * the client does not.
     */
    fun <S> getService(serviceClass: Class<S>, baseUrl: String): S {
        if (testClient == null) {
            logD("testClient init","twitch")
            val builder = OkHttpClient.Builder()
            lateinit var cookieManager: CookieManager

            // Logs through logV. At BASIC level only request and response lines are logged, not
            // headers or bodies.
            val logInterceptor = HttpLoggingInterceptor { s ->
                logV(s)
            }
            logInterceptor.level = HttpLoggingInterceptor.Level.BASIC

            // Cookies are kept in the WebView cookie store
            builder.cookieJar(object : CookieJar {
                // Each cookie a response sets is written under the full request URL. The
                // CookieManager instance is fetched again on every call rather than kept.
                override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
                    cookieManager = CookieManager.getInstance();

                    for (cookie in cookies) {
                        cookieManager.setCookie(url.toString(), cookie.toString());
                    }
                }

                override fun loadForRequest(url: HttpUrl): List<Cookie> {
                    cookieManager = CookieManager.getInstance();
                    val cookiesArray = ArrayList<Cookie>()
                    if (cookieManager.getCookie(url.toString()) != null) {
                        val cookies = cookieManager.getCookie(url.toString())

                        // The store returns one string such as "a=1; b=2". Splitting on comma or
                        // semicolon and trimming gives "a=1" and "b=2". dropLastWhile removes
                        // empty pieces left by a final separator, and pieces that Cookie.parse
                        // rejects are skipped.
                        val texts = cookies!!.split("[,;]".toRegex()).dropLastWhile { it.isEmpty() }
                            .toTypedArray()
                        for (text in texts) {
                            Cookie.parse(url, text.trim { it <= ' ' })?.let { cookiesArray.add(it) }
                        }

                    }
                    return cookiesArray
                }
            })


            // The logging interceptor is added first, so it runs before this one and logs each
            // request before its headers are rewritten.
            builder.addInterceptor(logInterceptor).addInterceptor { chain ->
                val builder1 = chain.request().newBuilder()
                // Existing values are removed first because addHeader appends rather than
                // replaces.
                builder1.removeHeader("User-Agent")
                builder1.removeHeader("Accept")
                logD("url : " + chain.request().url)
                // Requests to the OAuth host ask for JSON, and every other request accepts any
                // type.
                if (chain.request().url.toString().contains("id.twitch.tv/oauth2")) {
                    builder1.addHeader(
                        "Accept",
                        "application/json"
                    )
                } else {
                    builder1.addHeader(
                        "Accept",
                        "*/*"
                    )
                }

                // The two addHeader calls put two separate User-Agent entries on the request.
                builder1.addHeader("User-Agent", "Mozilla/5.0 (Linux; Android 13) AppleWebKit/537.36")
                builder1.addHeader(
                    "User-Agent",
                    "(KHTML, like Gecko) Chrome/119.0.6045.66 Mobile Safari/537.36"
                )

                builder1.addHeader("Accept-Language", "en-US")

                builder1.addHeader("Cache-Control", "no-cache")
                builder1.addHeader("Client-Id", "YOUR_TWITCH_CLIENT_ID")
                builder1.addHeader(
                    "Client-Session-Id",
                    "c608035c7b53afd7"
                )
                builder1.addHeader("Pragma", "no-cache")


                // Each stored cookie string goes out as its own Cookie header, followed by the
                // token and persistent values when they are non-empty. These are added on top of
                // whatever the cookie jar supplies.
                for (cook in cookiesList) {
                    builder1.addHeader("Cookie", cook)
                }
                if (twitchToken.length > 0)
                    builder1.addHeader("Cookie", "auth-token=" + twitchToken)
                if (twitchCookiePersistent.length > 0)
                    builder1.addHeader("Cookie", "persistent=" + twitchCookiePersistent)

                // 更新请求

                chain.proceed(builder1.build())
            }
                .connectTimeout(TIME_OUT.toLong(), TimeUnit.SECONDS)
                .writeTimeout(TIME_OUT.toLong(), TimeUnit.SECONDS)
                .readTimeout(TIME_OUT.toLong(), TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
            // The subclass hook runs after all defaults are set, so it can override timeouts or
            // add further interceptors.
            handleBuilder(builder)
            testClient = builder.build()
        }

        val retrofitBuilder: Retrofit.Builder = Retrofit.Builder()
        val retrofit =
            retrofitBuilder.client(testClient!!).addConverterFactory(GsonConverterFactory.create())
                .baseUrl(baseUrl)
                .build()
        return retrofit.create(serviceClass)
    }

    /**
     * Builds a new client on every read, with the same cookie jar, logging and timeouts as above.
     * It has no header-rewriting interceptor and is never stored in testClient.
     */
    val client: OkHttpClient
        get() {
            val builder = OkHttpClient.Builder()
            lateinit var cookieManager: CookieManager

            val logInterceptor = HttpLoggingInterceptor { s ->
                logV(s)
            }
            logInterceptor.level = HttpLoggingInterceptor.Level.BASIC

            builder.cookieJar(object : CookieJar {
                override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
                    cookieManager = CookieManager.getInstance();
                    for (cookie in cookies) {
                        cookieManager.setCookie(url.toString(), cookie.toString());
                        Log.e("ok", "saveFromResponse :  Cookie url : " + url + cookie.name);

                    }
                }

                override fun loadForRequest(url: HttpUrl): List<Cookie> {
                    cookieManager = CookieManager.getInstance();
                    val cookiesArray = ArrayList<Cookie>()
                    if (cookieManager.getCookie(url.toString()) != null) {
                        val cookies = cookieManager.getCookie(url.toString())
                        val texts = cookies!!.split("[,;]".toRegex()).dropLastWhile { it.isEmpty() }
                            .toTypedArray()
                        for (text in texts) {
                            Cookie.parse(url, text.trim { it <= ' ' })?.let { cookiesArray.add(it) }
                        }
                    }
                    return cookiesArray
                }

            })


            builder.addInterceptor(logInterceptor)
                .connectTimeout(TIME_OUT.toLong(), TimeUnit.SECONDS)
                .writeTimeout(TIME_OUT.toLong(), TimeUnit.SECONDS)
                .readTimeout(TIME_OUT.toLong(), TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
            handleBuilder(builder)
            return builder.build()
        }

    /**
     * Called once per client build, just before build(), with the builder already configured.
     */
    protected abstract fun handleBuilder(builder: OkHttpClient.Builder)
}
