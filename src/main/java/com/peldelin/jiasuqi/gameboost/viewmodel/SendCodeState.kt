/*
 * States of a code-sending flow. Only Success and Error carry data: an optional downTime string or
 * an error message.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

sealed class SendCodeState {
    /** 初始状态 */
    object Init : SendCodeState()

    /** 开始 */
    object Start : SendCodeState()

    /** 正在发送 */
    object Sending : SendCodeState()

    /** 发送成功 */
    data class Success(val downTime: String?) : SendCodeState()

    /** 发送失败 */
    data class Error(val exception: String) : SendCodeState()

    /** 结束 */
    object Finish : SendCodeState()
}
