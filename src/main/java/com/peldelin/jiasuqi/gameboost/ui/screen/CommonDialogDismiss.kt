/*
 * Handles dismissal of the common dialog by setting its shown flag to false and then writing a
 * debug log entry.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

import android.util.Log

import androidx.compose.runtime.MutableState

/**
 * 通用对话框：onDismissRequest.
 */
internal class CommonDialogDismiss(private val showDialog: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showDialog.value = false
        Log.d("", "CommonDialog:Dismissed ")
    }
}
