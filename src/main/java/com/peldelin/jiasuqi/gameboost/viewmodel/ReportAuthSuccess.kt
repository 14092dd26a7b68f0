/*
 * Invokes the success callback directly on the calling thread.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

fun reportAuthSuccess(onSuccess: () -> Unit) {
    onSuccess()
}
