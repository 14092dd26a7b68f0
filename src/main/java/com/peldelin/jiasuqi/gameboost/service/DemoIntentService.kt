/*
 * Handles Getui push SDK callbacks as a GTIntentService subclass; only the client id and
 * pass-through message callbacks do anything, writing what they receive to the log under the tag
 * intentSer, while every other callback is empty.
 */
package com.peldelin.jiasuqi.gameboost.service

import android.content.Context
import android.util.Log
import com.igexin.sdk.GTIntentService
import com.igexin.sdk.message.GTCmdMessage
import com.igexin.sdk.message.GTNotificationMessage
import com.igexin.sdk.message.GTTransmitMessage

/**
 * 接收来自个推的消息<br>
 * onReceiveMessageData 处理透传消息<br>
 * onReceiveClientId 接收 cid <br>
 * onReceiveOnlineState cid 离线上线通知 <br>
 * onReceiveCommandResult 各种事件处理回执 <br>
 */
class DemoIntentService : GTIntentService() {
    /**
     * 接收服务进程 pid
     */
    override fun onReceiveServicePid(context: Context, pid: Int) {}

    /**
     * 接收 cid
     */
    override fun onReceiveClientId(context: Context, clientid: String) {
        Log.e("intentSer", "onReceiveClientId -> " + "clientid = " + clientid)
    }

    /**
     * 处理透传消息
     */
    override fun onReceiveMessageData(context: Context, msg: GTTransmitMessage) {
        // The payload is assumed present; the !! throws NullPointerException if the SDK delivers
        // null.
        val payload = msg.payload!!
        // String(payload) decodes the bytes with the platform default charset, which is UTF-8 on
        // Android.
        Log.d("intentSer", "receiver payload = " + String(payload))
        msg.taskId
        msg.messageId
    }

    /**
     * cid 离线上线通知
     */
    override fun onReceiveOnlineState(context: Context, online: Boolean) {}

    /**
     * 各种事件处理回执
     */
    override fun onReceiveCommandResult(context: Context, cmdMessage: GTCmdMessage) {}

    /**
     * 通知到达
     */
    override fun onNotificationMessageArrived(context: Context, msg: GTNotificationMessage) {}

    /**
     * 通知点击
     */
    override fun onNotificationMessageClicked(context: Context, msg: GTNotificationMessage) {}
}
