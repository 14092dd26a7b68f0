/*
 * Sends the same start-config request as fetchAppStartConfig, but through AppClientBack.service
 * instead.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.base.AppClientBack

suspend fun  fetchAppStartConfigBack()= AppClientBack.service.getAppStartConfig()
