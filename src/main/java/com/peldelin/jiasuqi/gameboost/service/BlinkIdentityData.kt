/*
 * Turns showIdentityData off, suspends for 100 ms, then turns it back on.
 */
package com.peldelin.jiasuqi.gameboost.service

import kotlinx.coroutines.delay

internal suspend fun ComposeOverlayViewService.blinkIdentityData() {
	// 先隐藏
	showIdentityData.value = false
	delay(100)
	// 再显示 形成闪烁效果
	showIdentityData.value = true
}
