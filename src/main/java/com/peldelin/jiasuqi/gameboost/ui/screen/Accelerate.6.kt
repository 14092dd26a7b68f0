package com.peldelin.jiasuqi.gameboost.ui.screen

import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.Shader
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.graphics.PaintingStyle
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.unit.dp
import com.peldelin.jiasuqi.gameboost.viewmodel.AccViewModel

/**
 * Draws data.size - 1 segments from beforePingData2, spaced 300dp / pointNum apart. With pointNum
 * 15 the step is 20dp, so 16 samples reach exactly 300dp. An empty list throws at data[0].
 */
private fun drawBeforeAccLine(
    drawScope: DrawScope,
    canvas: Canvas,
    viewModel: AccViewModel,
    pointNum: Int = 15
) {
    val data = viewModel.beforePingData2
    val totalW = with(drawScope) { 300.dp.toPx() }
    var x_scaleWidth = totalW / (pointNum.toFloat())
    val linePaint = Paint()
    linePaint.strokeWidth = with(drawScope) { 1.dp.toPx() }
    linePaint.style = Paint.Style.STROKE
    linePaint.color = Color.argb(255, 107, 118, 130)
    linePaint.isAntiAlias = true
    val path = Path()
    val height = with(drawScope) { 90.dp.toPx() }
    // Maps maxChartY onto the 90dp chart height. For example, with maxChartY 300 a value of 150
    // lands at 45dp. A zero maxChartY makes this Float division infinite.
    val y_scale = height / viewModel.maxChartY
    x_scaleWidth = with(drawScope) { 300.dp.toPx() } / (pointNum.toFloat())
    var startPoint = PointF(0f, data[0] * y_scale)
    path.moveTo(startPoint.x, startPoint.y)
    for (i in 0 until data.size - 1) {
        var endPoint: PointF? = null
        if (data[i] == data[i + 1]) {
            endPoint = PointF(x_scaleWidth * (i + 1), data[i].toFloat() * y_scale)
            path.lineTo(endPoint.x, endPoint.y)
        } else {
            if (data[i] < data[i + 1]) {
                endPoint = PointF(x_scaleWidth * (i + 1), data[i + 1].toFloat() * y_scale)
                //两个点的中间点的位置
                val center = PointF((startPoint.x + endPoint.x) / 2, (startPoint.y + endPoint.y) / 2)
                //两个点连线的上中点的位置
                val upperCenter =
                    PointF((startPoint.x + center.x) / 2, (startPoint.y + center.y) / 2)
                //两个点连线的下中点的位置
                val lowerCenter =
                    PointF((center.x + endPoint.x) / 2, (center.y + endPoint.y) / 2)
                //控制点的偏移距离
                val offset = 20f
                // The control points sit at the quarter and three-quarter marks of the segment.
                // They are pushed 20px in opposite directions so each rising step bends into an
                // S-curve. The falling branch below mirrors the signs.
                path.cubicTo(
                    upperCenter.x + offset, upperCenter.y - offset,
                    lowerCenter.x - offset, lowerCenter.y + offset,
                    endPoint.x, endPoint.y
                )
            } else {
                endPoint = PointF(x_scaleWidth * (i + 1), data[i + 1].toFloat() * y_scale)
                //两个点的中间点的位置
                val center = PointF((startPoint.x + endPoint.x) / 2, (startPoint.y + endPoint.y) / 2)
                //两个点连线的上中点的位置
                val upperCenter =
                    PointF((startPoint.x + center.x) / 2, (startPoint.y + center.y) / 2)
                //两个点连线的下中点的位置
                val lowerCenter =
                    PointF((center.x + endPoint.x) / 2, (center.y + endPoint.y) / 2)
                //控制点的偏移距离
                val offset = 20f
                path.cubicTo(
                    upperCenter.x + offset, upperCenter.y + offset,
                    lowerCenter.x - offset, lowerCenter.y - offset,
                    endPoint.x, endPoint.y
                )
            }
        }
        // Every branch above assigns endPoint, so the assertion cannot fail. The next segment
        // starts where this one ended.
        startPoint = endPoint!!
    }
    canvas.nativeCanvas.drawPath(path, linePaint)
}

