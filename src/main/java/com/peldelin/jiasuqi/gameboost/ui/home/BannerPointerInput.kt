/*
 * Watches banner touches in the Initial pass, so it sees them before the pager handles them. At
 * finger-down it stores the current page in the shared currentPageIndex. At finger-up it flips
 * executeChangePage, but only if the page has not moved and there is more than one page.
 */
package com.peldelin.jiasuqi.gameboost.ui.home

import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.changedToUpIgnoreConsumed

import com.google.accompanist.pager.PagerState

import kotlin.jvm.internal.Ref

suspend fun AwaitPointerEventScope.bannerPointerInput(
    currentPageIndex: Ref.IntRef,
    pagerState: PagerState,
    executeChangePage: MutableState<Boolean>
) {
    // 监听触摸事件
    while (true) {
        val event = awaitPointerEvent(pass = PointerEventPass.Initial)
        val change: PointerInputChange = event.changes.firstOrNull()!!
        // Once a change has already been consumed, the loop and the function end.
        if (change.isConsumed) return
        if (!change.previousPressed && change.pressed) {
            // 手指按下时的处理 记录轮播当前所在页码
            currentPageIndex.element = pagerState.currentPage
        } else if (change.changedToUpIgnoreConsumed()) {
            pagerState.targetPage
            // Page did not change on release: toggle to restart auto paging
            if (currentPageIndex.element == pagerState.currentPage && pagerState.pageCount > 1) {
                // Flipping instead of setting lets observers react to every qualifying tap: false
                // becomes true, and the next such tap turns it back to false.
                executeChangePage.value = !executeChangePage.value
            }
        }
    }
}
