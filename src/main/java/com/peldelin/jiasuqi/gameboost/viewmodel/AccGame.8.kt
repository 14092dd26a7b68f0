package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.App
import com.peldelin.jiasuqi.gameboost.twitch.showTwitchStopTips
import com.peldelin.jiasuqi.gameboost.ui.screen.MainActivity
import com.peldelin.jiasuqi.gameboost.ui.screen.uploadAccTime
import com.peldelin.jiasuqi.gameboost.util.TestSpeedUtil
import com.peldelin.jiasuqi.gameboost.util.UserInfo
import com.peldelin.jiasuqi.gameboost.util.addBuriedPointEventV2
import com.peldelin.jiasuqi.gameboost.util.addSensorsEventV2
import com.peldelin.jiasuqi.gameboost.util.closeAccNotification
import com.peldelin.jiasuqi.gameboost.util.initAccNotification
import com.peldelin.jiasuqi.gameboost.util.logD
import com.peldelin.jiasuqi.gameboost.util.timerFormatChinese
import com.peldelin.jiasuqi.gameboost.util.toJsonString
import com.peldelin.jiasuqi.gameboost.util.toast
import com.peldelin.jiasuqi.gameboost.util.updateAccNotification
import com.quatator.sockslibrary.Client
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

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
            // Cancel the previous report loops first so that a restart never leaves two copies of
            // each loop running.
            reportJob?.cancel()
            reportJob2?.cancel()
            // pk is a comma-separated package list that is turned into newline-separated form,
            // e.g. "a,b" becomes "a\nb". The extra packages below are appended one per line.
            var tempPk = pk.replace(",", "\n")
            // Adds the extra packages registered for this gameId. A null list adds nothing.
            AkMainViewModel.plusPackageList?.forEach {
                if (it.gameId.toInt() == gameId) {
                    tempPk += "\n${it.packageName}"
                }
            }
            // Appended on every start, whatever the game.
            tempPk += "\n${"com.hihonor.trustspace"}"
            if (accSelf) {
                // With accSelf, this app's own package is routed through the client too.
                tempPk += "\n${App.CONTEXT.packageName}"
            }
            if (is_speed_gp) {
                // With is_speed_gp, the Play Store package is added to the list.
                tempPk += "\n${"com.android.vending"}"
            }
            "tempPk : $tempPk".logD()
            Client.startService(ip, name, pass, tempPk, isFake = isFake)
            // Binding begins 100 ms after the start request.
            delay(100)
            try {
                Client.bindService { callback ->
                    callback.onConnected = {
                        hasUploadStop = false
                        lastAccSuccessTime = System.currentTimeMillis()
                        TestSpeedUtil.setNodeInfo(node)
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
                    // Connecting events need no handling.
                    callback.onConnecting = {

                    }
                    callback.onStopped = {
                        if (accState.value != AccState.Fail) {
                            if (showTwitchStopTips) {
                                "加速断开，掉宝已停止".toast()
                            }
                            // Runs on every stop that follows a non-failed state, even when the
                            // stop report has already been sent.
                            handleNode(ip)
                            accStopped = true
                            isStartAcc = false
                            // hasUploadStop is cleared in onConnected and set below, so the stop
                            // events and the notification teardown run at most once per
                            // connection.
                            if (!hasUploadStop) {
                                addSensorsEventV2(
                                    "APPAcc_finish",
                                    mapOf(
                                        "gameid" to (accGameDetail?.game_id).toString(),
                                        "mode" to UserInfo.accMode,
                                        "type" to "当次停止加速上报",
                                        "network" to netstr,
                                        "gameName" to (accGameDetail?.game_name).toString(),
                                        "gametype" to accGameDetail?.game_type.toString(),
                                        "gameserver" to selectServer.value!!.zh_name,
                                        "ACCtimes" to "${accTime.value}",
                                        "delay" to TestSpeedUtil.averagePing.toString()
                                    )
                                )
                                TestSpeedUtil.stopPing()
                                closeAccNotification()
                                // Setting Fail here also makes any later onStopped call skip this
                                // whole block.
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
                    callback.onGetEvent = { key, msg, source, extra ->
                        when (key) {
                            "block_ip" -> {
                                // Blocked IPs reported by the client are collected in
                                // nodeTempList.
                                nodeTempList.add(msg)
                            }

                            "reportIp" -> {
                                // IPs are forwarded only when the heartbeat's event_ctl state is 1
                                // or MainActivity.uploadIp is set. Otherwise the event is dropped.
                                if ((heartBeatResult != null && heartBeatResult!!.event_ctl != null && heartBeatResult!!.event_ctl!!.state == 1) ||
                                    MainActivity.uploadIp
                                ) {
                                    try {
                                        // Reporting runs in its own coroutine so the callback
                                        // returns without waiting on it. The try/catch only guards
                                        // launching the coroutine.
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
                                // Any other event key is logged as boost_master_log with the key
                                // mapped to its message.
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
                // The loops run on the IO dispatcher and start only after bindService returns
                // without throwing. They are kept so the next start can cancel them.
                reportJob = MainScope().launch(Dispatchers.IO) {
                    reportLoop()
                }
                reportJob2 = MainScope().launch(Dispatchers.IO) {
                    reportLoop2()
                }
            } catch (e: Exception) {
                // A throw from bindService or from launching the loops marks the start as failed
                // and stops pinging.
                accStopped = true
                accState.value = AccState.Fail
                TestSpeedUtil.stopPing()
            }
        } catch (e: Exception) {
            // Covers failures while building the package list or starting the client, with the
            // same failure handling as above.
            accStopped = true
            accState.value = AccState.Fail
            TestSpeedUtil.stopPing()
        }
    }
}
