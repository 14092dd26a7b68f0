/*
 * Gives the fraction of the row a swipe must travel before it dismisses: 75% for end-to-start and
 * 65% for any other direction.
 */
package com.peldelin.jiasuqi.gameboost.ui.home

import androidx.compose.material.DismissDirection
import androidx.compose.material.FractionalThreshold
import androidx.compose.material.ThresholdConfig

internal object SwipeThresholdConfig : (DismissDirection) -> ThresholdConfig {
    override fun invoke(direction: DismissDirection) = FractionalThreshold(
        if (direction == DismissDirection.EndToStart) {
            0.75f
        } else {
            0.65f
        }
    )
}
