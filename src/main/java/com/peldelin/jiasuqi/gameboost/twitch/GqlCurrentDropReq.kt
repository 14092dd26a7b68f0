/*
 * Request body for the DropCurrentSessionContext persisted query; only the channel ID must be
 * given, since the operation name and query hash are fixed defaults.
 */
package com.peldelin.jiasuqi.gameboost.twitch

data class GqlCurrentDropReq(
    val extensions: Extensions = Extensions(Extensions.PersistedQuery()),
    val operationName: String = "DropCurrentSessionContext",
    val variables: Variables
) {
    data class Extensions(
        val persistedQuery: PersistedQuery
    ) {
        data class PersistedQuery(
            val sha256Hash: String = "4d06b702d25d652afb9ef835d2a550031f1cf762b193523a92166f40ea3d142b",
            val version: Int = 1
        )
    }

    data class Variables(
        val channelID: String,
        val channelLogin: String = ""
    )
}
