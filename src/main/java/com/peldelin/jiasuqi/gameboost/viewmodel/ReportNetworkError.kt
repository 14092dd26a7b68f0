/*
 * Sends a fixed network-error message to the given callback on the caller's thread.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

fun reportNetworkError(onErrorAction: (String) -> Unit) {
    onErrorAction("网络错误")
}
