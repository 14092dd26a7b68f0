/*
 * Accepts an edit into inputState only when it is at most 25 characters; a 26-character edit
 * leaves the previous text in place.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

import androidx.compose.runtime.MutableState

/**
 * 申请游戏对话框：输入过滤，只接受 25 字以内的内容.
 */
internal class ApplyGameInputFilter(private val inputState: MutableState<String>) : (String) -> Unit {
    override fun invoke(value: String) {
        if (value.length <= 25) inputState.value = value
    }
}
