/*
 * Pairs a phone number with a code, and both fields can be reassigned.
 */
package com.peldelin.jiasuqi.gameboost.mode

data class CheckLogoutCodeReq(var phone: String, var code: String)
