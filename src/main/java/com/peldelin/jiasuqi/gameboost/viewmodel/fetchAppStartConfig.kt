/*
 * Suspends while AppClient.service fetches the app start config, returning its result unchanged.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.base.AppClient

suspend fun  fetchAppStartConfig()= AppClient.service.getAppStartConfig()
