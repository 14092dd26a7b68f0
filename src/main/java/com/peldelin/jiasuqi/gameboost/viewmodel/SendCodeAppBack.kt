/*
 * Same deferred sendCode call as SendCodeApp, sent through AppClientBack's service instead.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.base.AppClientBack
import com.peldelin.jiasuqi.gameboost.base.OkResponse

internal class SendCodeAppBack(
    private val type: String,
    private val phone: String,
    private val ticket: String,
    private val randstr: String
) : suspend () -> OkResponse<Any> {
    override suspend fun invoke(): OkResponse<Any> {
        // All four strings are passed on unchecked and by position, so empty values reach the
        // service as they are.
        return AppClientBack.getService().sendCode(type,phone,ticket,randstr)
    }
}
