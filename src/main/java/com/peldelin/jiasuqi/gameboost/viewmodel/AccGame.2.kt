/*
 * Speed-tests candidate node groups and ends an acceleration session. getAllNodeDelay tests each
 * node group in parallel against the selected server and stores the groups sorted by average
 * latency in selectNode. getStopAcc marks the session stopped at once, then reports the end of the
 * session and refreshes user stats in a main-thread coroutine. After that it cleans up and moves
 * the acceleration state through Fail back to Init.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

// The rest of AccGame.kt that stays out of the build: another version's stop (ApiHelper.Api, AccState.Start/Unboosting,
// UserInfo.setUserInfo, CallbackUtil, ...), which nothing calls, and the duplicate bodies AccGame.kt does not build
// (getAllNodeDelay: AccGame.6's is built; setCurrentAccProgress: AccGame.5's is built).

import androidx.compose.runtime.mutableStateOf
import com.peldelin.jiasuqi.gameboost.mode.GameDetailResp
import com.peldelin.jiasuqi.gameboost.mode.NodeResult
import com.peldelin.jiasuqi.gameboost.mode.ServerData
import com.peldelin.jiasuqi.gameboost.twitch.setShowTwitchStopTips
import com.peldelin.jiasuqi.gameboost.util.TestSpeedUtil
import com.peldelin.jiasuqi.gameboost.util.UserInfo
import com.peldelin.jiasuqi.gameboost.util.addBuriedPointEventV2
import com.peldelin.jiasuqi.gameboost.util.gameAccListDao
import com.peldelin.jiasuqi.gameboost.util.logD
import com.peldelin.jiasuqi.gameboost.util.toJsonString
import com.quatator.sockslibrary.Client
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/**
 * Acceleration state, starting at Init; getStopAcc sets Fail while tearing down and Init once
 * teardown is done.
 */
private var _accState = MutableStateFlow<AccState>(AccState.Init)


private suspend fun getAllNodeDelay(nodes: List<List<NodeResult.NodeInfo>>, homeType: Int?) {
    // Zero groups or a single group both count as failure, so at least two groups are needed to go
    // on; the first node of the first group, if any, goes into the failure message.
    if (nodes.size <= 1) {
        var node = nodes.getOrNull(0)?.getOrNull(0)
        accFail(accGameDetail!!, "加速失败 区服下无节点", "$node ${node?.name}")
        setStartAcc(false)
        return
    }
    val listNodeSpeed: ArrayList<NodeResult.ListNodeSpeed> = arrayListOf()
    // coroutineScope waits for every async test before sorting, and a throw in any test cancels
    // the others.
    coroutineScope {
        val deferredResults = mutableListOf<Deferred<Unit>>()

        for (node in nodes) {
            deferredResults += async {
                // The !! throws when no server is selected, and that failure leaves the scope.
                val testResult = TestSpeedUtil.TestSocks5Speed(selectServer.value?.speed_ip!!, node.toMutableList())
                // The async bodies may run on several threads, so additions are serialized; the
                // list follows completion order, not input order.
                synchronized(listNodeSpeed) {
                    listNodeSpeed.add(testResult)
                }
            }
        }
        deferredResults.awaitAll()
    }

    // Ascending by average, so the lowest-latency group comes first: averages 30, 12, 45 become
    // 12, 30, 45.
    selectNode = listNodeSpeed.sortedBy { it.minSpeed.avg }

    // For home type 0, only the ranking is logged and reported, and the per-node IP log below is
    // skipped.
    if (homeType == 0) {
        var str = ""
        for ((index, nodeListSpeed) in selectNode.withIndex()) {
            str += "${nodeListSpeed.node?.name} : avg ${nodeListSpeed.minSpeed.avg} lost ${nodeListSpeed.minSpeed.pkt_lost} jitter ${nodeListSpeed.minSpeed.jitter} ||"
            // Breaking at index 4 keeps five entries, indices 0 to 4.
            if (index == 4) {
                break
            }
        }
        logD(str)
        nodes.forEachIndexed { index, nodeListSpeed ->
            val logStr = StringBuilder()
            nodeListSpeed.forEachIndexed { _, node ->
                logStr.append("${node.name} : avg ${node.minSpeed.avg} lost ${node.minSpeed.pkt_lost} jitter ${node.minSpeed.jitter} ||")
            }
            logD(logStr.toString())
            // One buried-point event is sent per input group, tagged with its position in nodes.
            addBuriedPointEventV2(UBConstants.boost_test_log, buildJsonObject {
                put("index", index)
                put("list", logStr.toString())
            }.toString())
        }
        return
    }

    for ((_, nodeListSpeed) in selectNode.withIndex()) {
        logD("ip : ${nodeListSpeed.node?.ip} name : ${nodeListSpeed.node?.name} avg : ${nodeListSpeed.minSpeed.avg}")
    }
}

/**
 * Written by setCurrentAccProgress; getStopAcc resets it to -1f.
 */
private var currentAccProgress = 0f

/**
 * Compose state for a stop-time loading indicator; the finally block in getStopAcc always clears
 * it.
 */
var showLoading = mutableStateOf(false)

fun setCurrentAccProgress(progress: Float) {
    currentAccProgress = progress
}


