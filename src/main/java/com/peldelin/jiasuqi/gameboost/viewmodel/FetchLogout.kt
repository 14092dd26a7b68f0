/*
 * Wraps the code in a LogoutReqData body, then suspends on AppClient.service.logout.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.base.AppClient
import com.peldelin.jiasuqi.gameboost.mode.LogoutReqData

suspend fun fetchLogout(code: String) = AppClient.service.logout(data = LogoutReqData(code))
