/*
 * Books a game by sending its id, its type and a fixed "android" platform to
 * AppClientBack.service, along with the current user's token.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.base.AppClientBack
import com.peldelin.jiasuqi.gameboost.base.OkResponse
import com.peldelin.jiasuqi.gameboost.mode.AddGame
import com.peldelin.jiasuqi.gameboost.util.UserInfo

suspend fun bookGameBack(id:Int,type:Int): OkResponse<Any> {
    return AppClientBack.service.bookGame(
        AddGame(id, "android",type),
        UserInfo.token.toString()
    )
}
