/*
 * Hides the dialog when invoked by setting the shared showDialog state to false.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

import androidx.compose.runtime.MutableState

internal class PushTipsDialogHide1(
    private val showDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showDialog.value = false
    }
}
