/*
 * Passes phone and code unchanged to AppClient.service.login, suspending until it returns.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.base.AppClient

suspend fun fetchLogin(phone: String, code: String) = AppClient.service.login(phone = phone, code = code)
