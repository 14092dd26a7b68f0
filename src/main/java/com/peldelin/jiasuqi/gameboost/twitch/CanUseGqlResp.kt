/*
 * Models a GraphQL response as nested immutable data classes: the top level pairs the query
 * payload with request metadata, the payload holds the current user, and that user lists drop
 * campaigns, each with its game, owner and per-user status. Every field is non-null, and
 * timestamps and status stay raw strings, so callers parse or compare them themselves.
 */
package com.peldelin.jiasuqi.gameboost.twitch

data class CanUseGqlResp(
    val data: Data,
    val extensions: Extensions
) {
    data class Data(
        val currentUser: CurrentUser
    ) {
        data class CurrentUser(
            val __typename: String,
            val dropCampaigns: List<DropCampaign>,
            val id: String,
            val login: String
        ) {
            data class DropCampaign(
                val __typename: String,
                val accountLinkURL: String,
                val detailsURL: String,
                val endAt: String,
                val game: Game,
                val id: String,
                val name: String,
                val owner: Owner,
                val self: Self,
                val startAt: String,
                val status: String
            ) {
                data class Game(
                    val __typename: String,
                    val boxArtURL: String,
                    val displayName: String,
                    val id: String
                )

                data class Owner(
                    val __typename: String,
                    val id: String,
                    val name: String
                )

                /**
                 * Holds only the current user's own connection state for this one campaign.
                 */
                data class Self(
                    val __typename: String,
                    val isAccountConnected: Boolean
                )
            }
        }
    }

    /**
     * Carries the request's timing and identifiers rather than any campaign content.
     */
    data class Extensions(
        val durationMilliseconds: Int,
        val operationName: String,
        val requestID: String
    )

}
