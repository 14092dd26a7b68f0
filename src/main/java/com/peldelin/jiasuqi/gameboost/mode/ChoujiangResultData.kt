/*
 * Holds one position value, which may be null, so callers must check it.
 */
package com.peldelin.jiasuqi.gameboost.mode

data class ChoujiangResultData(val pos: Int?)
