/*
 * Wraps type in an OppoUploadBody for AppClient's oppoUpload call and returns its untyped
 * OkResponse directly.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.base.AppClient
import com.peldelin.jiasuqi.gameboost.base.OkResponse
import com.peldelin.jiasuqi.gameboost.mode.OppoUploadBody

suspend fun oppoUploadCall(type:Int): OkResponse<*>{
    return AppClient.service.oppoUpload(OppoUploadBody(type))
}
