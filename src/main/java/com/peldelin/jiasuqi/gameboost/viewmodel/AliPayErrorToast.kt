/*
 * Shows the given message as a toast, doing nothing for null.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.util.toast

internal class AliPayErrorToast {
    fun run(it: String?) {
        it?.let {
            toast(it)
        }
    }
}
