@file:JvmName("ThemeKt")

package com.peldelin.jiasuqi.gameboost.ui.theme

import androidx.compose.material.MaterialTheme
import androidx.compose.material.darkColors
import androidx.compose.runtime.Composable

/**
 * The app is dark only; the screens take their colours from [Colors], the theme gives the
 * Material defaults and [Shapes].
 */
private val DarkColorPalette = darkColors(
    primary = Purple80,
    primaryVariant = Purple40,
    secondary = Pink80
)

@Composable
fun AkTheme(content: @Composable () -> Unit) {
    MaterialTheme(
        colors = DarkColorPalette,
        shapes = Shapes,
        content = content
    )
}
