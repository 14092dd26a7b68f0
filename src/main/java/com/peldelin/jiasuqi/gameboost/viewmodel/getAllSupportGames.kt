/*
 * Fetches AllSupportGames entries through AppClient's service and returns the OkResponse; nothing
 * here stores the result.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.base.AppClient
import com.peldelin.jiasuqi.gameboost.base.OkResponse
import com.peldelin.jiasuqi.gameboost.db.AllSupportGames

suspend fun getAllSupportGames(): OkResponse<List<AllSupportGames>> {
    return AppClient.service.getAllSupportGames()
}
