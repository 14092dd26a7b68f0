/*
 * Models a nested JSON response that reports the current user's active drop session, plus request
 * metadata under extensions. Each level is its own nested data class, so a parser fills the tree
 * from the top down. Every field is declared non-null.
 */
package com.peldelin.jiasuqi.gameboost.twitch

data class CurrentDropResult(
    val data: Data,
    val extensions: Extensions
) {
    data class Data(
        val currentUser: CurrentUser
    ) {
        data class CurrentUser(
            val __typename: String,
            val dropCurrentSession: DropCurrentSession,
            val id: String
        ) {
            /**
             * currentMinutesWatched against requiredMinutesWatched gives progress toward the drop;
             * for example, 30 of 120 means a quarter done.
             */
            data class DropCurrentSession(
                val __typename: String,
                val channel: Channel,
                val currentMinutesWatched: Int,
                val dropID: String,
                val game: Game,
                val requiredMinutesWatched: Int
            ) {
                /**
                 * It has the same fields as ChannelData but is a separate type, so converting
                 * between them needs explicit mapping.
                 */
                data class Channel(
                    val __typename: String,
                    val displayName: String,
                    val id: String,
                    val name: String
                )

                data class Game(
                    val __typename: String,
                    val displayName: String,
                    val id: String
                )
            }
        }
    }

    /**
     * Holds the server time in milliseconds, the operation name and the request id.
     */
    data class Extensions(
        val durationMilliseconds: Int,
        val operationName: String,
        val requestID: String
    )
}