/**
 * Builds two paths over afterPingData2 with the same spacing and scaling as drawBeforeAccLine. One
 * path is closed down to y = 0 and filled with the default FILL style. The other is the curve
 * stroked 3dp wide with a gradient.
 */
private fun drawAfterAccLine(
    drawScope: DrawScope, canvas: Canvas, viewModel: AccViewModel,
    pointNum: Int = 15
) {
    val data = viewModel.afterPingData2
    val totalW = with(drawScope) { 300.dp.toPx() }
    var x_scaleWidth = totalW / (pointNum.toFloat())
    val linePaint = Paint()
    linePaint.strokeWidth = with(drawScope) { 1.dp.toPx() }
    linePaint.color = Color.argb(255, 182, 70, 70)
    linePaint.isAntiAlias = true
    val path = Path()
    val linePath = Path()
    val height = with(drawScope) { 90.dp.toPx() }
    val y_scale = height / viewModel.maxChartY
    x_scaleWidth = with(drawScope) { 300.dp.toPx() } / (pointNum.toFloat())
    val mShader = LinearGradient(
        0f, with(drawScope) { 90.dp.toPx() },
        0f, 0f,
        Color.argb(0, 18, 204, 204), Color.argb(0, 18, 204, 204),
        Shader.TileMode.CLAMP
    )
    linePaint.shader = mShader
    // The fill outline starts on the baseline at the origin and rises to the first sample. The
    // closing lineTo at 300dp then brings it back down to the baseline.
    path.moveTo(0f, 0f)
    path.lineTo(0f, data[0].toFloat() * y_scale)
    var startPoint = PointF(0f, data[0].toFloat() * y_scale)
    linePath.moveTo(startPoint.x, startPoint.y)
    for (i in 0 until data.size - 1) {
        var endPoint: PointF? = null
        if (data[i] == data[i + 1]) {
            endPoint = PointF(x_scaleWidth * (i + 1), data[i].toFloat() * y_scale)
            path.lineTo(endPoint.x, endPoint.y)
            linePath.lineTo(endPoint.x, endPoint.y)
        } else {
            if (data[i] < data[i + 1]) {
                endPoint = PointF(x_scaleWidth * (i + 1), data[i + 1].toFloat() * y_scale)
                //两个点的中间点的位置
                val center = PointF((startPoint.x + endPoint.x) / 2, (startPoint.y + endPoint.y) / 2)
                //两个点连线的上中点的位置
                val upperCenter =
                    PointF((startPoint.x + center.x) / 2, (startPoint.y + center.y) / 2)
                //两个点连线的下中点的位置
                val lowerCenter =
                    PointF((center.x + endPoint.x) / 2, (center.y + endPoint.y) / 2)
                //控制点的偏移距离
                val offset = 2f
                path.cubicTo(
                    upperCenter.x + offset, upperCenter.y - offset,
                    lowerCenter.x - offset, lowerCenter.y + offset,
                    endPoint.x, endPoint.y
                )
                linePath.cubicTo(
                    upperCenter.x + offset, upperCenter.y - offset,
                    lowerCenter.x - offset, lowerCenter.y + offset,
                    endPoint.x, endPoint.y
                )
            } else {
                endPoint = PointF(x_scaleWidth * (i + 1), data[i + 1].toFloat() * y_scale)
                //两个点的中间点的位置
                val center = PointF((startPoint.x + endPoint.x) / 2, (startPoint.y + endPoint.y) / 2)
                //两个点连线的上中点的位置
                val upperCenter =
                    PointF((startPoint.x + center.x) / 2, (startPoint.y + center.y) / 2)
                //两个点连线的下中点的位置
                val lowerCenter =
                    PointF((center.x + endPoint.x) / 2, (center.y + endPoint.y) / 2)
                //控制点的偏移距离
                val offset = 2f
                path.cubicTo(
                    upperCenter.x + offset, upperCenter.y + offset,
                    lowerCenter.x - offset, lowerCenter.y - offset,
                    endPoint.x, endPoint.y
                )
                linePath.cubicTo(
                    upperCenter.x + offset, upperCenter.y + offset,
                    lowerCenter.x - offset, lowerCenter.y - offset,
                    endPoint.x, data[i + 1] * y_scale
                )
            }
        }
        startPoint = endPoint!!
    }
    path.lineTo(
        with(drawScope) { 300.dp.toPx() },
        with(drawScope) { 0f.dp.toPx() }
    )
    linePath.lineTo(
        with(drawScope) { 300.dp.toPx() },
        with(drawScope) { 0f.dp.toPx() }
    )
    canvas.nativeCanvas.drawPath(path, linePaint)
    val linePaint2 = Paint()
    linePaint2.strokeWidth = with(drawScope) { 3.dp.toPx() }
    linePaint2.isAntiAlias = true
    linePaint2.shader = LinearGradient(
        0f, 0f,
        with(drawScope) { 300.dp.toPx() },
        with(drawScope) { 90.dp.toPx() },
        Color.argb(255, 0, 226, 211), Color.argb(255, 0, 176, 235),
        Shader.TileMode.CLAMP
    )
    linePaint2.style = Paint.Style.STROKE
    canvas.nativeCanvas.drawPath(linePath, linePaint2)
    linePaint2.style = Paint.Style.FILL
}

