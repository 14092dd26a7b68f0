/*
 * Books a game through AppClient.service, building AddGame from the id, the fixed platform string
 * "android" and the type, and sending UserInfo.token as text.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.base.AppClient
import com.peldelin.jiasuqi.gameboost.base.OkResponse
import com.peldelin.jiasuqi.gameboost.mode.AddGame
import com.peldelin.jiasuqi.gameboost.util.UserInfo

internal suspend fun bookGameFromAppClient(id: Int, type: Int): OkResponse<out Any> {
    return AppClient.service.bookGame(
        AddGame(id, "android", type),
        UserInfo.token.toString()
    )
}
