/*
 * Fetches version-two detail for a game, returns whatever data checkResultCS hands to its
 * callback, and sets isPicHorizontal from the shape of the first screenshot as a side effect.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.mode.GameDetailDataV2
import com.peldelin.jiasuqi.gameboost.util.checkResultCS
import com.peldelin.jiasuqi.gameboost.util.getImageBitmapByUrl
import com.peldelin.jiasuqi.gameboost.util.logD

suspend fun AkMainViewModel.loadGameDetailV2(gameID: Int): GameDetailDataV2? {
    var result1: GameDetailDataV2? = null
    try {
        // The id is sent as a string here.
        userRepository.getGameDetailV2(gameID.toString())?.let {
            it.checkResultCS { data ->
                result1 = data
                data?.let {
                    // isPicHorizontal keeps its old value when the data, the screenshot list or
                    // its first entry is null or missing.
                    it.screenshot?.let { screenshot ->
                        screenshot.firstOrNull()?.let {
                            // A bitmap that fails to load counts as 0 by 0, so the flag becomes
                            // false.
                            img ->
                            // Landscape when the first screenshot is wider than it is tall
                            isPicHorizontal.value =
                                getImageBitmapByUrl(img)?.width?:0 > getImageBitmapByUrl(img)?.height?:0
                        }
                    }

                }
            }
        }
    }catch (err: Exception) {
        "err : ${err.message}".logD()
    }
    return result1
}
