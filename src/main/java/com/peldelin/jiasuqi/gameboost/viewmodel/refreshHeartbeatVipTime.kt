/*
 * Requests a PC VIP-time switch; a null response returns early and leaves the status unchanged.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.util.checkResultCS

/** 心跳：请求切换 PC 计时，成功后状态置为 PC */
suspend fun autoOpenPcTime() {
    val resp = UserRepository().switchPcVipTime(0) ?: return
    resp.checkResultCS {
        setVipTimeStatusPc()
    }
}
