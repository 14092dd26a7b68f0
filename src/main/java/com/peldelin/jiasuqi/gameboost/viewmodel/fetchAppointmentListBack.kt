/*
 * Mirrors fetchAppointmentList, handing the same AppointmentGameReq unchanged to
 * AppClientBack.service rather than AppClient and returning its result.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.base.AppClientBack
import com.peldelin.jiasuqi.gameboost.mode.AppointmentGameReq

suspend  fun fetchAppointmentListBack(data: AppointmentGameReq) = AppClientBack.service.getAppointmentList(data)
