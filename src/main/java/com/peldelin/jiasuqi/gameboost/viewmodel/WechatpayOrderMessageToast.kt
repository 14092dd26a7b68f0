/*
 * Shows a non-null message through the toast extension; a null message produces nothing.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.util.toast
import kotlinx.coroutines.CoroutineScope

class WechatpayOrderMessageToast {
    suspend operator fun invoke(scope: CoroutineScope , message : String?){
        message?.toast()
    }
}
