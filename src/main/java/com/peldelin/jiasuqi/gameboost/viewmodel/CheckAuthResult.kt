/*
 * Reads the shared mutable result holder and, when it holds data, passes that data's code and
 * speed_time to the given suspend callback.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.mode.CheckAuthResultData
import kotlinx.coroutines.CoroutineScope
import kotlin.jvm.internal.Ref

suspend fun checkAuthResult(
    scope: CoroutineScope,
    result: Ref.ObjectRef<CheckAuthResultData?>,
    needAuth: suspend (CoroutineScope, Int, Int) -> Unit
) {
    // A null element skips the callback entirely.
    result.element?.let { data ->
        needAuth(
            scope,
            data.code,
            data.speed_time
        )
    }
}
