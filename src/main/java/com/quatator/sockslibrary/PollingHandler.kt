/*
 * Repeats an action on a Handler. Construction posts the first run after initialDelay. Each run
 * posts the next one after period and then calls action with a count starting at 1. The chain ends
 * after numOfTimes runs or on stop(). start builds the Handler on the main looper.
 */
package com.quatator.sockslibrary

import android.os.Handler
import android.os.Looper

class PollingHandler(
    val handler: Handler,
    val initialDelay: Long,
    val period: Long,
    val numOfTimes: Int,
    val action: PollingHandler.(times: Int) -> Unit
) : Runnable {
    private var curTimes = 0

    init {
        handler.postDelayed(this, initialDelay)
    }

    override fun run() {
        // The next run is queued before action runs, so the removal below, or a stop() inside
        // action, cancels that queued run.
        handler.postDelayed(this, period)
        curTimes++
        action(curTimes)
        if (curTimes >= numOfTimes) handler.removeCallbacks(this)
    }

    fun stop() {
        handler.removeCallbacks(this)
    }

    companion object {
        fun start(
            runOnMainThread: Boolean = false,
            initialDelay: Long = 0,
            interval: Long = 1000,
            numOfTimes: Int = Int.MAX_VALUE,
            action: PollingHandler.(times: Int) -> Unit
        ): PollingHandler {
            val handler = Handler(Looper.getMainLooper())
            return PollingHandler(handler, initialDelay, interval, numOfTimes, action)
        }
    }
}
