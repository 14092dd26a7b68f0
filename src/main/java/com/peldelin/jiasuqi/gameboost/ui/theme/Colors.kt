/*
 * Gathers the app's shared Compose paints in one singleton: solid Color values for text,
 * backgrounds, dialogs and buttons, Brush gradients built from those colours, and two plain colour
 * lists. Each literal is 32-bit ARGB, so the leading byte sets alpha: 0xFF is opaque, 0x80 is
 * about half, 0x4D about 30% and 0x00 fully transparent. Several brushes repeat one colour in a
 * two-stop gradient so that a solid fill can be passed where an API wants a Brush. The values are
 * built once, on first access to the object; only SCREEN_HEIGHT is read again on every call.
 */
package com.peldelin.jiasuqi.gameboost.ui.theme

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import com.blankj.utilcode.util.ScreenUtils

object Colors {
    val white = Color(0xFFFFFFFF)
    val green = Color(0xFF00D4B7)

    /**
     * 透明
     */
    val trans = Color(0x01FFFFFF)

    /**
     * 透明
     */
    val transBrush = Brush.linearGradient(
        listOf(
            Color(0x00000000),
            Color(0x00000000)
        )
    )
    val text_F1F3FF = Color(0xFFF1F3FF)

    /**
     * 半透明的 text_F1F3FF
     */
    val text_F1F3FF50 = Color(0x80F1F3FF)
    val red = Color(0xFFFF5151)
    val blue = Color(0xFF4698DA)
    val blue2 = Color(0xFF01DAE3)
    val blue3 = Color(0xFF1FE0E0)
    val dialogBtnblue = Color(0xFF007AFF)
    val mainBlack = Color(0xFF182429)
    val mainBackground = Color(0xFF212B31)
    val bgGray = Color(0xFF394B56)
    /**
     * Both stops are bgGray, so this paints a flat fill.
     */
    val bgGrayBrush = Brush.linearGradient(
        listOf(
            bgGray,
            bgGray
        )
    )
    val dialogBgGray = Color(0xFF2C3D47)
    /**
     * With no start or end given, linearGradient runs diagonally from the top-left to the
     * bottom-right of the drawn area.
     */
    val accVipModeBg = Brush.linearGradient(
        listOf(
            Color(0XFFFFE0A4),
            Color(0XFFFF7E38),
            Color(0XFFFFBBA8)
        )
    )
    val textColorBlackBg = Color(0xFF465E6B)
    /**
     * A flat textColorBlackBg fill; textBgGrayBrush and accBtnBgUnClickable build an equal brush.
     */
    val bgEB6Brush = Brush.linearGradient(
        listOf(
            textColorBlackBg, textColorBlackBg
        )
    )
    /**
     * Vertical gradients run from top to bottom over the height being drawn.
     */
    val transBorder = Brush.verticalGradient(
        listOf(
            Color(0XFF6B8B9D), Color(0XFF465D6A)
        )
    )
    val transSelectBorder = Brush.verticalGradient(
        listOf(
            Color(0XFFFFFCEA), Color(0XFFCAB274)
        )
    )

    //透加速圆点，未选中背景
    val transBallUnselectBg = Brush.verticalGradient(
        listOf(
            Color(0XFF466C7C), Color(0XFF325466)
        )
    )

    //透加速圆点，选中背景
    val transBallSelectedBg = Brush.verticalGradient(
        listOf(
            Color(0XFFFBEFAB) , Color(0XFFFBEFAB) ,
            Color(0XFFFFE07E) , Color(0XFFFFE07E) ,
            Color(0XFFF7BD65) , Color(0XFFF5A54F)
        )
    )
    val textBgGrayBrush = Brush.linearGradient(
        listOf(
            textColorBlackBg, textColorBlackBg
        )
    )
    /**
     * Same two hues as accBtnBg, at alpha 0x4D (about 30%).
     */
    val accBtnBgAccing = Brush.linearGradient(
        listOf(
            Color(0x4D00E2D3),
            Color(0x4D00B0EB)
        )
    )
    val unselect = Color(0xFF87829A)
    val gold = Color(0xFFFFB43C)
    val titleBar = Color(0xFFFAFAFA)
    /**
     * FAFAFA at alpha 0x80, with white30 and white70 below at 0x4D and 0xB3 (about 50, 30 and
     * 70%).
     */
    val white50 = Color(0x80FAFAFA)
    val black50 = Color(0x80000000)
    val white30 = Color(0x4DFAFAFA)
    val white70 = Color(0xB3FAFAFA)
    val bottomBar = Color(0xFFFAFAFA)
    /**
     * Same value as text_F1F3FF; text_gray50 matches text_F1F3FF50.
     */
    val text_gray = Color(0xFFF1F3FF)
    val text_gray50 = Color(0x80F1F3FF)
    val text_sub_content_gray = Color(0xFFB5BEC2)

