/*
 * Suspends the caller until onLogOut has run on the main dispatcher.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun LoginViewModel.runLogOutOnMain(onLogOut: () -> Unit) {
    withContext(Dispatchers.Main) { onLogOut() } }
