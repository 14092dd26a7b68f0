/*
 * Turns a JSON parameter string into a request and sends it through the view model's user
 * repository, passing the returned code and message to the callback.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject
import java.util.Locale

class TwitchDropsRequestRunner constructor(
    private val params: String,
    private val viewModel: UserCenterViewModel,
    private val onResult: (Int, String) -> Unit
) {
    suspend operator fun invoke(scope: CoroutineScope){
        val json = JSONObject(params)
        // A missing url throws JSONException, and a blank one fails the require below.
        val url = json.getString("url").trim()
        require(url.isNotEmpty()) { "url is empty" }
        val method = json.optString("method", "GET").trim().ifEmpty { "GET" }
        val body = json.optString("body", "")
        val headerMap = linkedMapOf<String, String>()
        json.optJSONObject("headers")?.let { headersJson ->
            val keys = headersJson.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                headerMap[key] = headersJson.optString(key, "")
            }
        }
        // Any other top-level key is sent along as a header as well
        val reservedKeys = setOf("url", "method", "body", "headers")
        val fieldKeys = json.keys()
        while (fieldKeys.hasNext()) {
            val key = fieldKeys.next()
            // Matching is case-insensitive, so keys like "URL" are skipped too. A key also present
            // under headers overwrites that header, since this loop runs later.
            if (key.lowercase(Locale.US) !in reservedKeys) {
                headerMap[key] = json.optString(key, "")
            }
        }
        // Its result is destructured into code and message.
        val (code , msg) = viewModel.userRepository.sendTwitchDropsRequest(url, method, headerMap, body)
        onResult(code , msg)
    }
}
