/*
 * Same isShowFeedback() request as fetchIsShowFeedback, but sent through AppClientBack.service.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.base.AppClientBack

suspend fun fetchIsShowFeedbackBack() = AppClientBack.service.isShowFeedback()
