/*
 * Reports a failed acceleration attempt to two analytics events, then marks acceleration as failed
 * and stopped. Both reports read shared state (node, selectServer, acc_process_time) and run
 * before accState and accStopped are changed.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

// Stays out of the build: the second accFail body (AccGame.kt builds AccGame.2's, which its callers use).

import androidx.compose.runtime.MutableState
import com.peldelin.jiasuqi.gameboost.mode.NodeResult
import com.peldelin.jiasuqi.gameboost.mode.ServerData
import com.peldelin.jiasuqi.gameboost.util.UserInfo
import com.peldelin.jiasuqi.gameboost.util.addBuriedPointEventV2
import com.peldelin.jiasuqi.gameboost.util.addSensorsEventV2
import com.peldelin.jiasuqi.gameboost.util.logD
import com.peldelin.jiasuqi.gameboost.util.toJsonString
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.util.NoSuchElementException
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow


private fun accFail(gameData: ServerData?, error: String, nodeStr: String = "") {
    runCatching {
        // A null gameData or node still yields a value here, because toString and string
        // concatenation on nulls produce the text "null".
        addBuriedPointEventV2("boost_result",
            mapOf("isSuccess" to false,
                "error" to error,
                "game_name" to gameData?.game_name.toString(),
                "game_id" to gameData?.game_id.toString(),
                "node_name" to node?.name + " " + node?.ip,
                "node_id" to node?.id.toString()).toJsonString())
    }
    runCatching{
        // Result code "2" marks this as a failure. acc_process_time is reported as the
        // milliseconds since acc_process_time divided by 1000.
        addSensorsEventV2(
            "APPAcc_Process", mapOf(
                "mode" to UserInfo.accMode,
                "gameid" to gameData?.game_id.toString(),
                "gameName" to gameData?.game_name.toString(),
                "gametype" to gameData?.game_type.toString(),
                "gameserver" to selectServer.value?.zh_name.toString(),
                "localnode" to nodeStr,
                "result" to "2",
                "errorcode" to error,
                "acc_process_time" to (System.currentTimeMillis() - acc_process_time) / 1000,
            )
        )
    }
    // runCatching swallows any exception from either report, so this state change and accStopped
    // are always reached.
    accState.value = AccState.Fail
    accStopped = true
}
