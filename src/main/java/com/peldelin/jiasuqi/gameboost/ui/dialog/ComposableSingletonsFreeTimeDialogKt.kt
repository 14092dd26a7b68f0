/*
 * Holds one row-scoped block that shows the white 17sp text "立即充值立享". It is stored once in a
 * singleton, so every dialog with a RowScope slot reuses the same instance.
 */
package com.peldelin.jiasuqi.gameboost.ui.dialog

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

import com.peldelin.jiasuqi.gameboost.ui.theme.Colors

object ComposableSingletonsFreeTimeDialogKt {
    @JvmField
    val lambda_1: @Composable RowScope.() -> Unit = {
        Text(
            "立即充值立享",
            color = Colors.white,
            fontSize = 17.sp
        )
    }
}
