/*
 * Sets the shared send-code state to Start, replacing any previous value.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

fun LoginViewModel.markSmsCodeStart() {
    _sendCodeState.value = SendCodeState.Start
}
