/*
 * Request extensions whose defaults supply persisted-query version 1 and a fixed SHA-256 hash.
 */
package com.peldelin.jiasuqi.gameboost.twitch

data class ExtensionsReq (
    val persistedQuery: PersistedQuery = PersistedQuery(),
){
    data class PersistedQuery(
        val version: Int=1,
        val sha256Hash: String="37fea486d6179047c41d0f549088a4c3a7dd60c05c70956a1490262f532dccd9",
    )
}
