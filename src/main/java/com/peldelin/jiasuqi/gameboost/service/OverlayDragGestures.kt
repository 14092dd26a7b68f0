/*
 * Moves the overlay window as the finger drags. Each delta is added to the offset state, rounded
 * into the layout params' x and y, and passed to updateViewLayout.
 */
package com.peldelin.jiasuqi.gameboost.service

import android.view.WindowManager
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.platform.ComposeView
import kotlin.math.roundToInt

/**
 * Consuming the change keeps other handlers from acting on the same drag. The params object is
 * changed in place, so any holder of it sees the new position.
 */
internal suspend fun PointerInputScope.overlayDragGestures(
	overlayOffset: MutableState<Offset>,
	layoutParams: WindowManager.LayoutParams,
	service: ComposeOverlayViewService,
	view: ComposeView,
) = detectDragGestures(
	onDrag = { change, dragAmount ->
		change.consume()
		overlayOffset.value += dragAmount
		layoutParams.x = overlayOffset.value.x.roundToInt()
		layoutParams.y = overlayOffset.value.y.roundToInt()
		service.windowManager.updateViewLayout(view, layoutParams)
	},
)
