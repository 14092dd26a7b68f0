/*
 * Passes a non-null issue-check result to the constructor's callback, invoking it on the main
 * dispatcher.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.mode.IssueCheckResultData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class IssueCheckResultHandler constructor(private val onResult: (IssueCheckResultData) -> Unit) {
    suspend operator fun invoke(scope: CoroutineScope , data: IssueCheckResultData?){
        // A null result returns without calling the callback at all.
        data?.also {
            withContext(Dispatchers.Main){
                onResult(it)
            }
        }
    }

}
