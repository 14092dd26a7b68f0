/*
 * Wraps an optional callback as a suspend scope lambda that ignores its argument.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import kotlinx.coroutines.CoroutineScope

fun switchVipTimeSuccess(onSuccess: (() -> Unit)?): suspend CoroutineScope.(Any?) -> Unit = {
    onSuccess?.invoke()
}
