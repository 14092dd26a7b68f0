package com.peldelin.jiasuqi.gameboost.mode

/**
 * remind_count is nullable, so callers must handle a missing count.
 */
data class UseTransballRespData(val remind_count: Int?)
