/*
 * Mirrors fetchApplyBlackList, routing the same request through AppClientBack.service instead of
 * AppClient.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.base.AppClientBack

suspend fun fetchApplyBlackListBack() = AppClientBack.service.getApplyBlackList()
