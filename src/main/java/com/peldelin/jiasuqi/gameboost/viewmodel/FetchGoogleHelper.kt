/*
 * Asks AppClient.service for GoogleHelperData, with no request arguments, and returns the
 * service's OkResponse to the caller as is.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.base.AppClient
import com.peldelin.jiasuqi.gameboost.base.OkResponse
import com.peldelin.jiasuqi.gameboost.mode.GoogleHelperData

internal suspend fun fetchGoogleHelper(): OkResponse<GoogleHelperData> =
    AppClient.service.getGoogleHelper()
