package com.peldelin.jiasuqi.gameboost.mode

import okhttp3.ResponseBody
import retrofit2.Call

/**
 * A running download call, kept with the id of its game so that it can be cancelled.
 */
data class CallResponseData(
    val id: Int,
    val call: Call<ResponseBody>,
)
