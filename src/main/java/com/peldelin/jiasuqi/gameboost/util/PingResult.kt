package com.peldelin.jiasuqi.gameboost.util

/**
 * ping 的结果：是否成功，耗时（如 "12.3 ms"），ttl（失败时为 ping 的输出）
 */
data class PingResult(val isSuccess: Boolean, val time: String, val ttl: String)
