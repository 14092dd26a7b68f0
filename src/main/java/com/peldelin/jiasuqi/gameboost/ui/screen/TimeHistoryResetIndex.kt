/*
 * Sets the shared tab index to 0, the used-time list view.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

import androidx.compose.runtime.MutableState

class TimeHistoryResetIndex(
    private val index: MutableState<Int>
) {
    operator fun invoke() {
        index.value = 0
    }
}
