package com.peldelin.jiasuqi.gameboost.twitch

// JSON请求参数的数据类
data class TestGetJsonReq (
    val client_id: String = "YOUR_TWITCH_CLIENT_ID",
    val scopes: List<String> = listOf("channel_read chat:read user_blocks_edit" , "user_blocks_read user_follows_edit user_read")
)
