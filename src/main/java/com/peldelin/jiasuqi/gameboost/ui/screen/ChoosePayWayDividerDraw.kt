/*
 * Draws a dashed horizontal line along the top edge (y = 0) of the drawing area, spanning its full
 * width, in one fixed opaque color.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.DrawScope

object ChoosePayWayDividerDraw :
    Function1<DrawScope, Unit> {
    override fun invoke(canvas: DrawScope) {
        // The dash pattern is 10 drawn, 10 gap, with the pattern starting at phase 10.
        canvas.drawLine(
            color = Color(0xFF42535C),
            start = Offset(
                x = 0f, y = 0f
            ),
            end = Offset(
                x = canvas.size.width, y = 0f
            ),
            pathEffect = PathEffect.dashPathEffect(floatArrayOf(10f, 10f), 10f)
        )
    }
}
