package com.peldelin.jiasuqi.gameboost.viewmodel

import android.annotation.SuppressLint
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.peldelin.jiasuqi.gameboost.mode.NodeResult
import com.peldelin.jiasuqi.gameboost.mode.ServerData
import com.peldelin.jiasuqi.gameboost.ui.screen.MainActivity
import com.peldelin.jiasuqi.gameboost.util.addBuriedPointEventV2
import com.peldelin.jiasuqi.gameboost.util.addSensorsEventV2
import com.peldelin.jiasuqi.gameboost.util.closeAccNotification
import com.peldelin.jiasuqi.gameboost.util.initAccNotification
import com.peldelin.jiasuqi.gameboost.util.logD
import com.peldelin.jiasuqi.gameboost.util.timerFormatChinese
import com.peldelin.jiasuqi.gameboost.util.toJsonString
import com.peldelin.jiasuqi.gameboost.util.updateAccNotification
import com.peldelin.jiasuqi.gameboost.util.TestSpeedUtil
import com.peldelin.jiasuqi.gameboost.util.UserInfo
import com.quatator.openlibrary.openvpn.OpenVpnClient
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow

private val accTime = mutableStateOf(0)

// 记录开始加速的时间
private var acc_process_time = 0L

// 当前进度
private var currentProgress = 0f

private var Netstr:String? = "unknown"
private var accGameDetail: ServerData? = null

private var node: NodeResult.NodeInfo? = null

val accState = MutableStateFlow<AccState>(AccState.Init)

private val selectServer: MutableState<ServerData.Server?> = mutableStateOf(null)
var accStopped: Boolean = false
var reportJob: Job? = null
var reportJob2: Job? = null
private var lastAccSuccessTime: Long = 0

val reportIpFlow = MutableSharedFlow<String>(extraBufferCapacity = 64)
val codUploadFlow = MutableSharedFlow<String>(extraBufferCapacity = 64)
val codIpListUploaded = mutableSetOf<String>()

private var isStartAcc: Boolean = false

private var openRetryTimes:Int = 0
// open
@SuppressLint("CheckResult")
internal fun startOpenvpnService(
    ip: String,
    name: String,
    pass: String,
    pk: String,
    gameId: Int
){
    openRetryTimes = 0
    // Every handler is registered through a safe call, so a null callback receiver registers
    // nothing and the session gets no status updates.
    val openStatusCallback: OpenVpnClient.StatusCallback?.() -> Unit = {
        this?.setOnConnected {
                // success
            lastAccSuccessTime = System.currentTimeMillis()

            // MainActivity.mainActivity must be set before a connection succeeds.
            initAccNotification(MainActivity.mainActivity!!)
            TestSpeedUtil.startPing(false)
            TestSpeedUtil.setNodeInfo(node)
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
            // Elapsed time is in whole seconds, for example 4500 ms gives 4. selectServer must be
            // set here or the non-null assertion throws.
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
            // The Fail check makes the stop report run once per session; the reconnect limit and a
            // failed start both set Fail first, so their stops are not reported as a normal stop.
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
            // Stored seconds are later sent as ACCtimes in the stop report.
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
        // These system packages are always in the set with the game packages; as a set, duplicates
        // from pk or the plus list collapse.
        var appList = hashSetOf<String>(
            "com.android.systemui",
            "com.android.networkstack.inprocess",
            "com.google.android.gms",
            "com.google.android.gsf",
            "com.hihonor.trustspace"
        )
        try {
            // Splitting an empty pk gives one empty string, so an empty entry is added to the set.
            val packageNameList = pk.split(",")
            packageNameList.forEach {
                appList.add(it)
            }
        } catch (e: Exception) {
        }
        // Extra packages are added only for entries whose gameId equals this session's gameId.
        AkMainViewModel.plusPackageList?.let {
            it.forEach {plusPackage->
                if(plusPackage.gameId.toInt() == gameId){
                    appList.add(plusPackage.packageName)
                }
            }
        }
        try {
            // Without openAuth the connection is opened with empty username and password.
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
            // A start failure marks Fail without the stop reports or notification cleanup done in
            // onStopped.
            accStopped = true
            accState.value = AccState.Fail
            TestSpeedUtil.stopPing()
        }
    }
}
