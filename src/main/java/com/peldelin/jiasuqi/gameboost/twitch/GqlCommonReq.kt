/*
 * Generic body for a GraphQL persisted-query request: the caller supplies the operation name and
 * query hash, and fills only the variables that operation needs.
 */
package com.peldelin.jiasuqi.gameboost.twitch

data class GqlCommonReq(
    val extensions: Extensions,
    val operationName: String,
    val variables: Variables
) {
    data class Extensions(
        val persistedQuery: PersistedQuery
    ) {
        data class PersistedQuery(
            val sha256Hash: String,
            val version: Int = 1
        )
    }

    data class Input(
        val dropInstanceID: String
    )

    /**
     * Every field defaults to null so one class can serve several different operations.
     */
    data class Variables(
        val channelLogin: String? = null,
        val dropID: String? = null,
        val input: Input? = null,
        val fetchRewardCampaigns: Boolean? = null
    )
}
