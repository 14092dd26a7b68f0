/*
 * Holds the access token from the token request, which may be null.
 */
package com.quatator.transballlibrary.net

data class ResponseBaiduAccessToken(
    val access_token: String?
)
