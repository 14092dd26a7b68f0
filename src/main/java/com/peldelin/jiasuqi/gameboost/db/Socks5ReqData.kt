package com.peldelin.jiasuqi.gameboost.db

import androidx.annotation.Keep
import com.peldelin.jiasuqi.gameboost.App
import com.peldelin.jiasuqi.gameboost.util.UserInfo

/**
 * The socks5 credential request of ApiService.getSocks5Info*: the chosen node (bestLine*), the game
 * and its server; sign is computed from the filled fields and set afterwards.
 */
@Keep
data class Socks5ReqData(
    val userId: String? = UserInfo.userId,
    val token: String? = UserInfo.token,
    val channelId: String? = App.channel,
    val bestLineId: Int?,
    val bestLineIp: String?,
    val bestLineName: String?,
    val bestNodeMode: String?,
    val publicIp: String = "127.0.0.1",
    val osType: Int = 2,
    val gameId: Int?,
    val gameName: String?,
    val gameServerId: Int?,
    val socks5Type: Int = 1,
    var sign: String = "",
)
