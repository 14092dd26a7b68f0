/*
 * Passes the caller's AppointmentGameReq straight to AppClient.service.getAppointmentList and
 * returns its result; it must be called from a coroutine.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.base.AppClient
import com.peldelin.jiasuqi.gameboost.mode.AppointmentGameReq

suspend fun fetchAppointmentList(data: AppointmentGameReq) = AppClient.service.getAppointmentList(data)
