/*
 * Nested immutable data classes mirror a GraphQL-style response that lists live streams for one
 * game. The root pairs the payload in Data with request metadata in Extensions. The path runs
 * Data, then Game, then Streams, then each Edge, which wraps a Node describing one stream and its
 * broadcaster, tags and game. Every property is non-nullable, so an instance cannot hold a
 * response that lacks any of these fields.
 */
package com.peldelin.jiasuqi.gameboost.twitch

data class DrapGameChannel(
    val data: Data,
    val extensions: Extensions
) {
    data class Data(
        val game: Game
    ) {
        data class Game(
            val __typename: String,
            val displayName: String,
            val id: String,
            val name: String,
            val streams: Streams
        ) {
            /**
             * Edges keep the order they are given in. Each edge pairs a cursor string with one
             * stream, and pageInfo.hasNextPage tells whether the list continues past these edges.
             */
            data class Streams(
                val __typename: String,
                val edges: List<Edge>,
                val pageInfo: PageInfo
            ) {
                data class Edge(
                    val __typename: String,
                    val cursor: String,
                    val node: Node,
                    val trackingID: String
                ) {
                    data class Node(
                        val __typename: String,
                        val broadcaster: Broadcaster,
                        val freeformTags: List<FreeformTag>,
                        val game: Game,
                        val id: String,
                        val previewImageURL: String,
                        val title: String,
                        val type: String,
                        val viewersCount: Int
                    ) {
                        data class Broadcaster(
                            val __typename: String,
                            val displayName: String,
                            val id: String,
                            val login: String,
                            val primaryColorHex: String,
                            val profileImageURL: String,
                            val roles: Roles
                        ) {
                            data class Roles(
                                val __typename: String,
                                val isPartner: Boolean
                            )
                        }

                        data class FreeformTag(
                            val __typename: String,
                            val id: String,
                            val name: String
                        )

                        data class Game(
                            val __typename: String,
                            val boxArtURL: String,
                            val displayName: String,
                            val id: String,
                            val name: String,
                            val slug: String
                        )
                    }
                }

                data class PageInfo(
                    val __typename: String,
                    val hasNextPage: Boolean
                )
            }
        }
    }

    /**
     * Holds metadata about the request rather than game data: a duration in milliseconds, an
     * operation name and a request ID.
     */
    data class Extensions(
        val durationMilliseconds: Int,
        val operationName: String,
        val requestID: String
    )
}
