/*
 * Same login request as fetchLogin, with phone and code, via AppClientBack.service.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.base.AppClientBack

suspend fun fetchLoginBack(phone: String, code: String) = AppClientBack.service.login(phone = phone, code = code)
