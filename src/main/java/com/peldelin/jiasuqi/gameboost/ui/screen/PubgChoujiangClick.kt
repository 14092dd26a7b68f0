/*
 * Handles a tap on the draw button. Nothing happens while choujiangStart is set; with zero draws
 * left in lotteryCountData it shows a toast, otherwise it asks the view model to draw with a
 * ChoujiangCallback on the given scope.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

import com.peldelin.jiasuqi.gameboost.util.toast
import com.peldelin.jiasuqi.gameboost.viewmodel.UserCenterViewModel
import kotlinx.coroutines.CoroutineScope

class PubgChoujiangClick(
    private val viewModel: UserCenterViewModel,
    private val scope: CoroutineScope
): () -> Unit{
    override fun invoke() {
        if(!choujiangStart){
            if(lotteryCountData.value.lottery_cnt == 0){
                toast("请先获取抽奖次数")
            }else {
                viewModel.choujiang(ChoujiangCallback(scope))
            }

        }
    }
}
