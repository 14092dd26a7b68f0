package com.peldelin.jiasuqi.gameboost.ui.home

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.unit.dp
import com.peldelin.jiasuqi.gameboost.ui.theme.Colors
import com.peldelin.jiasuqi.gameboost.util.logD
import com.blankj.utilcode.util.NetworkUtils

/**
 * Draws one 5dp dot per page, spaced 18dp apart along a row 12dp above the bottom edge, and only
 * when there is more than one page.
 */
private fun ContentDrawScope.drawBannerCircle(
    pageCount: Int,
    currentPage: Int
) {
    if (pageCount > 1) {
        // With 5 pages hf is 2, so the dots sit at -36, -18, 0, +18 and +36 dp from the centre.
        val hf = pageCount / 2
        for (i in 0 until pageCount) {
            if (i < hf) {
                drawCircle(
                    color = when (i) {
                        // Index 0 is checked before currentPage, so the first dot stays
                        // transparent even when it is the current page.
                        0 -> Color.Transparent
                        currentPage -> Colors.white70
                        else -> Colors.white30
                    },
                    radius = 5.dp.toPx(),
                    center = Offset(
                        x = size.width / 2 - 18.dp.toPx() * (hf - i),
                        y = size.height - 12.dp.toPx()
                    )
                )
            } else if (i == hf) {
                drawCircle(
                    color = when (i) {
                        currentPage -> Colors.white70
                        else -> Colors.white30
                    },
                    radius = 5.dp.toPx(),
                    center = Offset(
                        x = size.width / 2,
                        y = size.height - 12.dp.toPx()
                    )
                )
            } else {
                drawCircle(
                    color = when (i) {
                        // The last index is likewise always transparent.
                        pageCount - 1 -> Color.Transparent
                        currentPage -> Colors.white70
                        else -> Colors.white30
                    },
                    radius = 5.dp.toPx(),
                    center = Offset(
                        x = size.width / 2 + 18.dp.toPx() * (i - hf),
                        y = size.height - 12.dp.toPx()
                    )
                )
            }
        }
    }
}

// 1: wifi and mobile data, 2: wifi only, 3: mobile data only, 4: no network
suspend fun getNetWorkState(): Int {
    try {
        return if (NetworkUtils.isWifiAvailable()) {
            if (NetworkUtils.getMobileDataEnabled()) {
                1
            } else {
                2
            }
        } else if (NetworkUtils.getMobileDataEnabled()) {
            3
        } else {
            4
        }
    } catch (e: Exception) {
        e.printStackTrace()
        ("error : " + e.message).logD()
    }
    // Any exception falls through to 1, the same code as wifi plus mobile data.
    return 1
}
