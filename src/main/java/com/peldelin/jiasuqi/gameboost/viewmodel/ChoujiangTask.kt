package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.base.AkResult
import com.peldelin.jiasuqi.gameboost.mode.ChoujiangResultData
import com.peldelin.jiasuqi.gameboost.util.checkResultCS
import com.peldelin.jiasuqi.gameboost.util.toast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ChoujiangTask {
    /**
     * The drawn position goes to giftIndex, and the count is reloaded, since the draw used one
     * chance. A result with no position only reloads the count; an error shows the server's message.
     */
    suspend fun run(result: AkResult<ChoujiangResultData?>?, giftIndex: (Int) -> Unit, viewModel: UserCenterViewModel) {
        result?.checkResultCS({ msg ->
            withContext(Dispatchers.Main) {
                msg?.let { toast(it) }
            }
        }) { data ->
            data?.pos?.let { giftIndex(it) }
            viewModel.getLotteryCount()
        }
    }
}
