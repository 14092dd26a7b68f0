/*
 * Gives view models one way to run suspend work off the main thread: launch starts the coroutine
 * and tryCatch wraps the three caller blocks inside it.
 */
package com.peldelin.jiasuqi.gameboost.base

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.peldelin.jiasuqi.gameboost.util.logD
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

/**
 * The view models' base: launch runs tryBlock on the IO dispatcher in viewModelScope, hands a
 * failure to catchBlock and always runs finallyBlock.
 */
open class BaseGameViewModel : ViewModel() {

    fun launch(
        catchBlock: suspend CoroutineScope.(Throwable) -> Unit = {},
        finallyBlock: suspend CoroutineScope.() -> Unit = {},
        tryBlock: suspend CoroutineScope.() -> Unit
    ): Job {
        // viewModelScope cancels this job when the view model is cleared.
        return viewModelScope.launch(Dispatchers.IO) {
            tryCatch(tryBlock, catchBlock, finallyBlock)
        }
    }

    private suspend fun tryCatch(
        tryBlock: suspend CoroutineScope.() -> Unit,
        catchBlock: suspend CoroutineScope.(Throwable) -> Unit,
        finallyBlock: suspend CoroutineScope.() -> Unit
    ) {
        // coroutineScope lets tryBlock launch children on its receiver.
        coroutineScope {
            // Catching Throwable also catches CancellationException, so catchBlock runs on
            // cancellation too. If catchBlock throws, the log line is skipped but finallyBlock
            // still runs.
            try {
                tryBlock()
            } catch (e: Throwable) {
                catchBlock(e)
                "Catch Error : ${e.message}".logD()
            } finally {
                finallyBlock()
            }
        }
    }
}
