package com.peldelin.jiasuqi.gameboost.viewmodel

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

//加速状态流
private val accState: MutableStateFlow<AccState> = MutableStateFlow(AccState.Init)

//是否停止加速
private var accStopped = false

//选中的服务器
private lateinit var selectServer: MutableState<ServerData.Server>
private lateinit var codIpList: MutableList<String>

//当前加速的游戏数据
private var accGameDetail: ServerData? = null

//加速时间
private var acc_process_time: Long = 0

//当前节点
private var node: NodeResult.NodeInfo? = null

private fun accFail(gameData: ServerData?, error: String, nodeStr: String = "") {
    // Each report is wrapped so a reporting failure still lets the state change below run.
    runCatching {
        addBuriedPointEventV2("boost_result",
            mapOf("isSuccess" to false,
                "error" to error,
                "game_name" to gameData?.game_name.toString(),
                "game_id" to gameData?.game_id.toString(),
                "node_name" to node?.name + " " + node?.ip,
                "node_id" to node?.id.toString()).toJsonString())
    }
    runCatching{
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
    accState.value = AccState.Fail
    accStopped = true
}


fun getCodIpList(): MutableList<String> {
    // Throws if called before codIpList has been assigned.
    return codIpList
}

//获取延迟最小的子节点
private suspend fun getChildNodeDelay(
    childNodeList: List<NodeResult.ChildGroup>, masterNodeIp: String
) {
    val coroutines = mutableListOf<Deferred<Unit>>()
    for (node in childNodeList) {
        for (childNode in node.nodes) {
            val job = MainScope().async(Dispatchers.IO) {
                val delayTime = ArrayList<Long>()
                val pingCoroutine = mutableListOf<Deferred<Unit>>()
                DatagramSocket()
                    .apply {
                        // Each receive waits at most 1 s; a timeout throws and runCatching drops
                        // that sample.
                        soTimeout = 1000
                    }
                    .run {
                        val sendData = "1".toByteArray()
                        val packet = DatagramPacket(
                            sendData, sendData.size, InetAddress.getByName(childNode.ip), 8000
                        )
                        // Five probes go out 500 ms apart on one socket, and every child node is
                        // probed in parallel.
                        repeat(5) {
                            val pingJob: Deferred<Unit> = MainScope().async(Dispatchers.IO) {
                                // one round trip; a lost or timed-out reply is left out of the average
                                val startTime = System.currentTimeMillis()
                                runCatching {
                                    this@run.send(packet)
                                    this@run.receive(DatagramPacket(ByteArray(1024), 1024))
                                    // The five probes run at once on IO threads and share this
                                    // list, so adds are locked.
                                    synchronized(delayTime) {
                                        delayTime.add(System.currentTimeMillis() - startTime)
                                    }
                                }
                            }
                            pingCoroutine.add(pingJob)
                            delay(500)
                        }
                        // This runs about 2.5 s after the first probe, while later receives may
                        // still be waiting; a receive cut off by the close throws and its sample
                        // is dropped.
                        close()
                    }
                pingCoroutine.forEach { it.await() }
                // If every reply is lost, the average of the empty list is NaN, which toLong turns
                // into 0.
                childNode.testDelay = delayTime.toList().average().toLong()
            }
            coroutines.add(job)
        }
    }
    coroutines.forEach {
        it.await()
    }
    groups@ for (node in childNodeList) {
        // Lowest delay comes first, so the first node whose IP differs from the master wins.
        for (childNode in node.nodes.sortedBy { it.testDelay }) {
            //如果最快节点就是主节点，就不用切换子节点，排除主节点ip
            if (childNode.ip != masterNodeIp) {
                node.fastestNode = childNode.ip ?: ""
                logD("fastestNode  : " + node.fastestNode)
                continue@groups
            }
        }
        // Reached only when a group has no node besides the master IP, including an empty group.
        throw NoSuchElementException("Collection contains no element matching the predicate.")
    }
}

private fun apiFail(apiName: String, error: String, gameId: Int) {
    addBuriedPointEventV2(
        "boost_master_log",
        mapOf(
            "error" to "${apiName}接口错误 :$error"
        ).toJsonString()
    )
    // Errors about running out of time or about watching ads are not sent as sensor events.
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
