package com.peldelin.jiasuqi.gameboost.mode

/**
 * id is non-null here, unlike the nullable PushRevData.id, so a missing id must be handled first.
 */
data class ReadMsgReqData(
    val msg_type: Int, // 必填 消息类型 1联网公告
    val id: Int //  必填 ; 推送消息的时候已经拿到了id
)
