/*
 * Wraps the integer type in an OppoUploadBody, sends it through AppClientBack's oppoUpload, and
 * returns the untyped OkResponse.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.base.AppClientBack
import com.peldelin.jiasuqi.gameboost.base.OkResponse
import com.peldelin.jiasuqi.gameboost.mode.OppoUploadBody

suspend fun oppoUploadBackCall(type:Int): OkResponse<*> {
    return AppClientBack.service.oppoUpload(OppoUploadBody(type))
}
