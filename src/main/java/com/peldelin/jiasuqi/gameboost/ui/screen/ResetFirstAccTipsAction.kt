/*
 * Hides the first acc tips dialog by setting its shown state false.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

import com.peldelin.jiasuqi.gameboost.ui.dialog.Dialog

internal object ResetFirstAccTipsAction : () -> Unit {
    override fun invoke() {
        Dialog.showFirstAccTipsState.value = false
    }
    
}