/**
 * Stops without showing the loading indicator.
 */
fun stopAcc() {
    getStopAcc(false)
}

fun getStopAcc(isLoadingShow: Boolean) {
    // These flags change synchronously, before the coroutine starts, so callers see the stop
    // immediately even though the rest runs later.
    setAccStopped(true)
    setShowTwitchStopTips(false)
    // Each call launches in a fresh MainScope, so the function returns before any reporting or
    // cleanup happens.
    MainScope().launch {
        try {
            showLoading.value = isLoadingShow
            mediaTime = 0
            var reason = ""
            // With the indicator requested but no server selected, nothing else runs; the finally
            // block still hides the indicator.
            if (isLoadingShow && selectServer.value == null) {
                return@launch
            }
            if (!isFake) {
                val detail = AddTimeStatisticLogRequest(
                    game_id = accGameDetail?.game_id,
                ).apply {
                    try {
                        // The reason is read once and cleared, so a later stop does not report it
                        // again; "0" and "3" send boost_end, and "3" also posts the
                        // start-immediately setting for the current node.
                        reason = stopAccReason
                        setStopAccReason(null)
                        if (reason == "0" || reason == "3") {
                            if (reason == "3") {
                                setStartGameImmediately(node_info = node, startGameImmediately = startGameImmediately)
                            }
                            addBuriedPointEventV2(
                                "boost_end",
                                toJsonString(
                                    mapOf(
                                        "game_name" to accGameDetail?.game_name,
                                        "game_id" to accGameDetail?.game_id,
                                        "area_name" to selectServer.value?.zh_name,
                                        "area_id" to selectServer.value?.id,
                                        "end_mode" to if (currentMode.value == 1) "电竞模式" else "普通模式",
                                        "connect_node_ip" to node?.ip,
                                        "connect_node_city" to node?.name,
                                        "current_delay" to gameSpeedNum,
                                        "boost_time" to (System.currentTimeMillis() - acc_process_time) / 1000
                                    )
                                ).trimJson()
                            )
                        }
                    } catch (e: Throwable) {
                        // Reporting errors are only logged, so teardown continues.
                        logE(e.stackTraceToString())
                    } finally {
                        logD("stopAccReason : $reason")
                    }
                    if (stopAccReason == "0") {
                        addBuriedPointEventV2(UBConstants.boost_test_log, buildJsonObject {
                            put("curTestSpeed", toJsonString(curTestSpeed).trimJson())
                            put(
                                "childTestSpeed",
                                toJsonString(mapL?.map { Pair(it.key, it.value) }).trimJson()
                            )
                            put("stopReason", "1")
                        }.toString())
                    }
                }
                val body = ApiHelper.Api.createRequestBody(null, detail, null)
                val result = ApiHelper.Api.addGameTimeLog(body)
                // Only a failed result carrying exactly this message aborts teardown; any other
                // failure falls through to cleanup.
                if (result.code != 1) {
                    if (result.msg == "操作失败") {
                        return@launch
                    }
                }
            }
            // The stats request runs before the state changes, so an exception here skips the
            // state changes and cleanup below.
            updateUserStats()
            _accState.value = AccState.Fail
            getAccServer(node, accGameDetail!!)
            // The token is destroyed and nulled so that a later stop finds no token to destroy.
            token?.destroy()
            token = null
            try {
                // Progress reset waits 100 ms; a failure here is logged and the state still
                // returns to Init.
                delay(100)
                setCurrentAccProgress(-1f)
                setCurrentStep(0)
            } catch (e: Throwable) {
                logD("stopServices: " + e.message.toString())
            }
            _accState.value = AccState.Init
            setShowTwitchStopTips(true)
        } finally {
            showLoading.value = false
            // The flag is cleared before the callback fires, so each success produces one
            // retention callback.
            if (UserInfo.callBackSuccess) {
                UserInfo.callBackSuccess = false
                CallbackUtil.onRetentionInSuccess()
                logD("发送留存回调")
            }
        }
    }
}

/**
 * The game id is converted to Int for the request; the API response is returned as-is.
 */
suspend fun setStartGameImmediately(node_info: NodeResult.NodeInfo?, startGameImmediately: Boolean?): RequestResult? {
    val request = SetStartGameImmediatelyRequest(
        game_id = accGameDetail?.game_id?.toInt(),
        game_name = accGameDetail?.game_name,
        node_info = node_info,
        start_game_immediately = startGameImmediately
    )
    val body = ApiHelper.Api.createRequestBody(null, request, null)
    val response = ApiHelper.Api.setStartGameImmediately(body)
    return response
}

suspend fun updateUserStats() {
    val home_type = accGameDetail?.home_type
    val request = UpDateUserRequest()
    val body = ApiHelper.Api.createRequestBody(null, request, null)
    // Home type 0 uses the PC endpoint; 1, any other value and null all use the mobile one.
    val result = when (home_type) {
        0 -> {
            ApiHelper.Api.updatePcUser(body)
        }

        1 -> {
            ApiHelper.Api.updateMobileUser(body)
        }

        else -> {
            ApiHelper.Api.updateMobileUser(body)
        }
    }
    // The server's answer replaces the stored user info.
    UserInfo.setUserInfo(result)
}

