/*
 * Loads banners from activityGet(7) into the class-level accListBannerList state, swallowing every
 * exception so callers need no error handling.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.base.AkResult
import com.peldelin.jiasuqi.gameboost.util.logD

/** accListBannerList 的Banner，activity.get 7 */
suspend fun AkMainViewModel.loadAccListBanner() {
    val bannerResult = try {
        userRepository.activityGet(7)
    } catch (e: Exception) {
        // A thrown request ends early and leaves the current list unchanged.
        return
    }
    try {
        when (bannerResult) {
            is AkResult.Success -> {
                // Null data or list keeps the previous banners; an Error result is likewise
                // ignored.
                bannerResult.data?.list?.let { AkMainViewModel.accListBannerList.value = it }
                logD("banner 7: ${bannerResult.data}")
            }

            is AkResult.Error -> bannerResult.exception.message
            else -> null
        }
    } catch (e: Exception) {
    }
}
