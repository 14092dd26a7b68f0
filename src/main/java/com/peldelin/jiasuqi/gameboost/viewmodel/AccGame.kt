package com.peldelin.jiasuqi.gameboost.viewmodel

import androidx.compose.runtime.mutableStateOf
import com.peldelin.jiasuqi.gameboost.mode.GameDetailResp
import com.peldelin.jiasuqi.gameboost.mode.NodeResult
import com.peldelin.jiasuqi.gameboost.mode.ServerData
import com.peldelin.jiasuqi.gameboost.ui.screen.MainActivity
import com.peldelin.jiasuqi.gameboost.util.UserInfo
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flow

var isStartAcc = false
var isFake = false
var needAccSelf = false
var acc_process_time: Long = 0L
var node: NodeResult.NodeInfo? = null
var accGameDetail: ServerData? = null
var accGameDetailResp: GameDetailResp? = null

private var accStopped = false

private var hasUploadStop = false

private var reportJob: Job? = null
private var reportJob2: Job? = null

private var updateJob: Job? = null

val accState = MutableStateFlow<AccState>(AccState.Init)

val currentMode = mutableStateOf(UserInfo.accMode)
val accTime = mutableStateOf(0)
val accGameId = mutableStateOf(0)

val selectServer = mutableStateOf<ServerData.Server?>(null) //当前选中的服务器

//记录节点ip和端口
val nodeTempList = mutableSetOf<String>();


private var openRetryTimes = 0

var lastAccSuccessTime = System.currentTimeMillis();

var startGameImmediately = UserInfo.startGameImmediately

val codIpList = mutableListOf<String>()

private var currentProgress = 0f

/**
 * 更新进度条flow
 */
val updateProgressFlow: Flow<Boolean> = flow {
    // The first tick waits like the rest, so progress starts moving 20 ms after collection begins.
    delay(20)
    while (true) {
        // Below 900 the bar gains 3 per 20 ms tick, reaching 903 after 301 ticks (about 6 s).
        // Above that it gains 1.5 per tick only once step 3 is reached, and otherwise holds.
        when (getCurrentProgress()) {
            in 0f..900f -> {
                setCurrentProgress(getCurrentProgress() + 3f) //第一阶段 1-900 连取值到900  第二阶段 901-1000 受连续生成结果控制
                emit(true)
            }

            in 901f..1000f -> {
                if (getCurrentStep() == 3) {
                    setCurrentProgress(getCurrentProgress() + 1.5f) //第一阶段 1-900 连取值到900  第二阶段 901-1000 受连续生成结果控制
                    emit(true)
                }
            }
        }
        delay(20)
    }
}

private var currentStep = 1   //当前阶段

private fun handleNode(ip: String) {
    // Records the ip only when the time since the last successful acceleration lies strictly
    // between the two MainActivity limits. Those limits are given in seconds and compared in
    // milliseconds.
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

private var Netstr = ""
