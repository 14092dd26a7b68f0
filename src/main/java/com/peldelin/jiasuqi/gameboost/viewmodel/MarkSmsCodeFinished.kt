/*
 * Sets the shared send-code state to Finish for its observers.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

fun LoginViewModel.markSmsCodeFinished() {
    _sendCodeState.value = SendCodeState.Finish
}
