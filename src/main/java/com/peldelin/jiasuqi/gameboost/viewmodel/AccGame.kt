/*
 * Runs one game-acceleration session from start to stop and publishes its progress and state
 * through shared top-level values. startAcc loads the game row, then on a coroutine fetches game
 * details and visit-control rules (getGameInfo) and pushes them into the SOCKS client config. It
 * then fetches node groups (getNodes), measures UDP delays to pick a group and a node
 * (getAllNodeDelay, chooseFastestNode), assigns child nodes, and calls getSocks5Info, whose
 * success callback runs startSocks5Acc. startVpnService and startOpenvpnService start the two
 * engines and turn their connect, stop and timer callbacks into accState, accTime, notifications
 * and analytics events, while stopVpnService tears both down. The isStartAcc flag blocks a second
 * start until a success, a failure path or setStartAcc clears it, and progress animation runs
 * separately on the shared currentProgress and currentStep.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import android.annotation.SuppressLint
import androidx.compose.runtime.mutableStateOf
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.google.gson.Gson
import com.peldelin.jiasuqi.gameboost.App
import com.peldelin.jiasuqi.gameboost.base.AkResult
import com.peldelin.jiasuqi.gameboost.db.GameAccListDao
import com.peldelin.jiasuqi.gameboost.download.DownloadUtil
import com.peldelin.jiasuqi.gameboost.mode.GameDetailResp
import com.peldelin.jiasuqi.gameboost.mode.IpListResp
import com.peldelin.jiasuqi.gameboost.mode.NodeResult
import com.peldelin.jiasuqi.gameboost.mode.ServerData
import com.peldelin.jiasuqi.gameboost.mode.ToolDataResultV2
import com.peldelin.jiasuqi.gameboost.mode.UseTransballRespData
import com.peldelin.jiasuqi.gameboost.mode.VisitControlData
import com.peldelin.jiasuqi.gameboost.mode.VisitCtrStrResp
import com.peldelin.jiasuqi.gameboost.mode.VisitCtrStrRespV2
import com.peldelin.jiasuqi.gameboost.twitch.setShowTwitchStopTips
import com.peldelin.jiasuqi.gameboost.twitch.showTwitchStopTips
import com.peldelin.jiasuqi.gameboost.ui.screen.MainActivity
import com.peldelin.jiasuqi.gameboost.ui.screen.uploadAccTime
import com.peldelin.jiasuqi.gameboost.util.AESdecrypt
import com.peldelin.jiasuqi.gameboost.util.TestSpeedUtil
import com.peldelin.jiasuqi.gameboost.util.UserInfo
import com.peldelin.jiasuqi.gameboost.util.addBuriedPointEventV2
import com.peldelin.jiasuqi.gameboost.util.addSensorsEventV2
import com.peldelin.jiasuqi.gameboost.util.closeAccNotification
import com.peldelin.jiasuqi.gameboost.util.gameAccListDao
import com.peldelin.jiasuqi.gameboost.util.initAccNotification
import com.peldelin.jiasuqi.gameboost.util.logD
import com.peldelin.jiasuqi.gameboost.util.timerFormatChinese
import com.peldelin.jiasuqi.gameboost.util.toJsonString
import com.peldelin.jiasuqi.gameboost.util.toast
import com.peldelin.jiasuqi.gameboost.util.updateAccNotification
import com.quatator.openlibrary.openvpn.OpenVpnClient
import com.quatator.sockslibrary.Client
import com.quatator.transballlibrary.TransBallManager
import java.io.File
import java.io.FileInputStream
import java.math.BigDecimal
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Socket
import java.util.NoSuchElementException
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.ThreadPoolExecutor.DiscardPolicy
import java.util.concurrent.TimeUnit
import javax.security.auth.Destroyable
import kotlin.jvm.internal.Ref
import kotlin.math.abs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Re-entry guard for startAcc. It is cleared by setStartAcc, by the early returns in startAcc, by
 * both engines' connected callbacks and by their stopped callbacks.
 */
private var isStartAcc = false
/**
 * Reset to false at each startAcc; getGameInfo sets it to true when the game has home_type 1 and
 * is_speed 0.
 */
var isFake = false
var needAccSelf = false
/**
 * Wall-clock start of the current startAcc in milliseconds. Reports subtract it from the current
 * time and divide by 1000, so a connect 7.4 s after the start reports 7.
 */
var acc_process_time: Long = 0L
/**
 * Node chosen for this session. startAcc clears it and then sets it to the entry whose ip equals
 * the chosen address; the engine callbacks copy it into TestSpeedUtil.nodeInfo and into report
 * fields.
 */
var node: NodeResult.NodeInfo? = null
/**
 * First set from the local DAO row in startAcc, then replaced by game_info when the game-detail
 * call succeeds.
 */
var accGameDetail: ServerData? = null
/**
 * Full game-detail response. Its toolData is overwritten with the list of the first non-empty tool
 * group, and startAcc reads the acc_only flags from it.
 */
var accGameDetailResp: GameDetailResp? = null

/**
 * Can only be written inside this file, through setAccStopped or directly by the engine callbacks.
 * It becomes true after a failure or a disconnect, and startAcc and stopVpnService set it back to
 * false.
 */
var accStopped = false
    private set

/**
 * Makes the SOCKS onStopped callback send its finish report at most once per connection;
 * onConnected clears it.
 */
private var hasUploadStop = false

/**
 * Handles to the two report loops started after the SOCKS client binds. startVpnService cancels
 * both before launching new ones, so a restart does not stack collectors.
 */
private var reportJob: Job? = null
private var reportJob2: Job? = null

/**
 * Job collecting updateProgressFlow. upDateAccProgress cancels the previous job before starting a
 * new one, and the collector cancels itself at its step threshold.
 */
var updateJob: Job? = null

/**
 * Published session state. It is Init before a start and after stopVpnService, Success on a
 * connected callback, and Fail on any failure, disconnect or explicit stop.
 */
val accState = MutableStateFlow<AccState>(AccState.Init)

/**
 * Mode seeded from UserInfo.accMode. Value 1 is reported as the esports mode and is the only mode
 * that allows double channel; FEC is honoured only in mode 0.
 */
val currentMode = mutableStateOf(UserInfo.accMode)
/**
 * Elapsed acceleration seconds. startAcc resets it and the engines' timer callbacks write it.
 */
val accTime = mutableStateOf(0)
val accGameId = mutableStateOf(0)

val selectServer = mutableStateOf<ServerData.Server?>(null) //当前选中的服务器

//记录节点ip和端口
val nodeTempList = mutableSetOf<String>();


/**
 * Counts reconnect attempts in the current OpenVPN session. startOpenvpnService resets it, and the
 * reconnect callback compares it against 2.
 */
private var openRetryTimes = 0

/**
 * Time of the last connected callback; handleNode measures from it how long a connection lasted
 * before it dropped.
 */
var lastAccSuccessTime = System.currentTimeMillis();

/**
 * Copy of the user setting, refreshed at each startAcc.
 */
var startGameImmediately = UserInfo.startGameImmediately

/**
 * Game addresses returned by the ip call when visit control is open; getGameInfo appends to this
 * list.
 */
val codIpList = mutableListOf<String>()

/**
 * Progress on a 0 to 1000 scale. It is shared by the animation flow, its collector,
 * setCurrentAccProgress and the connected callbacks, which set it to 1000.
 */
var currentProgress = 0f

