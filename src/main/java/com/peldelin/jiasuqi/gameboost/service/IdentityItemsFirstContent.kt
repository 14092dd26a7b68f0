/*
 * Renders one lazy-list row by taking the item at the given index and passing it to the service's
 * itemIdentityView.
 */
package com.peldelin.jiasuqi.gameboost.service

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class IdentityItemsFirstContent(private val items: List<*>, private val service: ComposeOverlayViewService) {
	@Composable
	operator fun invoke(scope: LazyItemScope, index: Int) = run {
		// The unchecked cast throws if the item is not IdentityData.
		val value: ComposeOverlayViewService.IdentityData = items[index] as ComposeOverlayViewService.IdentityData
		service.itemIdentityView(value)
	}
}
