package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.base.AkResult
import com.peldelin.jiasuqi.gameboost.util.checkResultCS
import com.peldelin.jiasuqi.gameboost.util.toast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class AddLotteryTask {
    /**
     * A success reloads the draw count and the sign-in/speed flags from the server; an error
     * shows the server's message.
     */
    suspend fun run(result: AkResult<Any?>?, viewModel: UserCenterViewModel) {
        result?.checkResultCS({ msg ->
            withContext(Dispatchers.Main) {
                msg?.let { toast(it) }
            }
        }) {
            viewModel.getLotteryCount()
        }
    }
}