/**
 * 更新进度条flow
 */
val updateProgressFlow: Flow<Boolean> = flow {
    // Cold flow, so each collector runs its own endless loop that ticks every 20 ms. At or below
    // 900 each tick adds 3, and the collector in upDateAccProgress adds another 0.2, so climbing
    // from 100 to 900 takes about 250 ticks, roughly five seconds. Between 901 and 1000 the flow
    // adds 1.5 per tick, but only while the step is 3. Outside both ranges nothing is emitted and
    // the loop just waits.
    delay(20)
    while (true) {
        when (currentProgress) {
            in 0f..900f -> {
                currentProgress = currentProgress + 3f //第一阶段 1-900 连取值到900  第二阶段 901-1000 受连续生成结果控制
                emit(true)
            }

            in 901f..1000f -> {
                if (getCurrentStep() == 3) {
                    currentProgress = currentProgress + 1.5f //第一阶段 1-900 连取值到900  第二阶段 901-1000 受连续生成结果控制
                    emit(true)
                }
            }
        }
        delay(20)
    }
}

/**
 * Stage of the start sequence: upDateAccProgress sets 1, startAcc sets 2 once nodes are fetched,
 * and accFail sets 0. Both the progress flow and its collector read it.
 */
private var currentStep = 1   //当前阶段

/**
 * Records ip as a node to avoid only when the drop came more than needBeIsolatedBoosterMinTime
 * seconds and less than needBeIsolatedBoosterTime seconds after the last success. With limits of
 * 10 and 300, a drop after 60 s records the ip, while a drop after 5 s or 400 s does not.
 */
private fun handleNode(ip: String) {
    if ((System.currentTimeMillis() - lastAccSuccessTime > MainActivity.needBeIsolatedBoosterMinTime * 1000) && (System.currentTimeMillis() - lastAccSuccessTime < MainActivity.needBeIsolatedBoosterTime * 1000)) {
        nodeTempList.add(ip)
    }
}

//存放计算结果map  key-节点ip端口地址  value-延时时间
//连接socks5的延时结果
val socks5Part1DelayList = mutableMapOf<String, Long>()

//连接Open节点ip 延时
val openPart1DelayList = mutableMapOf<String, Long>()

//连接node的 测试新节点
val nodePart2DelayList = mutableMapOf<String, Long>()

//上传过的 nc 测试ip 不做多次上传
val codIpListUploaded = mutableSetOf<String>()



/**
 * 上报cod nodeid s5延迟 开黑延迟 用于生测ip上报服务器
 */
val codUploadFlow = MutableSharedFlow<String>(extraBufferCapacity = 20)

/**
 * 上报连接失败ip 节点　及精确到包 类型 延迟等
 */
val reportIpFlow = MutableSharedFlow<String>(extraBufferCapacity = 20)

/**
 * Network label written by getNetSting and sent as the network field of finish events; it stays
 * empty until getNetSting has run.
 */
private var Netstr = ""
/**
 * Unbounded public queue backing ktpoolExector.
 */
val ktpool = LinkedBlockingQueue<Runnable>()
/**
 * Core and maximum sizes both equal the processor count, so once every thread is busy, new tasks
 * wait in the unbounded queue. DiscardPolicy silently drops only tasks the executor rejects, for
 * example after shutdown.
 */
val ktpoolExector = ThreadPoolExecutor(

    Runtime.getRuntime().availableProcessors(),
    Runtime.getRuntime().availableProcessors(),
    1,
    TimeUnit.SECONDS,
    ktpool,
    DiscardPolicy()
)
/**
 * Same shape as ktpoolExector but with its own private queue, so work submitted here does not wait
 * behind tasks in ktpool.
 */
val ktpoolExector_speed = ThreadPoolExecutor(
    Runtime.getRuntime().availableProcessors(),
    Runtime.getRuntime().availableProcessors(),
    1,
    TimeUnit.SECONDS,
    LinkedBlockingQueue<Runnable>(),
    DiscardPolicy()
)

