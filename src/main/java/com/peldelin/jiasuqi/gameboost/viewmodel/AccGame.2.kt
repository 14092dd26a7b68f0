package com.peldelin.jiasuqi.gameboost.viewmodel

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

private var _accState = MutableStateFlow<AccState>(AccState.Start)

val currentMode = mutableStateOf(UserInfo.accMode)

private var accGameDetail: ServerData? = null

var accGameDetailResp: GameDetailResp? = null

val accTime = mutableStateOf(0)

val selectServer = mutableStateOf<ServerData.Server?>(null)

//加速时间 用作加速日志打印起始时间
var acc_process_time: Long = 0

//主界面停止加速
private var accStopped = false

private var isFake = false

private var isStartAcc = false

var node: NodeResult.NodeInfo? = null

var startGameImmediately = false


fun startAcc(id: Int) {
    // Re-entry guard: a second call while a start is still running is ignored. Every failure path
    // below clears the flag again through setStartAcc(false).
    if (isStartAcc) {
        return
    }
    isStartAcc = true
    acc_process_time = System.currentTimeMillis()
    setShowTwitchStopTips(false)
    var needAccSelf = false
    accTime.value = 0
    startGameImmediately = UserInfo.startGameImmediately
    node = null
    UserInfo.speedNumRealNameLocal += 1
    val gameData = gameAccListDao()?.getGameById(id)
    var nodeResult: Pair<List<List<NodeResult.NodeInfo>>, List<NodeResult.ChildGroup>>? = null
    var nodeData: List<List<NodeResult.NodeInfo>>? = null
    var childNodeList: List<NodeResult.ChildGroup>? = null
    accStopped = false
    isFake = false
    var useSocks5 = true
    // Only overwritten when the game has a selected server, so a server chosen in an earlier run
    // stays in place otherwise.
    gameData?.servers?.firstOrNull { it.isSelected }?.let {
        selectServer.value = it
    }
    TestSpeedUtil.testSpeedHost = selectServer.value?.speed_ip ?: ""
    selectServer.value?.speed_ips?.let {
        TestSpeedUtil.testSpeedHosts = it
    }
    // Returns without accFail, so the visible state is left as it was.
    if (gameData == null) {
        isStartAcc = false
        return
    }
    accGameDetail = gameData
    // Analytics errors are swallowed so they never block the start.
    runCatching {
        addBuriedPointEventV2(
            "boost_start",
            toJsonString(
                mapOf(
                    "game_name" to gameData.game_name,
                    "game_id" to gameData.game_id,
                    "area_name" to selectServer.value?.zh_name,
                    "area_id" to selectServer.value?.id,
                    "start_mode" to if (currentMode.value == 1) "电竞模式" else "普通模式"
                )
            )
        )
    }
    logD("selectServer : $selectServer")
    upDateAccProgress()
    selectServer.value?.let { server ->
        setCurrentAccProgress(100f)
        MainScope().launch {
            runCatching {
                // The last argument is true for every home_type other than 1, including null.
                val gameInfoSuccess = getGameInfo(id, server, gameData.home_type != 1)
                if (!gameInfoSuccess) {
                    _accState.value = AccState.Fail
                    setAccStopped(true)
                    setStartAcc(false)
                    return@launch
                }
                //工具中有仅加速自身的 需要加速自身
                needAccSelf = accGameDetailResp?.toolData?.map { it.acc_only }?.contains(true) ?: false
                logD("needAccSelf : $needAccSelf")
                useSocks5 = accGameDetail?.node_priority == 0
                logD("useSocks5  $useSocks5")
                // getNodes reports failure through the callback rather than its return value, so
                // the flag is checked afterwards.
                var getNodesFail = false
                nodeResult = getNodes(server.id, gameData.game_id) {
                    getNodesFail = true
                }
                if (getNodesFail) {
                    _accState.value = AccState.Fail
                    setAccStopped(true)
                    setStartAcc(false)
                    return@launch
                }
                nodeData = nodeResult?.first
                childNodeList = nodeResult?.second
                if (nodeData.isNullOrEmpty()) {
                    accFail(gameData, "接口没有获取到节点信息")
                    setStartAcc(false)
                    return@launch
                }
                setCurrentStep(2)
                setCurrentAccProgress(300f)
                // A failed delay test does not abort the start; node selection still runs.
                runCatching {
                    getAllNodeDelay(nodeData!!, accGameDetail?.home_type)
                }
                setCurrentAccProgress(600f)
                var fastestNodeIp = chooseFastestNode(useSocks5)
                //当前方式选不到节点时 切换另一种方式再选
                if (fastestNodeIp.isEmpty()) {
                    useSocks5 = !useSocks5
                    fastestNodeIp = chooseFastestNode(useSocks5)
                }
                if (fastestNodeIp.isEmpty()) {
                    setStartAcc(false)
                    accFail(gameData, "没有选到节点")
                    return@launch
                }
                // Child groups are timed against the chosen node. Their failures are swallowed so
                // the main acceleration still proceeds.
                childNodeList?.let { list ->
                    runCatching {
                        if (list.isNotEmpty()) {
                            getChildNodeDelay(list, fastestNodeIp)
                            logD("childNodeList : $list")
                            // Sent as a JSON list of (group_id, fastestNode) pairs.
                            val str = toJsonString(list.map { Pair(it.group_id, it.fastestNode) })
                            logD("str : $str")
                            addBuriedPointEventV2(
                                "boost_master_log",
                                toJsonString(mapOf("childNode" to str))
                            )
                            Client.setChildNode(str)
                        }
                    }
                }
                // Scans every group without stopping, so if an ip appears twice the last match
                // wins. node stays null when nothing matches.
                nodeData?.forEach { nodes ->
                    nodes.forEach {
                        if (it.ip == fastestNodeIp) {
                            node = it
                        }
                    }
                }
                logD("node : $node")
                val accNode = node
                if (accNode != null) {
                    UserInfo.nodeIp = fastestNodeIp
                    // The first lambda runs on success and the second on failure with a message.
                    getSocks5Info(accNode, gameData, useSocks5, { socks5Info, dbServer, dbServerPort ->
                        startSocks5Acc(
                            useSocks5,
                            fastestNodeIp,
                            gameData,
                            needAccSelf,
                            socks5Info,
                            dbServer,
                            dbServerPort
                        )
                    }) { msg ->
                        setStartAcc(false)
                        accFail(gameData, "dbServer 请求失败 $msg", "${node?.name} ${node?.ip}")
                    }
                } else {
                    setStartAcc(false)
                    accFail(gameData, "没有获取到加速节点")
                }
            }.onFailure { e ->
                setStartAcc(false)
                accFail(gameData, "加速失败 ：${e.message}", "${node?.name} ${node?.ip}")
            }
        }
    } ?: run {
        isStartAcc = false
        accFail(gameData, "没有区服")
    }
}


