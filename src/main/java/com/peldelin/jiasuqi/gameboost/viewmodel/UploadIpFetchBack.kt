/*
 * Same as UploadIpFetch but sends through AppClientBack.service; the nullable ip goes straight
 * into UploadIpReq without any check here.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.base.AppClientBack
import com.peldelin.jiasuqi.gameboost.base.OkResponse
import com.peldelin.jiasuqi.gameboost.mode.UploadIpReq

class UploadIpFetchBack(private val gameId: Int, private val ip: String?) {

    suspend operator fun invoke(): OkResponse<*> {
        val req = UploadIpReq(gameId, ip)
        return AppClientBack.service.uploadIp(req)
    }
}
