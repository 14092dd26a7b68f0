/*
 * Requests activity 3 from the repository and, when the response list is non-empty, stores its
 * first entry in Dialog.mainAdData and then shows the main ad dialog.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.base.AkResult
import com.peldelin.jiasuqi.gameboost.ui.dialog.Dialog
import com.peldelin.jiasuqi.gameboost.util.logD

suspend fun AkMainViewModel.loadMainAd() {
    // Any exception is swallowed without logging, unlike in the other loaders.
    try {
        userRepository.activityGet(3)?.let {
            result ->
                if (result is AkResult.Success) {
                    result.data?.let { data ->
                        data.list?.takeIf { it.isNotEmpty() }?.let {
                            Dialog.mainAdData = it.first()
                            Dialog.showMainAdDialog()
                        }
                    }
                    "banner  3: ${result.data}".logD()
                } else if (result is AkResult.Error) {
                    result.exception.message
                }
        }
    } catch (ex: Exception) {
    }
}
