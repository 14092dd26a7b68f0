/*
 * Passes a fixed message asking to resubmit identity information to the callback.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

fun reportAuthFailure(onErrorAction: (String) -> Unit) {
    onErrorAction("认证失败，请重新提交身份信息")
}