private suspend fun getAllNodeDelay(nodes: List<List<NodeResult.NodeInfo>>, homeType: Int?) {
    // Fewer than two groups is treated as a region without nodes.
    if (nodes.size <= 1) {
        var node = nodes.getOrNull(0)?.getOrNull(0)
        accFail(accGameDetail!!, "加速失败 区服下无节点", "$node ${node?.name}")
        setStartAcc(false)
        return
    }
    val listNodeSpeed: ArrayList<NodeResult.ListNodeSpeed> = arrayListOf()
    // coroutineScope waits for every group's test. If one throws, the siblings are cancelled and
    // the error reaches the caller.
    coroutineScope {
        val deferredResults = mutableListOf<Deferred<Unit>>()

        for (node in nodes) {
            deferredResults += async {
                // Throws when the selected server has no speed_ip.
                val testResult = TestSpeedUtil.TestSocks5Speed(selectServer.value?.speed_ip!!, node.toMutableList())
                // Tests may finish concurrently and in any order, so adds are locked and the list
                // is sorted afterwards.
                synchronized(listNodeSpeed) {
                    listNodeSpeed.add(testResult)
                }
            }
        }
        deferredResults.awaitAll()
    }

    // Ascending by average delay, so the lowest-latency group comes first.
    selectNode = listNodeSpeed.sortedBy { it.minSpeed.avg }

    if (homeType == 0) {
        var str = ""
        for ((index, nodeListSpeed) in selectNode.withIndex()) {
            str += "${nodeListSpeed.node?.name} : avg ${nodeListSpeed.minSpeed.avg} lost ${nodeListSpeed.minSpeed.pkt_lost} jitter ${nodeListSpeed.minSpeed.jitter} ||"
            // Logs at most the five fastest groups (indexes 0 to 4).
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
            // One event per group, keyed by its position in the input list.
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


fun setStartAcc(isStart: Boolean) {
    isStartAcc = isStart
}

/**
 * The token is always released. The state only switches to Fail when isStartAcc is already false,
 * so callers must clear it first for the failure to show.
 */
private fun accFail(gameData: ServerData, reason: String, nodeStr: String? = null) {
    token?.destroy()
    token = null
    if (isStartAcc) {
        return
    }
    setShowTwitchStopTips(false)
    _accState.value = AccState.Fail
    setCurrentAccProgress(-1f)
    setCurrentStep(0)
    setAccStopped(true)
}

private var currentStep = 0

private var currentAccProgress = 0f

var showLoading = mutableStateOf(false)

fun setCurrentAccProgress(progress: Float) {
    currentAccProgress = progress
}

fun setAccStopped(status: Boolean) {
    accStopped = status
}

/**
 * Stops without showing the loading indicator.
 */
fun stopAcc() {
    getStopAcc(false)
}

fun getStopAcc(isLoadingShow: Boolean) {
    // Marked stopped before the coroutine runs, so the flag is set even if the request later
    // aborts.
    setAccStopped(true)
    setShowTwitchStopTips(false)
    MainScope().launch {
        try {
            showLoading.value = isLoadingShow
            mediaTime = 0
            var reason = ""
            // When loading is shown but no server was ever selected, nothing is reported; finally
            // still hides the loading indicator.
            if (isLoadingShow && selectServer.value == null) {
                return@launch
            }
            if (!isFake) {
                val detail = AddTimeStatisticLogRequest(
                    game_id = accGameDetail?.game_id,
                ).apply {
                    try {
                        // The reason is consumed here so a later stop does not report it again.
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
                if (result.code != 1) {
                    // Only this specific failure message aborts the stop. In that case the state
                    // is not reset, but finally still runs.
                    if (result.msg == "操作失败") {
                        return@launch
                    }
                }
            }
            updateUserStats()
            _accState.value = AccState.Unboosting
            getAccServer(node, accGameDetail!!)
            token?.destroy()
            token = null
            try {
                // Waits 100 ms before resetting the progress and the step.
                delay(100)
                setCurrentAccProgress(-1f)
                setCurrentStep(0)
            } catch (e: Throwable) {
                logD("stopServices: " + e.message.toString())
            }
            _accState.value = AccState.Start
            setShowTwitchStopTips(true)
        } finally {
            showLoading.value = false
            // The flag is cleared before the callback, so the retention callback fires once for
            // each time the flag is set.
            if (UserInfo.callBackSuccess) {
                UserInfo.callBackSuccess = false
                CallbackUtil.onRetentionInSuccess()
                logD("发送留存回调")
            }
        }
    }
}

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
    // Only home_type 0 updates the PC user. Every other value, including null, goes to the mobile
    // endpoint.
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
    UserInfo.setUserInfo(result)
}


private val _mutex = Mutex()

/**
 * mutex and startMutex both return the same instance, so holding either one blocks the other.
 * Mutex is not reentrant, so locking one while holding the other suspends forever.
 */
val mutex: Mutex
    get() = _mutex

val startMutex: Mutex
    get() = _mutex
