package com.peldelin.jiasuqi.gameboost.ui.screen

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.dp

internal object ServiceChooseDashLine1 : (DrawScope) -> Unit {
    override fun invoke(canvas: DrawScope) {
        // Dashes and gaps are 10 px each; the 10 px phase makes the line start with a gap.
        canvas.drawLine(
            color = Color(0xFF42535C),
            start = Offset(0f, 0f),
            end = Offset(canvas.size.width, 0f),
            strokeWidth = with(canvas) { 1.dp.toPx() },
            pathEffect = PathEffect.dashPathEffect(floatArrayOf(10f, 10f), 10f)
        )
    }
}