    val chargeTopBlack = Color(0XFF212B33)
    val chargeItemBg = Color(0XFF25353C)
    val black2c3c44 = Color(0XFF2c3c44)
    val black394a51 = Color(0XFF394a51)
    val black = Color(0XFF000000)
    val white_a25 = Color(0x40FFFFFF)

    /**
     * The screen height in pixels.
     */
    val SCREEN_HEIGHT: Int
        get() = ScreenUtils.getScreenHeight()
    val gray80F1F3FF = Color(0x80F1F3FF)
    /**
     * Holds black at about 30% alpha, not an F1F3FF shade.
     */
    val gray30F1F3FF = Color(0x4D000000)
    val accMainBgColor = Color(0XFF1F2C32)
    /**
     * Alpha 0x33 is about 20%.
     */
    val blue20 = Color(0x3322FFFF)

    val accBtnBg = Brush.linearGradient(
        listOf(
            Color(0xFF00E2D3),
            Color(0xFF00B0EB)
        )
    )
    val accBtnBg50 = Brush.linearGradient(
        listOf(
            Color(0x8000E2D3),
            Color(0x8000B0EB)
        )
    )
    /**
     * Same stops as accBtnBg; dialogBtnBg50 likewise equals accBtnBg50.
     */
    val dialogBtnBg = Brush.linearGradient(
        listOf(
            Color(0xFF00E2D3),
            Color(0xFF00B0EB)
        )
    )
    val dialogBtnBg50 = Brush.linearGradient(
        listOf(
            Color(0x8000E2D3),
            Color(0x8000B0EB)
        )
    )
    val accBtnBgUnClickable = Brush.linearGradient(
        listOf(
            textColorBlackBg, textColorBlackBg
        )
    )
    /**
     * Button hues at alpha 0x99 (about 60%).
     */
    val accBtnBgUnClickable2 = Brush.linearGradient(
        listOf(
            Color(0x9900E2D3),
            Color(0x9900B0EB),
        )
    )
    /**
     * Transparent at both ends and opaque in the middle, so a line drawn with it fades out toward
     * its edges.
     */
    val userCenterCardLien = Brush.linearGradient(
        listOf(
            Color(0x00647D86),
            Color(0xFF647D86),
            Color(0x00647D86)
        )
    )
    val dianjingBtnBg = Brush.linearGradient(
        listOf(
            Color(0XFFFF4438),
            Color(0XFFFFD19B)
        )
    )

    //充值商品竖向4个颜色
    val chargeBtn = listOf(
        Color(0XFFFBEFAB),
        Color(0XFFFFE07E),
        Color(0XFFF7BD65),
        Color(0XFFF5A54F)
    )

    //充值商品竖向3个颜色
    val chargeBtnPc = listOf(
        Color(0XFFFFAA74),
        Color(0XFFFD7453),
        Color(0XFFFE5451)
    )
    /**
     * Three evenly spaced stops sit at 0, 0.5 and 1, so the fill is transparent at the top and
     * solid from the middle down.
     */
    val gameDetailTopBg = Brush.verticalGradient(
        colors = listOf(Color(0X001F2C32), Color(0XFF1F2C32), Color(0XFF1F2C32))
    )
    /**
     * The reverse fade: opaque at the top and transparent at the bottom.
     */
    val gameDetailTopBg2 = Brush.verticalGradient(
        colors = listOf(Color(0XFF1F2C32),  Color(0X001F2C32))
    )
    /**
     * Stops at 0, 1/3, 2/3 and 1 make the fill solid from one third of the height down.
     */
    val gameDetailBottomBg = Brush.verticalGradient(
        colors = listOf(Color(0X001F2C32), Color(0XFF1F2C32), Color(0XFF1F2C32), Color(0XFF1F2C32))
    )

    val textColorBlue = Color(0XFF25E2FF)
    val textColorBlueEnd = Color(0XFF00CCEB)
    val textColorBlueEnd50 = Color(0x8000CCEB)
}
