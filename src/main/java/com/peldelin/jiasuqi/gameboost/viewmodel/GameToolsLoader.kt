/*
 * Requests tool data for a single game, wrapping its id in a one-element list, and returns only
 * the entries whose list is non-empty.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.base.AkResult
import com.peldelin.jiasuqi.gameboost.mode.ToolDataResultV2
import com.peldelin.jiasuqi.gameboost.util.logD

suspend fun AkMainViewModel.loadGameTools(gameId: Int): List<ToolDataResultV2>? {
    var result1: List<ToolDataResultV2>? = null
    try {
        userRepository.getGamesTools(
            listOf(gameId)
        )?.let {
            result ->
            if (result is AkResult.Success) {
                result.data?.let { data ->
                    data.takeIf { it.isNotEmpty() }?.let {
                        // A null or empty response leaves the result null, but a non-empty
                        // response can still filter down to an empty list.
                        result1 = it.filter { it1-> it1.list.isNotEmpty() }
                    }
                }
            } else if (result is AkResult.Error) {
                result.exception.message
            }
        }
    }catch (err: Exception) {
        "err : ${err.message}".logD()
    }
    return result1
}
