/*
 * Describes, as nested immutable data classes, the shape of a GraphQL response about one user's
 * drop campaign. The data field holds the user, and the user's dropCampaign groups its game,
 * owner, allowed channels, account-link state and time-based drops. Each time-based drop lists the
 * benefits it grants. Extensions carries request metadata alongside data. The classes only hold
 * values and have no logic, and every field is non-null, so whatever builds them must supply each
 * one.
 */
package com.peldelin.jiasuqi.gameboost.twitch

data class GqlDetailResp(
    val data: Data,
    val extensions: Extensions
) {
    data class Data(
        val user: User
    ) {
        data class User(
            val __typename: String,
            val dropCampaign: DropCampaign,
            val id: String
        ) {
            /**
             * Start and end times are kept as raw strings, and status is a plain string. Nothing
             * here parses or checks them, so callers must convert them before comparing dates or
             * matching a status.
             */
            data class DropCampaign(
                val __typename: String,
                val accountLinkURL: String,
                val allow: Allow,
                val description: String,
                val detailsURL: String,
                val endAt: String,
                val eventBasedDrops: List<Any>,
                val game: Game,
                val id: String,
                val imageURL: String,
                val name: String,
                val owner: Owner,
                val self: Self,
                val startAt: String,
                val status: String,
                val timeBasedDrops: List<TimeBasedDrop>
            ) {
                /**
                 * Pairs the list of channels the campaign is tied to with an isEnabled flag. The
                 * channel element type is declared elsewhere.
                 */
                data class Allow(
                    val __typename: String,
                    val channels: List<ChannelData>,
                    val isEnabled: Boolean
                )

                data class Game(
                    val __typename: String,
                    val displayName: String,
                    val id: String,
                    val slug: String
                )

                data class Owner(
                    val __typename: String,
                    val id: String,
                    val name: String
                )

                data class Self(
                    val __typename: String,
                    val isAccountConnected: Boolean
                )

                /**
                 * preconditionDrops is typed Any, as is each eventBasedDrops element, so callers
                 * must cast before reading them. requiredMinutesWatched is a plain count of
                 * minutes, for example 120 for two hours of watching.
                 */
                data class TimeBasedDrop(
                    val __typename: String,
                    val benefitEdges: List<BenefitEdge>,
                    val endAt: String,
                    val id: String,
                    val name: String,
                    val preconditionDrops: Any,
                    val requiredMinutesWatched: Int,
                    val startAt: String
                ) {
                    /**
                     * entitlementLimit appears both here on the edge and inside Benefit. They are
                     * separate fields, and nothing here keeps their values in step.
                     */
                    data class BenefitEdge(
                        val __typename: String,
                        val benefit: Benefit,
                        val entitlementLimit: Int
                    ) {
                        data class Benefit(
                            val __typename: String,
                            val createdAt: String,
                            val entitlementLimit: Int,
                            val game: Game,
                            val id: String,
                            val imageAssetURL: String,
                            val isIosAvailable: Boolean,
                            val name: String,
                            val ownerOrganization: OwnerOrganization
                        ) {
                            /**
                             * This is a second Game type, distinct from DropCampaign.Game: it
                             * carries name where that one has displayName and slug, so the two are
                             * not interchangeable.
                             */
                            data class Game(
                                val __typename: String,
                                val id: String,
                                val name: String
                            )

                            data class OwnerOrganization(
                                val __typename: String,
                                val id: String,
                                val name: String
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * durationMilliseconds is an Int, and operationName and requestID are kept as plain strings.
     */
    data class Extensions(
        val durationMilliseconds: Int,
        val operationName: String,
        val requestID: String
    )
}
