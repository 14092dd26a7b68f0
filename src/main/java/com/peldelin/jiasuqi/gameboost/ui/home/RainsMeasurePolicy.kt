/*
 * Lays children out as narrow bars along the top of the full available box. Each child is measured
 * with a width cap of one tenth of the width and a height cap that depends on its position. The
 * children are then placed left to right at y = 0, with a fixed step between them.
 */
package com.peldelin.jiasuqi.gameboost.ui.home

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints
import kotlin.math.roundToInt

private object RainsMeasurePolicy : MeasurePolicy {
    override fun MeasureScope.measure(
        measurables: List<Measurable>,
        constraints: Constraints
    ): MeasureResult {
        val placeables = measurables.mapIndexed { index, measurable ->
            // The first three children get a fixed share of the available height, any others get none
            measurable.measure(constraints = constraints.copy(
                minWidth = 0,
                maxWidth = constraints.maxWidth / 10,
                minHeight = 0,
                maxHeight = when (index) {
                    0 -> (0.8f * constraints.maxHeight).toInt()
                    1 -> (0.9f * constraints.maxHeight).toInt()
                    2 -> (0.6f * constraints.maxHeight).toInt()
                    else -> 0
                }
            ))
        }
        return layout(constraints.maxWidth, constraints.maxHeight) {
            // The first bar starts half a slot in, and each later bar moves by width / (0.8 × (n +
            // 1)), rounded. For example, with a width of 1000 and 3 children, the first x is 1000
            // / 8 = 125 and the step is 312.5, which rounds to 313. That puts the bars at 125, 438
            // and 751, each at most 100 wide.
            var xPos = constraints.maxWidth / (2 * (placeables.size + 1))
            placeables.forEach {
                it.place(xPos, 0)
                xPos += (constraints.maxWidth / ((0.8f) * (placeables.size + 1))).roundToInt()
            }
        }
    }
}
