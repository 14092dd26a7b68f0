/*
 * Suspends while AppClient.service fetches the apply black list, returning its result as is.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.base.AppClient

suspend fun fetchApplyBlackList() = AppClient.service.getApplyBlackList()
