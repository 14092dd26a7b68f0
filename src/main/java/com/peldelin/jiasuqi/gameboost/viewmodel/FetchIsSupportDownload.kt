/*
 * Suspends and returns the result of isSupportDownload() on AppClient.service.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.base.AppClient

suspend fun fetchIsSupportDownload() = AppClient.service.isSupportDownload()
