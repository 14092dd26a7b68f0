/*
 * Opens the online customer service chat, tagging it with the current user's id and nickname,
 * which are read from UserInfo each time it opens.
 */
package com.peldelin.jiasuqi.gameboost.util

import com.peldelin.jiasuqi.gameboost.App
import com.sobot.chat.ZCSobotApi
import com.sobot.chat.api.model.Information

/**
 * 在线客服（智齿客服）
 */
object CustomerServiceHelper {

    /**
     * 打开客服页面，带上当前用户的 id 和昵称
     */
    fun startHelperPage() {
        val information = Information()
        information.app_key = "YOUR_SOBOT_APP_KEY"
        information.partnerid = UserInfo.userId
        information.user_nick = UserInfo.userNick
        ZCSobotApi.openZCChat(App.CONTEXT, information)
    }
}
