/*
 * Asks the view model's repository for one game's detail and returns the data only when the result
 * is a Success.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.base.AkResult
import com.peldelin.jiasuqi.gameboost.mode.GameDetailResp
import com.peldelin.jiasuqi.gameboost.util.logD

suspend fun AkMainViewModel.loadGameDetail(gameID: Int): GameDetailResp? {
    var result1: GameDetailResp? = null
    try {
        userRepository.getGameDetail(gameID)?.let {
                result ->
            if (result is AkResult.Success) {
                result1 = result.data
            } else if (result is AkResult.Error) {
                result.exception.message
            }
        }
    }catch (err: Exception) {
        "err : ${err.message}".logD()
    }
    // The result stays null when the repository returns null or an Error, or when it throws;
    // exceptions are only logged.
    return result1
}
