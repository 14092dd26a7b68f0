package com.quatator.sockslibrary.base

import com.quatator.sockslibrary.Socks5ReqData
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The engine's API: the socks5 credentials of a node.
 */
interface ApiService {
    @POST("https://auth.desksvc.example:9001/api/verify/mobile")
    suspend fun getSocks5Info(@Body data: Socks5ReqData): OkResponseSocks5
}
