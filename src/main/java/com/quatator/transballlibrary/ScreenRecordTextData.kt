package com.quatator.transballlibrary

import android.graphics.Color

/**
 * 录屏悬浮窗 实时显示文字 需要的数据结构
 * x左坐标 y上坐标 text展示的文本 textSize文字大小 textColor文字颜色
 * textViewWidth textView宽度 wrap_content是-2 match_parent是-1
 * textViewHeight textView高度
 */
data class ScreenRecordTextData(
    val x: Float = 0f,
    val y: Float = 0f,
    val text: String = "",
    val textSize: Int = 13,
    val textColor: Int = Color.WHITE,
    val textViewWidth: Int = 0,
    val textViewHeight: Int = 0
)
