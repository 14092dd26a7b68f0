/*
 * Holds device and user codes, a verification URI, expiry and interval.
 */
package com.peldelin.jiasuqi.gameboost.twitch

data class TestGetDeviceCode(
    val device_code: String,
    val expires_in: Int,
    val interval: Int,
    val user_code: String,
    val verification_uri: String
    )
