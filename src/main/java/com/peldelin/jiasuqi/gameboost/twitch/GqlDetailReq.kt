/*
 * Models a GraphQL persisted-query request body as nested data classes holding the operation name,
 * query hash and version, and channel and drop identifiers.
 */
package com.peldelin.jiasuqi.gameboost.twitch

data class GqlDetailReq(
    val extensions: Extensions,
    val operationName: String = "DropCampaignDetails",
    val variables: Variables
) {
    data class Extensions(
        val persistedQuery: PersistedQuery
    ) {
        data class PersistedQuery(
            val sha256Hash: String = "e7acdecb05429a62f5984bdcb27ee938ae20543579bf73c3ae44e7c822bc4f54",
            val version: Int = 1
        )
    }

    /**
     * The only fields without defaults, so each request must supply them.
     */
    data class Variables(
        val channelLogin: String,
        val dropID: String
    )
}
