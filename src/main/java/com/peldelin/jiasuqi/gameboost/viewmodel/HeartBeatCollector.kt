/*
 * A single app-wide collector for heartbeat flows: null emissions are dropped, and each non-null
 * result goes to checkResultCS with refreshHeartbeatInfo as its callback.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.base.AkResult
import com.peldelin.jiasuqi.gameboost.mode.LoginResultData
import com.peldelin.jiasuqi.gameboost.util.checkResultCS
import kotlinx.coroutines.flow.FlowCollector

//全局心跳数据收集
object HeartBeatCollector: FlowCollector<AkResult<LoginResultData.UserInfo>?> {
    override suspend fun emit(value: AkResult<LoginResultData.UserInfo>?) {
        if(value!=null)
            value.checkResultCS { refreshHeartbeatInfo(it) }
    }
}
