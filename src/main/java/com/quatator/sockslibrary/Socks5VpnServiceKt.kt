package com.quatator.sockslibrary

import android.os.Handler
import android.os.Looper

/**
 * Runs r on the main thread. No handle is returned, so the post can't be cancelled.
 */
fun postDelay(delay: Long, r: () -> Unit) {
    Handler(Looper.getMainLooper()).postDelayed({ r() }, delay)
}
