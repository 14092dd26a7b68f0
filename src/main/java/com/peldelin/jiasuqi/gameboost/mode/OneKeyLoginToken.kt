/*
 * Wraps one login token string, which may be null.
 */
package com.peldelin.jiasuqi.gameboost.mode

data class OneKeyLoginToken(val token: String?)
