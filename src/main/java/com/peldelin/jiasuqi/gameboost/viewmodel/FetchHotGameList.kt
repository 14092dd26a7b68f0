/*
 * Suspends and returns whatever hotGameList() on AppClientBack.service yields, unchanged.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.base.AppClientBack

suspend fun fetchHotGameList() = AppClientBack.service.hotGameList()
