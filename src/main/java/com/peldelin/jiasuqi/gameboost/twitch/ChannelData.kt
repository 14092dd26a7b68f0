/*
 * Holds a channel's type name, id, display name and name.
 */
package com.peldelin.jiasuqi.gameboost.twitch

data class ChannelData(
    val __typename: String,
    val displayName: String,
    val id: String,
    val name: String,
)
