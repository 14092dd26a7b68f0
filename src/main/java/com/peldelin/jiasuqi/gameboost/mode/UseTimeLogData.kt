package com.peldelin.jiasuqi.gameboost.mode

/**
 * Wraps the log entries in one list field named list.
 */
data class UseTimeLogData(
    val list: List<UseLogData>
)
