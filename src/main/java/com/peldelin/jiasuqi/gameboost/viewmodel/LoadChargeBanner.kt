/*
 * Loads banners from activityGet(5) into the class-level chargeBannerList state, swallowing every
 * exception so callers need no error handling.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.base.AkResult
import com.peldelin.jiasuqi.gameboost.util.logD

/** 付费页Banner，activity.get 5 */
suspend fun AkMainViewModel.loadChargeBanner() {
    val bannerResult = try {
        userRepository.activityGet(5)
    } catch (e: Exception) {
        // A thrown request ends early and leaves the current list unchanged.
        return
    }
    try {
        when (bannerResult) {
            is AkResult.Success -> {
                // Null data or list keeps the previous banners; an Error result is likewise
                // ignored.
                bannerResult.data?.list?.let { AkMainViewModel.chargeBannerList.value = it }
                logD("banner 5: ${bannerResult.data}")
            }

            is AkResult.Error -> bannerResult.exception.message
            else -> null
        }
    } catch (e: Exception) {
    }
}
