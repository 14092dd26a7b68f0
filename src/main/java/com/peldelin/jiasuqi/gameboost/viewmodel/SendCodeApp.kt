/*
 * Holds the four arguments for a sendCode request and sends it through AppClient's service when
 * invoked as a suspend function.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.base.AppClient
import com.peldelin.jiasuqi.gameboost.base.OkResponse

internal class SendCodeApp(
    private val type: String,
    private val phone: String,
    private val ticket: String,
    private val randstr: String
) : suspend () -> OkResponse<Any> {
    override suspend fun invoke(): OkResponse<Any> {
        // Arguments go by position in type, phone, ticket, randstr order, so the service's
        // parameter order must match.
        return AppClient.getService().sendCode(type,phone,ticket,randstr)
    }
}
