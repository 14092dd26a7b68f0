/*
 * Loads banners from activityGet(9) into the class-level freeSpeedBannerList state, swallowing
 * every exception so callers need no error handling.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.base.AkResult
import com.peldelin.jiasuqi.gameboost.util.logD

/** 免费加速Banner，activity.get 9 */
suspend fun AkMainViewModel.loadFreeSpeedBanner() {
    val bannerResult = try {
        userRepository.activityGet(9)
    } catch (e: Exception) {
        // A thrown request ends early and leaves the current list unchanged.
        return
    }
    try {
        when (bannerResult) {
            is AkResult.Success -> {
                // Null data or list keeps the previous banners; an Error result is likewise
                // ignored.
                bannerResult.data?.list?.let { AkMainViewModel.freeSpeedBannerList.value = it }
                logD("banner 9: ${bannerResult.data}")
            }

            is AkResult.Error -> bannerResult.exception.message
            else -> null
        }
    } catch (e: Exception) {
    }
}
