/*
 * Closes the main activity if one is held, otherwise does nothing.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

internal object FinishMainActivityAction : () -> Unit {
    override fun invoke() {
        MainActivity.mainActivity?.finish()
    }
}
