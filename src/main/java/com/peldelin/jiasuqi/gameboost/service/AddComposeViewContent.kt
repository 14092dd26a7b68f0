/*
 * Wraps a composable lambda so it can be invoked with no arguments, supplying the service's
 * current view and the window layout params.
 */
package com.peldelin.jiasuqi.gameboost.service

import android.view.WindowManager
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import kotlin.Lazy

/**
 * 添加Compose视图内容
 */
internal class AddComposeViewContent(
    private val content: @Composable (ComposeView, WindowManager.LayoutParams) -> Unit,
    private val service: ComposeOverlayViewService,
    private val layoutParams: Lazy<WindowManager.LayoutParams>
) {
    /**
     * service.v!! throws if the view is still null; the Lazy params are built on first call and
     * reused after.
     */
    @Composable
    operator fun invoke() = content(service.v!!, layoutParams.value)
}
