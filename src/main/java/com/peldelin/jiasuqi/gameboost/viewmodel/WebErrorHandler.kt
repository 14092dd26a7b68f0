/*
 * Reports a throwable to the callback as code 0 with a message from the view model's
 * webErrorMessage extension.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import kotlinx.coroutines.CoroutineScope

class WebErrorHandler constructor(private val onResult: (Int, String) -> Unit, private val viewModel: UserCenterViewModel) {
    suspend operator fun invoke(scope: CoroutineScope , e : Throwable){
        onResult(0, with(viewModel) { e.webErrorMessage() })
    }
}