fun startAcc(id: Int) {
    // The flag is set before any work, so a second call during a start returns at once and two
    // quick taps start only one session.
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
    // Loads the saved game row. A null DAO or an unknown id gives null, and the null check below
    // then ends the start with only the flag cleared.
    val gameData = gameAccListDao()?.getGameById(id)
    var nodeResult: Pair<List<List<NodeResult.NodeInfo>>, List<NodeResult.ChildGroup>?>? = null
    var nodeData: List<List<NodeResult.NodeInfo>>? = null
    var childNodeList: List<NodeResult.ChildGroup>? = null
    accStopped = false
    isFake = false
    var useSocks5 = true
    // Picks the first server flagged isSelected. If none is flagged, selectServer keeps whatever
    // value an earlier session left.
    gameData?.servers?.firstOrNull { it.isSelected }?.let {
        selectServer.value = it
    }
    // Speed-test hosts are set before the null check, from whichever server is currently selected.
    TestSpeedUtil.testSpeedHost = selectServer.value?.speed_ip ?: ""
    selectServer.value?.speed_ips?.let {
        TestSpeedUtil.testSpeedHosts = it
    }
    if (gameData == null) {
        isStartAcc = false
        return
    }
    accGameDetail = gameData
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
    // Restarts the progress animation from 0; the selected-server branch then jumps it to 100.
    upDateAccProgress()
    selectServer.value?.let { server ->
        setCurrentAccProgress(100f)
        // All network work runs on a main-scope coroutine. Each failure branch clears isStartAcc
        // before calling accFail, because accFail returns early while the flag is set.
        MainScope().launch {
            runCatching {
                // The third argument is isForeign: every home_type other than 1 counts as foreign,
                // which selects the foreign list of the visit-control file instead of the national
                // one.
                val gameInfoSuccess = getGameInfo(id, server, gameData.home_type != 1)
                if (!gameInfoSuccess) {
                    accState.value = AccState.Fail
                    setAccStopped(true)
                    setStartAcc(false)
                    return@launch
                }
                //工具中有仅加速自身的 需要加速自身
                needAccSelf = accGameDetailResp?.toolData?.map { it.acc_only }?.contains(true) ?: false
                logD("needAccSelf : $needAccSelf")
                // node_priority 0 tries socks5 delays first. Any other value, or a null detail,
                // starts with the OpenVPN delays.
                useSocks5 = accGameDetail?.node_priority == 0
                logD("useSocks5  $useSocks5")
                var getNodesFail = false
                // getNodes reports failure through this callback rather than its return value; in
                // that case it returns a pair holding an empty node list.
                nodeResult = getNodes(server.id, gameData.game_id) {
                    getNodesFail = true
                }
                if (getNodesFail) {
                    accState.value = AccState.Fail
                    setAccStopped(true)
                    setStartAcc(false)
                    return@launch
                }
                nodeData = nodeResult?.first
                childNodeList = nodeResult?.second
                if (nodeData.isNullOrEmpty()) {
                    setStartAcc(false)
                    accFail(gameData, "接口没有获取到节点信息")
                    return@launch
                }
                // Stage 2 and progress 300 come before delay measurement. A throw inside
                // getAllNodeDelay is swallowed, and selection continues with whatever the delay
                // maps hold.
                setCurrentStep(2)
                setCurrentAccProgress(300f)
                runCatching {
                    getAllNodeDelay(nodeData!!, accGameDetail?.home_type)
                }
                setCurrentAccProgress(600f)
                // Selection may open TCP connections, so it runs on the IO dispatcher. Example:
                // with useSocks5 true and an empty socks5 map, the empty result flips the mode to
                // OpenVPN and retries once.
                var fastestNodeIp = withContext(Dispatchers.IO) { chooseFastestNode(useSocks5) }
                //当前方式选不到节点时 切换另一种方式再选
                if (fastestNodeIp.isEmpty()) {
                    useSocks5 = !useSocks5
                    fastestNodeIp = withContext(Dispatchers.IO) { chooseFastestNode(useSocks5) }
                }
                if (fastestNodeIp.isEmpty()) {
                    setStartAcc(false)
                    accFail(gameData, "没有选到节点")
                    return@launch
                }
                // Each child group gets its best node other than the chosen master, and the JSON
                // list of group_id and fastestNode pairs goes to Client.setChildNode. A group
                // whose nodes all equal the master throws; this runCatching absorbs the throw, so
                // nothing is sent in that case.
                childNodeList?.let { list ->
                    runCatching {
                        if (list.isNotEmpty()) {
                            getChildNodeDelay(list, fastestNodeIp)
                            logD("childNodeList : $list")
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
                // Maps the chosen address back to its NodeInfo; if the same ip appears in several
                // groups, the last match wins.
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
                    // getSocks5Info gets two callbacks. On success it passes credentials to
                    // startSocks5Acc for the chosen mode. On failure the flag is cleared and the
                    // dbServer error is recorded along with the node name and ip.
                    getSocks5Info(accNode, gameData, useSocks5, { src, sName ->
                        startSocks5Acc(
                            useSocks5,
                            fastestNodeIp,
                            gameData,
                            needAccSelf,
                            src,
                            sName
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

/**
 * Starts the chosen engine with the socks5 credentials (username src, password sName): the body is StartAccLaunch.
 */
private suspend fun CoroutineScope.startSocks5Acc(
    useSocks5: Boolean,
    nodeIp: String,
    gameData: ServerData,
    needAccSelf: Boolean,
    src: String,
    sName: String
) {
    // The values are copied into fresh Ref holders, so anything StartAccLaunch writes into them
    // does not reach the caller's variables.
    StartAccLaunch(
        Ref.BooleanRef().apply { element = useSocks5 },
        Ref.ObjectRef<String>().apply { element = nodeIp },
        gameData,
        Ref.BooleanRef().apply { element = needAccSelf }
    ).invoke(this, src, sName)
}

/**
 * Lets code outside this file set or clear the guard that startAcc checks and accFail depends on.
 */
fun setStartAcc(isStart: Boolean) {
    isStartAcc = isStart
}

// 加速凭证: the stop below destroys and clears it; no code assigns one, so it stays null
private var token: Destroyable? = null

/**
 * Always destroys and clears the token. Only when isStartAcc is already false does it publish the
 * failure: state Fail, progress reset to 0 through the negative value, step 0 and accStopped true.
 */
private fun accFail(gameData: ServerData, reason: String, nodeStr: String? = null) {
    token?.destroy()
    token = null
    if (isStartAcc) {
        return
    }
    setShowTwitchStopTips(false)
    accState.value = AccState.Fail
    setCurrentAccProgress(-1f)
    setCurrentStep(0)
    setAccStopped(true)
}

fun setAccStopped(status: Boolean) {
    accStopped = status
}

fun getCurrentStep() = currentStep

fun setCurrentStep(step: Int) {
    currentStep = step
}

/**
 * mutex and startMutex both return this one instance, so holding either of them blocks the other.
 */
private val _mutex = Mutex()

val mutex: Mutex
    get() = _mutex

val startMutex: Mutex
    get() = _mutex

//获取延迟最小的子节点
private suspend fun getChildNodeDelay(
    childNodeList: List<NodeResult.ChildGroup>, masterNodeIp: String
) {
    // Every child node is measured concurrently. Each gets its own UDP socket with a 1 s receive
    // timeout and five one-byte probes to port 8000, launched 500 ms apart in separate coroutines.
    // testDelay becomes the average of the replies that arrived, so replies of 40, 60 and 50 ms
    // give 50.
    val coroutines = mutableListOf<Deferred<Unit>>()
    for (node in childNodeList) {
        for (childNode in node.nodes) {
            val job = MainScope().async(Dispatchers.IO) {
                val delayTime = ArrayList<Long>()
                val pingCoroutine = mutableListOf<Deferred<Unit>>()
                DatagramSocket()
                    .apply {
                        soTimeout = 1000
                    }
                    .run {
                        val sendData = "1".toByteArray()
                        val packet = DatagramPacket(
                            sendData, sendData.size, InetAddress.getByName(childNode.ip), 8000
                        )
                        repeat(5) {
                            val pingJob: Deferred<Unit> = MainScope().async(Dispatchers.IO) {
                                // one round trip; a lost or timed-out reply is left out of the average
                                val startTime = System.currentTimeMillis()
                                runCatching {
                                    this@run.send(packet)
                                    this@run.receive(DatagramPacket(ByteArray(1024), 1024))
                                    synchronized(delayTime) {
                                        delayTime.add(System.currentTimeMillis() - startTime)
                                    }
                                }
                            }
                            pingCoroutine.add(pingJob)
                            delay(500)
                        }
                        close()
                    }
                pingCoroutine.forEach { it.await() }
                childNode.testDelay = delayTime.toList().average().toLong()
            }
            coroutines.add(job)
        }
    }
    coroutines.forEach {
        it.await()
    }
    // Within each group, nodes are walked in ascending testDelay, and the first one whose ip
    // differs from masterNodeIp becomes fastestNode. Example: master at 20, b at 35 and c at 50
    // picks b. Reaching the throw means the group had no such node.
    groups@ for (node in childNodeList) {
        for (childNode in node.nodes.sortedBy { it.testDelay }) {
            //如果最快节点就是主节点，就不用切换子节点，排除主节点ip
            if (childNode.ip != masterNodeIp) {
                node.fastestNode = childNode.ip ?: ""
                logD("fastestNode  : " + node.fastestNode)
                continue@groups
            }
        }
        throw NoSuchElementException("Collection contains no element matching the predicate.")
    }
}

/**
 * Every API failure is logged as a boost_master_log event. The process-result event with result 2
 * is skipped when the message mentions having no time left or watching an ad, so those refusals
 * are not sent as process failures.
 */
private fun apiFail(apiName: String, error: String, gameId: Int) {
    addBuriedPointEventV2(
        "boost_master_log",
        mapOf(
            "error" to "${apiName}接口错误 :$error"
        ).toJsonString()
    )
    if (!error.contains("没有时长") && !error.contains("看广告")) {
        addSensorsEventV2(
            "APPAcc_Process",
            mapOf(
                "mode" to UserInfo.accMode,
                "gameid" to gameId,
                "gameName" to accGameDetail?.game_name.toString(),
                "result" to "2",
                "errorcode" to "${apiName}接口错误 :$error",
                "acc_process_time" to (System.currentTimeMillis() - acc_process_time) / 1000,
            )
        )
    }
}

private suspend fun getGameInfo(
    id: Int,
    selectServer: ServerData.Server,
    isForeign: Boolean
): Boolean {
    // result turns false only when the visit-control call fails or throws. Other failures are
    // logged or ignored and the method still returns true, and the outer runCatching absorbs any
    // remaining exception.
    var result = true
    runCatching {
        var gameInfoResult: AkResult<GameDetailResp>? = null
        val visitCtrStrResp = VisitCtrStrResp()
        var visitControlStrAll = ""
        var ipList: IpListResp? = null
        var udp_version = 1
        var toolData: List<ToolDataResultV2>? = null
        runCatching {
            // Game detail is fetched first and on its own. An exception leaves gameInfoResult
            // null, which the when further down ignores.
            gameInfoResult = UserRepository().getGameDetail(id)
        }
        // Tools and visit control then run concurrently and are both awaited before the ip call,
        // because that call depends on is_open.
        val deferred1 = MainScope().async {
            runCatching {
                when (val repository = UserRepository().getGamesTools(listOf(id))) {
                    is AkResult.Success -> {
                        val resp = repository.data
                        if (!resp.isNullOrEmpty()) {
                            // Keeps only tool groups with a non-empty list; the first of these
                            // later becomes accGameDetailResp.toolData.
                            toolData = resp.filter { it.list.isNotEmpty() }
                        }
                    }
                    is AkResult.Error ->
                        repository.exception.message
                }
            }

        }
        //获取游戏访问控制
        //is_open 为true时获取codIp
        val deferred2 = MainScope().async {
            runCatching {
                when (val gameVisimeResult = UserRepository().checkVisitCtrl(id, selectServer.id)) {
                    is AkResult.Success -> {
                        val resp = gameVisimeResult.data
                        if (resp != null) {
                            visitCtrStrResp.is_open = resp.is_open
                            visitCtrStrResp.items = resp.items
                            visitCtrStrResp.fec = resp.fec
                            try {
                                // udp_version is read from the decrypted extra JSON; a missing or
                                // unreadable field leaves the default of 1.
                                val string = JSONObject(AESdecrypt(resp.extra)).getString("udp_version")
                                udp_version = Integer.parseInt(string)
                            } catch (_: Exception) {
                            }
                            // The rules file is downloaded only when its URL differs from the
                            // stored one. The read further down uses whatever copy is on disk at
                            // that moment.
                            if (UserInfo.visitCtrlFileUrl != resp.file_url) {
                                DownloadUtil.download(
                                    resp.file_url,
                                    App.CONTEXT.filesDir.absolutePath + "/visitCtrl.txt",
                                    VisitCtrlDownloadListener(resp)
                                )
                            }

                        }
                    }
                    is AkResult.Error -> {

                        result = false
                        apiFail(
                            "获取访问控制 https://api-common-client.example/api/v1/game/mobile_visit_control",
                            gameVisimeResult.exception.message.toString(),
                            id
                        )
                    }
                }
            }.onFailure {
                result = false
                apiFail(
                    "获取访问控制 https://api-common-client.example/api/v1/game/mobile_visit_control",
                    it.message.toString(),
                    id
                )
            }

        }

        deferred1.await()
        deferred2.await()

        runCatching {
            // Game ips are requested only when visit control is open. They go into codIpList and,
            // as JSON, into the client config.
            if (visitCtrStrResp.is_open) {
                //ips 接口

                when (val gameIpResult = UserRepository().getIps(selectServer.id, id)) {
                    is AkResult.Success -> {
                        ipList = gameIpResult.data
                        gameIpResult.data?.ip?.let {
                            codIpList.addAll(it)
                        }
                    }
                    is AkResult.Error -> {
                        apiFail(
                            "获取codIp codIp api/user/speed/get/game/ip",
                            gameIpResult.exception.message.toString(),
                            id
                        )
                    }
                }

            }
            " GsonUtils.toJson(ipList) : ${GsonUtils.toJson(ipList)}".logD()
            " codIpList : $codIpList".logD()
        }.onFailure {
            apiFail(
                "获取codIp api/user/speed/get/game/ip",
                it.message.toString(),
                id
            )
        }



        when (val info = gameInfoResult) {
            is AkResult.Success -> {
                val resp = info.data
                accGameDetail = resp?.game_info
                accGameDetailResp = resp
                accGameDetailResp?.toolData = toolData?.firstOrNull()?.list
            }
            is AkResult.Error -> {
                info.exception.message
            }
            else -> {}
        }

        val visitFile = File(
                    App.CONTEXT.filesDir.absolutePath + "/visitCtrl.txt"
        )
        if (visitFile.exists()) {
            runCatching {
                val inputStream = FileInputStream(File(App.CONTEXT.filesDir.absolutePath + "/visitCtrl.txt"))
                // available() sizes the buffer for the whole local file before the single read.
                val bs = ByteArray(inputStream.available())
                inputStream.read(bs)
                String(bs)
            }.onSuccess {
                visitControlStrAll = it.toString()
            }
        }



        var visitControl = ""
        // Merges the API items, the file's all list and its foreign or national list into one
        // VisitControlData JSON. If the file is missing or does not parse, Gson yields null or
        // throws, and visitControl stays empty.
        runCatching {
            "visitControlStrAll : $visitControlStrAll".logD()
            val visitControlStr = Gson().fromJson(visitControlStrAll, VisitCtrStrRespV2::class.java)
            val visitControlBigArray = arrayListOf<GameDetailResp.VisitControlItems>()
            visitControlBigArray.addAll(visitCtrStrResp.items)
            visitControlBigArray.addAll(visitControlStr.all)

            if (isForeign) {
                visitControlBigArray.addAll(visitControlStr.foreign)
            } else {
                visitControlBigArray.addAll(visitControlStr.national)
            }
            visitControl = VisitControlData(0, "success", VisitControlData.Datas(id, visitControlBigArray)).toJsonString()
        }

        // FEC applies only in mode 0, and double channel only in mode 1 with
        // support_double_channel 1. Defaults are domain_confuse 10, home_type 2 and udp_size 1500,
        // and a cn2_down_stream of 0 or null becomes 2000. The udp version argument is 2 whenever
        // fec is on, so mode 0 with fec sends 2 even if extra said 3.
        val fec = if (currentMode.value == 0) visitCtrStrResp.fec else false
        val doubleChannel = accGameDetail?.support_double_channel == 1 && currentMode.value == 1
        val domainConfuse = accGameDetail?.domain_confuse ?: 10
        val codIpListJson = if (ipList != null) GsonUtils.toJson(ipList?.ip) ?: "" else ""
        val homeType = accGameDetail?.home_type ?: 2
        val cn2DownStream = accGameDetail?.cn2_down_stream?.takeIf { it != 0 } ?: 2000
        Client.setAccConfig(
            doubleChannel,
            domainConfuse,
            visitControl,
            codIpListJson,
            "AK游戏加速器",
            homeType,
            0,
            0, accGameDetail?.udp_size ?: 1500,
            cn2DownStream, visitCtrStrResp.is_open, fec, "", 0,
            if (fec) 2 else udp_version, 0
        )
        "gameInfo :$gameInfoResult".logD()
        // home_type 1 together with is_speed 0 marks the session as fake through the shared isFake
        // flag.
        if (
            accGameDetail?.home_type == 1 && accGameDetail?.is_speed == 0
        ) {
            isFake = true
        }
        // Writes the server list from the fresh detail back into the local row, carrying over
        // isSelected for the chosen server so the selection survives the refresh.
        val dao: GameAccListDao? = gameAccListDao()
        val gameById = dao?.getGameById(id)
        accGameDetail?.servers?.forEach { server ->
            if (server.id == selectServer.id) {
                server.isSelected = selectServer.isSelected
            }
        }
        if (gameById != null) {
            gameById.servers = accGameDetail?.servers
        }
        if (gameById != null) {
            gameAccListDao()?.update(gameById)
        }
    }

    return result
}

/**
 * startAcc relies on this to move through 100, 300 and 600 without stepping backwards while the
 * animation keeps adding its own increments.
 */
fun setCurrentAccProgress(value: Float) {
    // Progress only moves forward; smaller values are ignored, and a negative one (-1f) resets it.
    if (currentProgress < value) {
        currentProgress = value
    } else if (value < 0f) currentProgress = 0f
}

private fun chooseFastestNode(isSocks5Test: Boolean): String {
    // Returns the chosen address, or an empty string when the map for the requested mode is empty
    // or anything throws; startAcc reads an empty result as a cue to try the other mode.
    var fastestNode = ""
    try {
        if (isSocks5Test && socks5Part1DelayList.entries.isEmpty()) {
            return ""
        } else if (!isSocks5Test && openPart1DelayList.entries.isEmpty()) {
            return ""
        } else {
            // Fastest nodes first, skipping the ones already tried
            val delayList = if (!isSocks5Test) {
                // toMap keeps the sorted order because Kotlin builds a LinkedHashMap, so the first
                // key has the lowest delay. Example: socks5 {a:80, b:30, c:50} with b in
                // nodeTempList leaves c then a.
                openPart1DelayList.entries.sortedBy { it.value }.map {
                    it.key to it.value
                }.toMap()
                    .filterNot { nodeTempList.contains(it.key) }
            } else {
                socks5Part1DelayList.entries.sortedBy { it.value }.map {
                    it.key to it.value
                }.toMap()
                    .filterNot { nodeTempList.contains(it.key) }
            }
            // When every node is excluded, one is picked at random from the full map, so an
            // excluded node can still be reused.
            fastestNode = if (delayList.isNotEmpty()) {
                delayList.keys.first()
            } else {
                if (isSocks5Test) socks5Part1DelayList.entries.sortedBy { it.value }
                    .random().key else openPart1DelayList.entries.sortedBy { it.value }.random()
                    .key
            }
            // For socks5, take the first node that accepts a connection on port 2082
            if (!delayList.isEmpty() && isSocks5Test) {
                // Probes TCP port 2082 in delay order with a 1 s connect timeout. If no node
                // accepts, fastestNode stays the lowest-delay node that was not excluded.
                for (node in delayList.entries) {
                    try {
                        Socket().use {
                            it.connect(InetSocketAddress(node.key, 2082), 1000)
                            logD("socket connected")
                            fastestNode = node.key
                        }
                        break
                    } catch (e: Throwable) {
                        logD("socket connect error : ${e.message}")
                    }
                }
            }
            // The ping passed to TestSpeedUtil is the chosen node's entry in nodePart2DelayList,
            // or 40 when the node has no entry.
            try {
                var ping = nodePart2DelayList[fastestNode]
                if (ping == null) ping = 40
                TestSpeedUtil.nodePing = abs(ping).toInt()
                logD("sortResult ip $fastestNode nodePing ${TestSpeedUtil.nodePing}")
            } catch (_: Throwable) {
            }
        }
    } catch (_: Throwable) {
    }
    return fastestNode
}

private suspend fun getNodes(
    id: Int,
    gameId: Int,
    onFailed: () -> Unit,
): Pair<List<List<NodeResult.NodeInfo>>, List<NodeResult.ChildGroup>?> {
    // Both results start empty and are replaced only by non-empty lists, so an empty area_nodes
    // ends the start in startAcc as having no nodes. A null repository result also leaves them
    // empty, without calling onFailed.
    var areaNodes: List<List<NodeResult.NodeInfo>> = emptyList()
    var childGroups: List<NodeResult.ChildGroup>? = null
    try {
        UserRepository().getNodes(
            id,
            gameId
        )?.let { result ->
            when (result) {
                is AkResult.Success -> {
                    result.data?.let {
                        logD("getnodes : ${it}")
                        if (!it.area_nodes.isNullOrEmpty()) it.area_nodes?.let { value ->
                            areaNodes = value
                        }
                        if (!it.child_groups.isNullOrEmpty()) it.child_groups?.let { value ->
                            childGroups = value
                        }
                    }
                }

                is AkResult.Error -> {
                    apiFail("获取节点 api/v2/new_mobile_app/game/get_nodes/v2", "${result.exception.message}", id)
                    onFailed.invoke()
                }
            }
        }
    } catch (e: Throwable) {
        apiFail("获取节点", "${e.message}", id)
        onFailed.invoke()
    }
    return Pair(areaNodes, childGroups)
}

private fun upDateAccProgress() {
    // Resets progress and stage before collecting. The GlobalScope job forwards each tick to
    // AccProgressCollector, adds 0.2 of its own, and cancels itself once progress equals exactly
    // currentStep times 20, such as 20 at stage 1 or 40 at stage 2.
    currentProgress = 0f
    currentStep = 1
    logD("upDateAccProgress")
    updateJob?.cancel()
    updateJob = GlobalScope.launch {
        updateProgressFlow.collect {
            AccProgressCollector.emit(it)
            if (currentProgress == currentStep * 20f) {
                logD("upDateAccProgress currentProgress ${currentProgress} currentStep ${currentStep}")
                updateJob?.cancel()
            } else {
                currentProgress += 0.2f
            }
        }
    }
}

/**结合测速数据和 延迟 */
private suspend fun getAllNodeDelay(
    selectServer: List<List<NodeResult.NodeInfo>>?,
    homeType: Int?,
) {
    // Clears the three maps first, so delays from an earlier session do not mix with this one.
    socks5Part1DelayList.clear()
    openPart1DelayList.clear()
    nodePart2DelayList.clear()

    // 准备异步任务
    val tasks = mutableListOf<Deferred<Unit>>()
    // Phase one pings one random node per group five times on UDP port 8000, 500 ms apart, over a
    // socket with a 1 s timeout. The average round trip, keyed by group index, ranks the groups.
    val teamSpeedList = mutableMapOf<Int, Long>()

    val teamSpeedTasks = mutableListOf<Deferred<Unit>>()
    // 要先测速，选择速度快的一组服务器
    selectServer?.forEachIndexed { index, nodes ->
        teamSpeedTasks.add(
            MainScope().async(Dispatchers.IO) {
                val nodeDelay = nodes.random()

                val ports: MutableList<Long> = mutableListOf()
                val senderDataJobs: MutableList<Deferred<Boolean>> = mutableListOf()
                val sock = DatagramSocket()
                sock.soTimeout = 1000
                val sendData = "1".toByteArray()
                val sendPacket = DatagramPacket(
                    sendData,
                    sendData.size,
                    InetAddress.getByName(nodeDelay.ip),
                    8000
                )
                repeat(5) {
                    senderDataJobs.add(MainScope().async(Dispatchers.IO) {
                        allNodeDelayPing(sock, sendPacket, ports)
                    })
                    delay(500)
                }
                senderDataJobs.forEach {
                    it.await()
                }
                sock.close()
                val average = ports.toList().average().toLong()
                synchronized(teamSpeedList) { teamSpeedList[index] = average }
            }
        )
    }
    teamSpeedTasks.forEach {
        it.await()
    }
    logD("teamSpeed : " + teamSpeedList)
    // The lowest average wins; startAcc only calls this with at least one group, which first()
    // needs. A probe task that throws propagates through await and ends this method inside
    // startAcc's runCatching.
    val fastestTeamIndex = teamSpeedList.entries.sortedBy { it.value }.first().key
    logD("fastestTeamIndex : " + fastestTeamIndex)

    // Phase two pings every node in the winning group the same way, all in parallel.
    selectServer?.get(fastestTeamIndex)?.let { nodes ->
        nodes.forEachIndexed { _, nodeDelay ->
            tasks.add(MainScope().async(Dispatchers.IO) {
                try {
                    val ports: MutableList<Long> = mutableListOf()
                    val senderDataJobs: MutableList<Deferred<Boolean>> = mutableListOf()
                    val sock = DatagramSocket()
                    sock.soTimeout = 1000
                    val sendData = "1".toByteArray()

                    val sendPacket = DatagramPacket(
                        sendData,
                        sendData.size,
                        InetAddress.getByName(nodeDelay.ip),
                        8000
                    )
                    repeat(5) {
                        senderDataJobs.add(MainScope().async(Dispatchers.IO) {
                            allNodeDelayPingLogged(sock, sendPacket, nodeDelay, ports)
                        })
                        delay(500)
                    }
                    sock.close()
                    senderDataJobs.forEach {
                        it.await()
                    }

                    // The UDP average goes into the OpenVPN map when mobile_accel_mode starts with
                    // open, into the socks5 map when it starts with socks, and into both for all.
                    // nodePart2DelayList instead holds the server-reported delay, which is 2000
                    // when absent and 0 for home_type 1.
                    val average = ports.toList().average().toLong()
                    val delay = nodeDelay.delay?.toLong() ?: 2000L
                    logD("average ip:${nodeDelay.host_name} udp-delay : $average  delay:$delay")
                    synchronized(nodePart2DelayList) { nodePart2DelayList[nodeDelay.ip.toString()] = if (homeType == 1) 0 else delay }
                    if (nodeDelay.mobile_accel_mode?.startsWith("open") == true || nodeDelay.mobile_accel_mode?.startsWith(
                            "all") == true
                    ) {
                        synchronized(openPart1DelayList) { openPart1DelayList[nodeDelay.ip.toString()] = average }
                    }
                    if (nodeDelay.mobile_accel_mode?.startsWith("socks") == true || nodeDelay.mobile_accel_mode?.startsWith(
                            "all") == true
                    ) {
                        synchronized(socks5Part1DelayList) { socks5Part1DelayList[nodeDelay.ip.toString()] = average }
                    }
                } catch (e: Exception) {
                    // 测速失败时使用默认延迟
                    val delay = nodeDelay.delay?.toLong() ?: 2000L
                    // On any failure the node still enters its maps with a fixed 1000, so it stays
                    // selectable but ranks behind most nodes that replied within the 1 s timeout.
                    synchronized(nodePart2DelayList) { nodePart2DelayList[nodeDelay.ip.toString()] = if (homeType == 1) 0 else delay }

                    if (nodeDelay.mobile_accel_mode?.startsWith("open") == true || nodeDelay.mobile_accel_mode?.startsWith(
                            "all") == true
                    ) {
                        synchronized(openPart1DelayList) { openPart1DelayList[nodeDelay.ip.toString()] = 1000 }
                    }
                    if (nodeDelay.mobile_accel_mode?.startsWith("socks") == true || nodeDelay.mobile_accel_mode?.startsWith(
                            "all") == true
                    ) {
                        synchronized(socks5Part1DelayList) { socks5Part1DelayList[nodeDelay.ip.toString()] = 1000 }
                    }
                }
            })
        }
    }

    tasks.forEach {
        it.await()
    }
    logD("average socks5Part1DelayList : " + socks5Part1DelayList)
    logD("average openPart1DelayList : " + openPart1DelayList)
}

// open
@SuppressLint("CheckResult")
internal fun startOpenvpnService(
    ip: String,
    name: String,
    pass: String,
    pk: String,
    gameId: Int
){
    // Builds the status callbacks, then starts the tunnel on a GlobalScope coroutine limited to
    // the listed packages.
    openRetryTimes = 0
    val openStatusCallback: OpenVpnClient.StatusCallback?.() -> Unit = {
        this?.setOnConnected {
                // success
            lastAccSuccessTime = System.currentTimeMillis()

            // On connect it sets up the notification and ping monitoring with the chosen node,
            // sets progress to 1000 and Success, and clears the start guard so a later start is
            // allowed.
            initAccNotification(MainActivity.mainActivity!!)
            TestSpeedUtil.startPing(false)
            TestSpeedUtil.nodeInfo = node
            currentProgress = 1000F
            accState.value = AccState.Success

            isStartAcc = false

            addBuriedPointEventV2(
                "boost_result", toJsonString(
                    mapOf(
                        "isSuccess" to true,
                        "game_name" to (accGameDetail?.game_name.toString()),
                        "game_id" to (accGameDetail?.game_id.toString()),
                        "area_name" to (selectServer.value?.zh_name.toString()),
                        "area_id" to (selectServer.value?.id.toString()),
                        "node_name" to node?.name.plus(" ").plus(node?.ip),
                        "node_id" to (node?.id.toString()),
                        "acc_mode" to "open"
                    )
                )
            )
            addSensorsEventV2(
                "APPAcc_Process",
                mapOf(
                    "mode" to UserInfo.accMode,
                    "gameid" to accGameDetail?.game_id.toString(),
                    "gameName" to accGameDetail?.game_name.toString(),
                    "gametype" to accGameDetail?.game_type.toString(),
                    "gameserver" to selectServer.value!!.zh_name,
                    "localnode" to "",
                    "result" to "1",
                    "acc_process_time" to ((System.currentTimeMillis() - acc_process_time) / 1000)
                )
            )

        }
        this?.setOnConnecting {
            logD("open onConnecting $ip")
        }

        this?.setOnStopped {
            // Ignored once the state is Fail, so a stop issued by stopVpnService or by the retry
            // limit below is not reported again as a disconnect.
            if ((accState.value != AccState.Fail)) {
                logD("open onStopped $ip")
                accStopped = true
                isStartAcc = false
                TestSpeedUtil.stopPing()
                handleNode(ip)
                closeAccNotification()

                accState.value = AccState.Fail

                addSensorsEventV2(
                    "APPAcc_finish",
                    mapOf(
                        "mode" to UserInfo.accMode,
                        "type" to "当次停止加速上报",
                        "network" to Netstr,
                        "gameid" to accGameDetail?.game_id.toString(),
                        "gameName" to accGameDetail?.game_name.toString(),
                        "gametype" to accGameDetail?.game_type.toString(),
                        "gameserver" to selectServer.value!!.zh_name,
                        "ACCtimes" to accTime.value.toString(),
                        "delay" to TestSpeedUtil.averagePing.toString()
                    )
                )
                addBuriedPointEventV2(
                    "boost_stop", toJsonString(
                        mapOf(
                            "game_name" to (accGameDetail?.game_name.toString()),
                            "game_id" to (accGameDetail?.game_id.toString()),
                            "area_name" to (selectServer.value?.zh_name.toString()),
                            "area_id" to (selectServer.value?.id.toString()),
                            "node_name" to node?.name.plus(" ").plus(node?.ip),
                            "node_id" to (node?.id.toString()),
                            "acc_mode" to "open"
                        )
                    )
                )
            }
        }

        this?.setReConnecting {
            logD("open reConnecting $ip")
            // On the second reconnect attempt the session is marked failed and the tunnel is
            // stopped.
            openRetryTimes++
            //重连达到两次主动断开加速
            if(openRetryTimes >= 2){
                accStopped = true
                accState.value = AccState.Fail
                TestSpeedUtil.stopPing()
                OpenVpnClient.stopVpn()
            }
        }

        this?.setOnTimeChange { sec ->
            val s = sec.toInt()
            // The callback carries elapsed seconds. The notification shows them formatted, and
            // addTimeBp runs at 1, 2, 3, 4, 5, 10, 15, 20 and 30 minutes.
            accTime.value = s

            updateAccNotification(
                "正在为您加速",
                "加速时长:" + timerFormatChinese(s)
            )

            //在指定时长节点上报时长bp
            if (s == 60 || s == 120 || s == 180 || s == 240 || s == 300 || s == 600 || s == 900||s == 1200||s == 1800) {
                addTimeBp(s)
            }
        }
    }

    // 启动逻辑放入协程
    GlobalScope.launch {
        // Packages routed through OpenVpnClient are a fixed set of system and services packages,
        // each comma-separated entry of pk, and any extra package configured for this gameId.
        // Example: pk "a,b" adds a and b, while an empty pk adds one empty string.
        var appList = hashSetOf<String>(
            "com.android.systemui",
            "com.android.networkstack.inprocess",
            "com.google.android.gms",
            "com.google.android.gsf",
            "com.hihonor.trustspace"
        )
        try {
            val packageNameList = pk.split(",")
            packageNameList.forEach {
                appList.add(it)
            }
        } catch (e: Exception) {
        }
        AkMainViewModel.plusPackageList?.let {
            it.forEach {plusPackage->
                if(plusPackage.gameId.toInt() == gameId){
                    appList.add(plusPackage.packageName)
                }
            }
        }
        try {
            // Credentials are sent only when MainActivity.openAuth is set; otherwise the user name
            // and password are empty.
            if (MainActivity.openAuth) {
                OpenVpnClient.startOpenVpn(
                    appList, ip, name, pass, openStatusCallback
                )
            }else{
                OpenVpnClient.startOpenVpn(
                    appList, ip, "", "", openStatusCallback
                )
            }
        }catch (e:Exception){
            // If starting the tunnel throws, the session is marked failed and ping monitoring
            // stops.
            accStopped = true
            accState.value = AccState.Fail
            TestSpeedUtil.stopPing()
        }
    }
}

// Starts the SOCKS client for the game's packages, wires up the connection callbacks
// and starts the periodic report jobs.
fun startVpnService(
    ip: String,
    name: String,
    pass: String,
    pk: String,
    gameId: Int,
    isFake: Boolean,
    is_speed_gp: Boolean = false,
    accSelf: Boolean = false
) {
    MainScope().launch {
        try {
            // Cancels the previous session's report loops before building the new package list.
            reportJob?.cancel()
            reportJob2?.cancel()
            // The client takes packages one per line. Example: pk "a,b" with accSelf true and
            // is_speed_gp false gives a, b, any extra packages for this game, a fixed extra
            // package and this app's own package.
            var tempPk = pk.replace(",", "\n")
            AkMainViewModel.plusPackageList?.forEach {
                if (it.gameId.toInt() == gameId) {
                    tempPk += "\n${it.packageName}"
                }
            }
            tempPk += "\n${"com.hihonor.trustspace"}"
            if (accSelf) {
                tempPk += "\n${App.CONTEXT.packageName}"
            }
            if (is_speed_gp) {
                tempPk += "\n${"com.android.vending"}"
            }
            "tempPk : $tempPk".logD()
            Client.startService(ip, name, pass, tempPk, isFake = isFake)
            // Waits 100 ms after starting the service before binding to it.
            delay(100)
            try {
                // Binding installs the callbacks. onConnected mirrors the OpenVPN connect path,
                // and it also clears hasUploadStop for the new connection.
                Client.bindService { callback ->
                    callback.onConnected = {
                        hasUploadStop = false
                        lastAccSuccessTime = System.currentTimeMillis()
                        TestSpeedUtil.nodeInfo = node
                        TestSpeedUtil.startPing(false)
                        currentProgress = 1000f
                        accState.value = AccState.Success
                        isStartAcc = false
                        addBuriedPointEventV2(
                            "boost_result",
                            toJsonString(
                                mapOf(
                                    "isSuccess" to true,
                                    "game_name" to accGameDetail?.game_name.toString(),
                                    "game_id" to accGameDetail?.game_id.toString(),
                                    "area_name" to selectServer.value?.zh_name.toString(),
                                    "area_id" to selectServer.value?.id.toString(),
                                    "node_name" to "${node?.name} ${node?.ip}",
                                    "node_id" to node?.id.toString(),
                                    "acc_mode" to "s5"
                                )
                            )
                        )
                        addSensorsEventV2(
                            "APPAcc_Process",
                            mapOf(
                                "mode" to UserInfo.accMode,
                                "gameid" to (accGameDetail?.game_id).toString(),
                                "gameName" to (accGameDetail?.game_name).toString(),
                                "gametype" to accGameDetail?.game_type.toString(),
                                "gameserver" to selectServer.value!!.zh_name,
                                "localnode" to "",
                                "result" to "1",
                                "acc_process_time" to ((System.currentTimeMillis() - acc_process_time) / 1000)
                            )
                        )
                        MainActivity.mainActivity!!.initAccNotification()
                    }
                    callback.onConnecting = {

                    }
                    // A stop while the state is not Fail shows a toast when showTwitchStopTips is
                    // set, flags the node through handleNode and clears the guard. The finish
                    // report, closing the notification and the Fail state happen only once per
                    // connection, through hasUploadStop.
                    callback.onStopped = {
                        if (accState.value != AccState.Fail) {
                            if (showTwitchStopTips) {
                                "加速断开，掉宝已停止".toast()
                            }
                            handleNode(ip)
                            accStopped = true
                            isStartAcc = false
                            if (!hasUploadStop) {
                                addSensorsEventV2(
                                    "APPAcc_finish",
                                    mapOf(
                                        "gameid" to (accGameDetail?.game_id).toString(),
                                        "mode" to UserInfo.accMode,
                                        "type" to "当次停止加速上报",
                                        "network" to Netstr,
                                        "gameName" to (accGameDetail?.game_name).toString(),
                                        "gametype" to accGameDetail?.game_type.toString(),
                                        "gameserver" to selectServer.value!!.zh_name,
                                        "ACCtimes" to "${accTime.value}",
                                        "delay" to TestSpeedUtil.averagePing.toString()
                                    )
                                )
                                TestSpeedUtil.stopPing()
                                closeAccNotification()
                                accState.value = AccState.Fail
                                addBuriedPointEventV2(
                                    "boost_stop",
                                    toJsonString(
                                        mapOf(
                                            "game_name" to accGameDetail?.game_name.toString(),
                                            "game_id" to accGameDetail?.game_id.toString(),
                                            "area_name" to selectServer.value?.zh_name.toString(),
                                            "area_id" to selectServer.value?.id.toString(),
                                            "node_name" to "${node?.name} ${node?.ip}",
                                            "node_id" to node?.id.toString(),
                                            "acc_mode" to "s5"
                                        )
                                    )
                                )
                                hasUploadStop = true
                            }
                        }
                    }
                    // Unlike the OpenVPN path, each tick is also passed to uploadAccTime.
                    callback.onTimeChange = { timer ->
                        accTime.value = timer.toInt()
                        updateAccNotification(
                            "正在为您加速", "加速时长:${
                                timerFormatChinese(
                                    timer.toInt()
                                )
                            }"
                        )
                        uploadAccTime(timer.toInt())
                    }
                    // Client events: block_ip adds the address to nodeTempList. reportIp is
                    // forwarded only when the heartbeat's event_ctl State is 1 or
                    // MainActivity.uploadIp is set, reportCODAddr is always forwarded, and any
                    // other key is logged with its source and extra.
                    callback.onGetEvent = { key, msg, source, extra ->
                        when (key) {
                            "block_ip" -> {
                                nodeTempList.add(msg)
                            }

                            "reportIp" -> {
                                if ((heartBeatResult != null && heartBeatResult!!.event_ctl != null && heartBeatResult!!.event_ctl!!.State == 1) ||
                                    MainActivity.uploadIp
                                ) {
                                    try {
                                        val job = MainScope().launch {
                                            reportIp(msg)
                                        }
                                        job.invokeOnCompletion { this@launch.cancel() }
                                    } catch (e: Exception) {

                                    }
                                }
                            }

                            "reportCODAddr" -> {
                                try {
                                    val job = MainScope().launch {
                                        reportCodAddr(msg)
                                    }
                                    job.invokeOnCompletion { this@launch.cancel() }
                                } catch (e: Exception) {

                                }
                            }

                            else -> {
                                addBuriedPointEventV2(
                                    "boost_master_log",
                                    toJsonString(mapOf(key to msg)),
                                    source,
                                    extra
                                )
                            }
                        }
                    }
                }
                // Both report loops start after binding and run on IO until the next
                // startVpnService call cancels them.
                reportJob = MainScope().launch(Dispatchers.IO) {
                    reportLoop()
                }
                reportJob2 = MainScope().launch(Dispatchers.IO) {
                    reportLoop2()
                }
            } catch (e: Exception) {
                // A bind failure marks the session failed and stops ping monitoring; so does the
                // outer catch below.
                accStopped = true
                accState.value = AccState.Fail
                TestSpeedUtil.stopPing()
            }
        } catch (e: Exception) {
            accStopped = true
            accState.value = AccState.Fail
            TestSpeedUtil.stopPing()
        }
    }
}

// tun2socks events: reportIp goes to reportIpFlow, reportCODAddr to codUploadFlow; the report loops collect them.
private fun reportIp(msg: String) {
    MainScope().launch(block = ReportIpEmitter(msg))
}

private fun reportCodAddr(msg: String) {
    MainScope().launch(block = CodUploadEmitter(msg))
}

private suspend fun reportLoop() {
    collectReportIp()
}

private suspend fun reportLoop2() {
    // coroutineScope suspends until every coroutine started inside CodUploadCollecting has
    // finished, so reportJob2 stays active while they run.
    coroutineScope(CodUploadCollecting())
}

/**
 * Returns 1 when ip falls inside any listed CIDR block and 0 otherwise, including for an empty
 * list; every entry is checked even after a match.
 */
internal fun isContainsIp(ipList: List<String>, ip: String): Int {
    var bb = 0
    for (ms in ipList) {
        val ipString = ms
        if (isInRange(ip, ipString)) {
            bb = 1
        }
    }
    logD("isContainsIp $bb")
    return bb
}

private fun isInRange(ip: String, cidr: String): Boolean {
    // Both addresses must be dotted quads and cidr must carry a /prefix; anything else throws from
    // toInt or from the index access.
    val ips = ip.split("\\.".toRegex(), 0).dropLastWhile { it.isEmpty() }.toTypedArray()
    var ipAddr =
        ips[0].toInt().shl(24) or (ips[1].toInt().shl(16)) or (ips[2].toInt().shl(8)) or ips[3].toInt()
    // The greedy pattern strips everything up to the last slash, leaving only the prefix length.
    val type = cidr.replace(".*/".toRegex(), "").toInt()
    // A /0 prefix matches every address; a shift by 32 would leave all bits set
    var mask = if (type == 0) 0 else -1 shl (32 - type)
    val cidrIp = cidr.replace("/.*".toRegex(), "")
    val cidrIps = cidrIp.split("\\.".toRegex(), 0).dropLastWhile { it.isEmpty() }.toTypedArray()
    var cidrIpAddr =
        cidrIps[0].toInt().shl(24) or (cidrIps[1].toInt().shl(16)) or (cidrIps[2].toInt()
            .shl(8)) or cidrIps[3].toInt()
    logD("isContainsIp ${(ipAddr and mask) == (cidrIpAddr and mask)}")
    return (ipAddr and mask) == (cidrIpAddr and mask)
}

fun updateTransBall() {
    // Calls the use-transfer-ball endpoint and, when the reply carries remind_count, passes it to
    // TransBallManager; errors and exceptions are dropped.
    val job1 = MainScope().launch {
        try {
            val t = UserRepository().useTransBall()

            when (t) {
                is AkResult.Success -> {
                    val r = t.data as UseTransballRespData?
                    val tn = r?.remind_count
                    if (tn != null) {
                        TransBallManager.updateTransNum(tn)
                    }
                }
                is AkResult.Error -> {
                    t.exception.message
                }
                else -> {

                }
            }
        } catch (_: Exception) {
        }
    }
    job1.invokeOnCompletion  {
        job1.cancel()
    }
}

suspend fun stopVpnService() {

    TransBallManager.stopTransService()

    // Fail is set before either engine stops, so their onStopped callbacks skip the disconnect
    // reports. After 400 ms the state returns to Init with accStopped false, ready for the next
    // start.
    accState.value = AccState.Fail
    Client.stopService()
    OpenVpnClient.stopVpn()


    accStopped = false

    delay(400)
    accState.value = AccState.Init
    closeAccNotification()
    TestSpeedUtil.stopPing()
}

fun getNetSting() {
    // Classifies connectivity on an IO coroutine as WiFi plus cellular, WiFi, cellular or none.
    // The label lands in Netstr asynchronously, so a finish report sent before this finishes
    // carries the previous label.
    MainScope().launch (Dispatchers.IO){
        try {
            if (NetworkUtils.isWifiAvailable() && NetworkUtils.getMobileDataEnabled()) {
                Netstr = "WiFi + 蜂窝"
            } else {
                if (NetworkUtils.isWifiAvailable()) {
                    Netstr = "WiFi"
                } else {
                    if (NetworkUtils.getMobileDataEnabled()) {
                        Netstr = "蜂窝"
                    } else {
                        Netstr = "没有网络"
                    }
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
            logD("error : ${e.message}")
        }
    }


}


private fun addTimeBp(time: Int) {

}

/**
 * Groups speed-test results in child together with an update time.
 */
data class SpeedTestItem(
    var child: List<SpeedTestBean> = emptyList(),
    var updatetime: Int = 0
)

/**
 * Its nested SpeedTestItem shares a simple name with the top-level SpeedTestItem, so code must
 * write SpeedTestBean.SpeedTestItem to reach the nested one.
 */
sealed class SpeedTestBean {
    /**
     * One test result: a packet-loss count, ping and load speed as strings, and a BigDecimal that
     * defaults to zero.
     */
    data class SpeedTestItem(
        var pktloss: Int = 0,
        var ping: String = "",
        var loadspeed: String = "",
        var Setud: BigDecimal = BigDecimal("0")
    ) : SpeedTestBean()
}
