/*
 * Wraps the given id list in a GameServerReq and asks AppClient.service for the matching area
 * servers.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.base.AppClient
import com.peldelin.jiasuqi.gameboost.mode.GameServerReq

suspend fun fetchAreaServer(id: List<Int>) = AppClient.service.getAreaServer(GameServerReq(id))
