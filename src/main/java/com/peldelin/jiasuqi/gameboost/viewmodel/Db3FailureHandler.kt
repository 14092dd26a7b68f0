/*
 * Converts errMsg to a String, null giving "null", and reports it through onFailed.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import kotlinx.coroutines.CoroutineScope

suspend fun db3FailureHandler(
    scope: CoroutineScope,
    errMsg:String?,
    onFailed: (String) -> Unit
){
    val finalErrMsg = errMsg.toString()
    onFailed(finalErrMsg)
}
