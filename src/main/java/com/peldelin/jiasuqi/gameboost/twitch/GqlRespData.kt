/*
 * Models a GraphQL response about the current user's drop inventory as nested Kotlin data classes,
 * one class per JSON object, so a deserializer can map the response field by field. Data flows
 * only downward: the root holds the payload and request metadata, and the payload leads to the
 * user, then the inventory, then campaigns and their timed drops. Almost every field is read-only.
 * Only the campaign list and a drop's watched-minutes count are var, so those two can be changed
 * after parsing. Times and statuses stay raw strings, with no parsing here.
 */
package com.peldelin.jiasuqi.gameboost.twitch

data class GqlRespData(
    val data: Data,
    val extensions: Extensions
) {
    data class Data(
        val currentUser: CurrentUser
    ) {
        data class CurrentUser(
            val __typename: String,
            val id: String,
            val inventory: Inventory
        ) {
            /**
             * Because dropCampaignsInProgress is var, the whole list can be reassigned in place,
             * for example to a filtered copy, without rebuilding the Inventory.
             */
            data class Inventory(
                val __typename: String,
                var dropCampaignsInProgress: List<DropCampaignsInProgres>,
                val gameEventDrops: List<GameEventDrops>
            ) {
                data class DropCampaignsInProgres(
                    val __typename: String,
                    val accountLinkURL: String,
                    val allow: Allow,
                    val detailsURL: String,
                    val endAt: String,
                    val eventBasedDrops: List<Any>,
                    val game: Game,
                    val id: String,
                    val imageURL: String,
                    val name: String,
                    val self: Self,
                    val startAt: String,
                    val status: String,
                    val timeBasedDrops: List<TimeBasedDrop>
                ) {
                    /**
                     * channels is typed Any, so no structure is imposed on it, and callers must
                     * cast before reading it.
                     */
                    data class Allow(
                        val __typename: String,
                        val channels: Any
                    )

                    data class Game(
                        val __typename: String,
                        val boxArtURL: String,
                        val id: String,
                        val name: String
                    )

                    data class Self(
                        val __typename: String,
                        val isAccountConnected: Boolean
                    )

                    /**
                     * The required count lives here, while the watched count lives in the nested
                     * Self. Progress on a drop needs both objects.
                     */
                    data class TimeBasedDrop(
                        val __typename: String,
                        val benefitEdges: List<BenefitEdge>,
                        val campaign: Campaign,
                        val endAt: String,
                        val id: String,
                        val name: String,
                        val preconditionDrops: Any,
                        val requiredMinutesWatched: Int,
                        val self: Self,
                        val startAt: String
                    ) {
                        /**
                         * Nothing here checks that claimCount stays at or below entitlementLimit.
                         */
                        data class BenefitEdge(
                            val __typename: String,
                            val benefit: Benefit,
                            val claimCount: Int,
                            val entitlementLimit: Int
                        ) {
                            data class Benefit(
                                val __typename: String,
                                val id: String,
                                val imageAssetURL: String,
                                val name: String
                            )
                        }

                        data class Campaign(
                            val __typename: String,
                            val accountLinkURL: String,
                            val detailsURL: String,
                            val id: String,
                            val self: Self
                        ) {
                            /**
                             * This class has the same shape as the campaign-level Self but is a
                             * separate type, so neither can be passed where the other is expected.
                             */
                            data class Self(
                                val __typename: String,
                                val isAccountConnected: Boolean
                            )
                        }

                        data class Self(
                            val __typename: String,
                            var currentMinutesWatched: Int,
                            val dropInstanceID: String,
                            val hasPreconditionsMet: Boolean,
                            val isClaimed: Boolean
                        )
                    }
                }
            }
        }
    }

    data class Extensions(
        val durationMilliseconds: Int,
        val operationName: String,
        val requestID: String
    )
}
