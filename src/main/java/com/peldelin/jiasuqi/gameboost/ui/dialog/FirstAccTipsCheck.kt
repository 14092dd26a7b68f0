/*
 * Calls startDownTime when UserInfo.hasShowAccTips is false; otherwise it sets btnClickable to
 * true at once.
 */
package com.peldelin.jiasuqi.gameboost.ui.dialog

import com.peldelin.jiasuqi.gameboost.util.UserInfo
import com.peldelin.jiasuqi.gameboost.viewmodel.AccViewModel

fun checkFirstAccTips(viewModel : AccViewModel) {
    if(!UserInfo.hasShowAccTips){
        viewModel.startDownTime()
    }else{
        viewModel.btnClickable.value = true
    }
}
