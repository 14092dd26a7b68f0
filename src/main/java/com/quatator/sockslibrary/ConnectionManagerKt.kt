/*
 * Runs a block, logging any Throwable's message and swallowing the Throwable.
 */
package com.quatator.sockslibrary

internal inline fun safeRun(run: () -> Unit) {
    try {
        run()
    } catch (t: Throwable) {
        t.message?.let { Utils.logD(it) }
    }
}
