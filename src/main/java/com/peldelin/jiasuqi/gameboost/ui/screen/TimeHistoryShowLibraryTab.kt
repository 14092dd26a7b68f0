/*
 * Reports a Library_tab_show event with fixed properties, then switches the shared tab index to 1.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

import androidx.compose.runtime.MutableState
import com.peldelin.jiasuqi.gameboost.util.addSensorsEventV2

class TimeHistoryShowLibraryTab(
    private val index: MutableState<Int>
) {
    operator fun invoke() {
        addSensorsEventV2(
            "Library_tab_show",
            mapOf(
                "pagetype" to "国服",
                "result" to "1"
            )
        )
        // Index 1 selects the add-time list.
        index.value = 1
    }
}