/**
 * Draws y_count + 1 labels, 30dp apart, spanning the same 90dp as the chart. Integer division
 * truncates them: with maxY 100 they read 0, 33, 66, 99.
 */
private fun drawTextOfYLeft(
    drawScope: DrawScope, maxY: Int,
    canvas: Canvas
) {
    val y_count = 3
    val paint = Paint()
    paint.strokeWidth = 2f
    paint.style = Paint.Style.FILL
    paint.shader =
        LinearGradient(
            0f, 0f, 20f, 15f, intArrayOf(Color.argb(255, 18, 204, 204), Color.argb(33, 18, 204, 204)),
            null, Shader.TileMode.CLAMP
        )
    paint.textSize = with(drawScope) { 11.dp.toPx() }
    paint.isAntiAlias = true
    val pText = Rect()//用来计算字符串的边框长和宽
    canvas.save()
    // The translate accumulates under the outer save, so label i sits at i * 30dp.
    for (i in 0..y_count) {
        if (i > 0) {
            canvas.translate(0f, with(drawScope) { 30.dp.toPx() })
        }
        val str = if (i == 0) {
            "$i"
        } else {
            val _t = (maxY / y_count) * i
            "$_t"
        }
        canvas.save()
        // Each label is flipped separately inside its own save and restore, so the flip never
        // compounds the accumulated translation.
        canvas.scale(1f, -1f)//翻转y轴
        paint.getTextBounds(str, 0, str.length, pText)

        // The text's right edge ends 42px left of the origin. Its y offset is taken in the flipped
        // axis.
        canvas.nativeCanvas.drawText(
            str,
            -pText.width().toFloat() - 42, pText.height()
                .toFloat() / 2 - 10, paint
        )
        canvas.restore()
    }
    canvas.restore()
}

private fun drawXLine(
    drawScope: DrawScope,
    x_scale_width: Float, marginToLeft: Float,
    canvas: Canvas
) {
    //画笔
    val paint = androidx.compose.ui.graphics.Paint()
    paint.strokeWidth = with(drawScope) { 1.dp.toPx() }
    paint.style = PaintingStyle.Stroke
    paint.color = androidx.compose.ui.graphics.Color(57, 75, 86, 255)

    // The grid lines stop 80px short of the width left after marginToLeft.
    val x_end = drawScope.size.width - marginToLeft - 80

    //X轴的刻度线
    val x_line_path = androidx.compose.ui.graphics.Path()
    // A new Path starts at the origin, so this is a horizontal segment from x = 0.
    x_line_path.lineTo(x_end, 0f)


    canvas.drawPath(x_line_path, paint)
    // 多画
    canvas.save()
    // Together with the first line this gives four rules at 0, 30, 60 and 90dp. They line up with
    // the labels from drawTextOfYLeft.
    for (i in 0 until 3) {
        canvas.translate(0f, with(drawScope) { 30.dp.toPx() })
        canvas.drawPath(x_line_path, paint)
    }
    canvas.restore()
}

@Composable
fun ShowAccDelayView(
    modifier: Modifier = Modifier
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(start = 24.dp)
            .height(70.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        SpeedTestItemView(1)
        SpeedTestItemView(
            2,
            uiScaleImpact = 1.8f
        )
        SpeedTestItemView(3)
    }
}
