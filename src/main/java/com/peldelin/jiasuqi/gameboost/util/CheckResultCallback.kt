/*
 * Defines a callback taking a message string that does nothing with it.
 */
package com.peldelin.jiasuqi.gameboost.util

val CheckResultCallback = { message: String ->
}
