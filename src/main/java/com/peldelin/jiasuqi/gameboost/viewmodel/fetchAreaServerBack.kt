/*
 * Mirrors fetchAreaServer: it wraps the id list in a GameServerReq but queries
 * AppClientBack.service instead.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.base.AppClientBack
import com.peldelin.jiasuqi.gameboost.mode.GameServerReq

suspend  fun fetchAreaServerBack(id: List<Int>) = AppClientBack.service.getAreaServer(GameServerReq(id))
