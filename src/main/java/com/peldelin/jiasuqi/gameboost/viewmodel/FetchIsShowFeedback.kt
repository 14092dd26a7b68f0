/*
 * Suspends and returns the result of isShowFeedback() on AppClient.service.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.base.AppClient

suspend fun fetchIsShowFeedback() = AppClient.service.isShowFeedback()
