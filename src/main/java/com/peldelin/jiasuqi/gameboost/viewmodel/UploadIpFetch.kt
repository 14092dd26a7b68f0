/*
 * Keeps a game id and a nullable ip from construction, and on each invoke packs them into
 * UploadIpReq and sends it via AppClient.service.uploadIp.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.base.AppClient
import com.peldelin.jiasuqi.gameboost.base.OkResponse
import com.peldelin.jiasuqi.gameboost.mode.UploadIpReq

class UploadIpFetch(private val gameId: Int, private val ip: String?) {

    suspend operator fun invoke(): OkResponse<*> {
        val req = UploadIpReq(gameId, ip)
        return AppClient.service.uploadIp(req)
    }
}
