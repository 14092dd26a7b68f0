/*
 * Builds the GraphQL body for a PlaybackAccessToken request. login is the only parameter without a
 * default.
 */
package com.peldelin.jiasuqi.gameboost.twitch

data class GqlStreamUrlReq(
    val extensions: Extensions = Extensions(
        Extensions.PersistedQuery()
    ),
    val operationName: String = "PlaybackAccessToken",
    val variables: Variables
) {
    data class Extensions(
        val persistedQuery: PersistedQuery
    ) {
        /**
         * Persisted query: a fixed hash at version 1 is sent in place of the query text.
         */
        data class PersistedQuery(
            val sha256Hash: String = "3093517e37e4f4cb48906155bcd894150aef92617939236d2508f3375ab732ce",
            val version: Int = 1
        )
    }

    /**
     * The defaults describe a live stream rather than a VOD, so vodID stays empty.
     */
    data class Variables(
        val isLive: Boolean = true,
        val isVod: Boolean = false,
        val vodID: String = "",
        val playerType: String = "site",
        val login: String
    )
}
