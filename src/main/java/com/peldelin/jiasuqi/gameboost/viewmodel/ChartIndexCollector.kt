/*
 * Turns (before, after) ping pairs into the view model's chart state. Each emit shifts the first
 * 30 slots of both ping arrays left, writes the clamped new reading at the tail, fixes maxChartY
 * at 300 and then publishes the raw values. Both arrays must hold at least 30 entries.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import kotlin.Pair

import kotlinx.coroutines.flow.FlowCollector

class ChartIndexCollector(
    private val model: AccViewModel
) : FlowCollector<Pair<Int, Int>> {
    private var index = 0
    override suspend fun emit(value: Pair<Int, Int>) {
        // The counter is post-incremented, so this throws only after it has wrapped past
        // Int.MAX_VALUE into negative values.
        if (index++ < 0) {
            throw ArithmeticException("Index overflow has happened")
        }
        // Shift the 30 chart points left and append the newest ping, capped at 300
        for (index in 0..29) {
            // Slots 0 to 26 copy their right neighbour, and slots 27, 28 and 29 each get the new
            // reading. For example, a value of 450 is stored as 300 and 120 stays 120.
            if (index <= 26) {
                model.afterPingData2[index] = model.afterPingData2[index + 1]
                model.beforePingData2[index] = model.beforePingData2[index + 1]
            } else {
                model.afterPingData2[index] =
                    if (value.second >= 300) 300 else value.second
                model.beforePingData2[index] =
                    if (value.first >= 300) 300 else value.first
            }
        }
        model.afterPingData2.reduce { acc, i ->
            if (acc >= i) acc else i
        }
        model.beforePingData2.reduce { acc, i ->
            if (acc >= i) acc else i
        }
        model.maxChartY = 300
        // These published values are not clamped.
        model.beforePing.value = value.first
        model.afterPing.value = value.second
    }
}
