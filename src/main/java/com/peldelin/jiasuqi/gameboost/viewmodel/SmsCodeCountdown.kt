package com.peldelin.jiasuqi.gameboost.viewmodel

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

// Emits the remaining seconds from 60 down to 0, one per second, zero-padded below 10.
fun smsCodeCountdown(): Flow<String?> {
    return flow {
        for (i in 60 downTo 0) {
            // The delay comes before each emit, so "60 s" appears after one second and "00 s"
            // after 61 seconds.
            delay(1000L)
            if (i < 10) emit("0$i s") else emit("$i s")
        }
    }
}
