/*
 * Writes each emitted string, null included, into the view model's send-code state as
 * SendCodeState.Success.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import kotlinx.coroutines.flow.FlowCollector

internal class SmsCodeCollector(private val viewModel: LoginViewModel) : FlowCollector<String?> {
    override suspend fun emit(value: String?) {
        viewModel._sendCodeState.value = (SendCodeState.Success(value))
    }
}
