/*
 * Suspends while AppClientBack.service fetches all supported games, returning its result
 * unchanged.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.base.AppClientBack

suspend fun fetchAllSupportGamesBack() = AppClientBack.service.getAllSupportGames()
