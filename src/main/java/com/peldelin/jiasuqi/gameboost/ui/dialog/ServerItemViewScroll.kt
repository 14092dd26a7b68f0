/*
 * Runs one pass of an auto-scroll: it slides the content to its end, waits, jumps back to the top,
 * then flips shouldAnimate so the caller can react and start the next pass.
 */
package com.peldelin.jiasuqi.gameboost.ui.dialog

import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

/**
 * One pass takes about 5 seconds: a 1 s start delay, a 3 s slide and a 1 s pause.
 */
suspend fun animateScrollAndToggle(
    scrollState: ScrollState,
    shouldAnimate: MutableState<Boolean>
) {
    // 使用 animateScrollTo 实现 3 秒的滑动
    scrollState.animateScrollTo(
        value = scrollState.maxValue,
        animationSpec = tween(
            durationMillis = 3000,  // 滑动时长 3 秒
            delayMillis = 1000,  // 延迟 1 秒开始
            easing = CubicBezierEasing(0f, 0f, 0f, 0f)
        )
    )

    // 滑动到底部后，暂停 1 秒
    delay(1000)

    // 滑回顶部
    scrollState.scrollTo(0)

    // 切换动画状态
    shouldAnimate.value = !shouldAnimate.value
}
