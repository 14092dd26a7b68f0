/*
 * Same isSupportDownload() request as fetchIsSupportDownload, but sent through
 * AppClientBack.service.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.base.AppClientBack

suspend fun fetchIsSupportDownloadBack() = AppClientBack.service.isSupportDownload()
