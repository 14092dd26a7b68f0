/*
 * Hides the one-key login loading indicator, then shows a login-failure toast.
 */
package com.peldelin.jiasuqi.gameboost.util

import com.chuanglan.shanyan_sdk.OneKeyLoginManager

internal fun loginFailureToast() {
    // 隐藏Loading框
    OneKeyLoginManager.getInstance().setLoadingVisibility(false)
    toast(" 登录失败", true, true)
}
