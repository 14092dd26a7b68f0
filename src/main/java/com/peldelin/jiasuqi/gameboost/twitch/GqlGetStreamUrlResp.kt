/*
 * Models the JSON reply to a playback access token GraphQL request as nested immutable data
 * classes, one per JSON object level. Every field is declared non-null.
 */
package com.peldelin.jiasuqi.gameboost.twitch

data class GqlGetStreamUrlResp(
    val data: Data,
    val extensions: Extensions
) {
    data class Data(
        val streamPlaybackAccessToken: StreamPlaybackAccessToken
    ) {
        /**
         * Carries the token as two strings, signature and value, together with an Authorization
         * verdict.
         */
        data class StreamPlaybackAccessToken(
            val __typename: String,
            val authorization: Authorization,
            val signature: String,
            val value: String
        ) {
            /**
             * isForbidden gives whether access is refused, and forbiddenReasonCode holds the
             * reason as a string.
             */
            data class Authorization(
                val __typename: String,
                val forbiddenReasonCode: String,
                val isForbidden: Boolean
            )
        }
    }

    data class Extensions(
        val durationMilliseconds: Int,
        val operationName: String,
        val requestID: String
    )
}
