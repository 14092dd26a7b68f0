/*
 * Closes the one-key login SDK's authorization activity through its manager.
 */
package com.peldelin.jiasuqi.gameboost.util

import com.chuanglan.shanyan_sdk.OneKeyLoginManager

internal fun finishOneKeyAuth() {
    OneKeyLoginManager.getInstance().finishAuthActivity()
}
