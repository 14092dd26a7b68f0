/*
 * Flashes the shared snackbar with an empty message for about one second on a fresh main-thread
 * scope.
 */
package com.peldelin.jiasuqi.gameboost.ui.dialog

import androidx.compose.material3.SnackbarDuration
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.MainScope

internal suspend fun showSnackBar() {
    val coroutineScope = MainScope()
    val job = coroutineScope.launch {
        Dialog.snackBarState.showSnackbar(
            message = "",
            duration = SnackbarDuration.Indefinite
        )
    }
    // The indefinite showSnackbar call suspends until it is dismissed. Cancelling its job after
    // the delay ends it.
    delay(1000)
    job.cancel()
}
