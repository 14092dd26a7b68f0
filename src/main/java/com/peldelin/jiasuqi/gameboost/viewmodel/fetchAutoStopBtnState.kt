package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.base.AppClient

/**
 * Uses AppClient; suspends, so it must be called from a coroutine.
 */
suspend fun fetchAutoStopBtnState() = AppClient.service.getAutoStopBtnState()
