/*
 * Hides the one-key login SDK's loading indicator through its manager.
 */
package com.peldelin.jiasuqi.gameboost.util

import com.chuanglan.shanyan_sdk.OneKeyLoginManager

internal fun hideLoginLoading() {
    OneKeyLoginManager.getInstance().setLoadingVisibility(false)
}
