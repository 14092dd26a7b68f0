/*
 * Loads banners from activityGet(4) into the class-level homeBannerList state, swallowing every
 * exception so callers need no error handling.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.base.AkResult
import com.peldelin.jiasuqi.gameboost.util.logD

/** 首页Banner，activity.get 4 */
suspend fun AkMainViewModel.loadHomeBanner() {
    val bannerResult = try {
        userRepository.activityGet(4)
    } catch (e: Exception) {
        // A thrown request ends early and leaves the current list unchanged.
        return
    }
    try {
        when (bannerResult) {
            is AkResult.Success -> {
                // Null data or list keeps the previous banners; an Error result is likewise
                // ignored.
                bannerResult.data?.list?.let { AkMainViewModel.homeBannerList.value = it }
                logD("banner 4: ${bannerResult.data}")
            }

            is AkResult.Error -> bannerResult.exception.message
            else -> null
        }
    } catch (e: Exception) {
    }
}
