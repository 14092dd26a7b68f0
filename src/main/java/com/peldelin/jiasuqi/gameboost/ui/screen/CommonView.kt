/*
 * Shared Compose pieces for the game-boost screens: a gradient-painted text label, a rounded dark
 * container and a pill-shaped button. GradientText sizes itself from its own drawing pass. It
 * writes the measured text bounds into remembered state so that the next composition resizes its
 * Canvas. The other two are stateless Box wrappers with fixed styling.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Shader
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.LinearGradientShader
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.peldelin.jiasuqi.gameboost.ui.theme.Colors

object CommonView {

    /**
     * Draws with the native Android Paint so a framework Shader can be applied. textSize is
     * multiplied by screen density, so it scales like dp rather than sp, and the shader factory
     * receives the text bounds in pixels.
     */
    @Composable
    fun GradientText(
        text: String,
        textSize: Int = 24,
        shader: (Rect) -> Shader = {
            LinearGradientShader(
                from = Offset(0f, 0f),
                to = Offset((it.right - it.left).toFloat(), 0f),
                colors = listOf(Color.White, Color.Blue, Color.Red, Color.Gray, Color.Yellow)
            )
        }
    ) {
        val scale = LocalDensity.current.density
        // Both sizes start at zero dp and are filled in only after onDraw has measured the text.
        var cvWidth by remember {
            mutableStateOf(0.dp)
        }
        var cvHeight by remember {
            mutableStateOf(0.dp)
        }

        Canvas(
            modifier = Modifier
                .padding(cvHeight / 5)
                .width(cvWidth)
                .height(cvHeight),
            onDraw = {
                drawIntoCanvas {
                    val paint = androidx.compose.ui.graphics.Paint().asFrameworkPaint()
                    paint.apply {
                        isAntiAlias = true
                        style = android.graphics.Paint.Style.FILL
                        this.textSize = scale * textSize //字体大小
                    }
                    val rect = Rect()
                    paint.getTextBounds(text, 0, text.length, rect)
                    // Assigning state inside the draw lambda triggers recomposition, which applies
                    // the new width and height to the Canvas modifier.
                    cvWidth = px2dp(scale, rect.right - rect.left).dp
                    cvHeight = px2dp(scale, rect.bottom - rect.top).dp
                    paint.shader = shader(rect)
                    val metrics: Paint.FontMetrics = paint.fontMetrics
                    // Centres the text vertically: with top -40 px and bottom 10 px, the baseline
                    // lands 15 px below half the Canvas height.
                    val baselineY = (size.height / 2) + ((metrics.bottom - metrics.top) / 2 - metrics.bottom)
                    it.nativeCanvas.apply {
                        drawText(text, 0f, baselineY, paint)
                    }
                }
            }
        )
    }

    /**
     * Divides by density and rounds to the nearest integer, so 100 px at density 2.75 gives 36.36
     * + 0.5, truncated to 36.
     */
    private fun px2dp(scale: Float, pxValue: Int): Int {
        return (pxValue / scale + 0.5f).toInt()
    }


    /**
     * The height argument only takes effect through the default modifier, and a caller-supplied
     * modifier replaces all of it, including padding and background.
     */
    @Composable
    fun ItemBox(
        height: Int,
        modifier: Modifier = Modifier
            .fillMaxWidth()
            .height(height.dp)
            .padding(top = 8.dp)
            .background(Colors.black2c3c44, shape = RoundedCornerShape(16.dp)),
        content: @Composable BoxScope.() -> Unit
    ) {
        Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
            content()
        }
    }

    /**
     * Fixed 60 by 28 dp pill with a gradient brush background and a bold centred label, and it
     * takes no click handler.
     */
    @Composable
    fun GameListAccBtn() {
        Box(
            modifier = Modifier
                .height(28.dp)
                .width(60.dp)
                .background(
                    brush = Colors.accBtnBg,
                    shape = RoundedCornerShape(50.dp)
                ),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = "加速",
                fontSize = 14.sp,
                style = TextStyle(
                    color = Colors.white,
                    fontWeight = FontWeight.Bold
                )
            )
        }
    }
}
