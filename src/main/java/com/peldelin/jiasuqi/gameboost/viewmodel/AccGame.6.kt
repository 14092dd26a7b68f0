package com.peldelin.jiasuqi.gameboost.viewmodel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.peldelin.jiasuqi.gameboost.mode.NodeResult
import com.peldelin.jiasuqi.gameboost.mode.ServerData
import com.peldelin.jiasuqi.gameboost.util.logD
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.delay

private val selectServer: MutableState<ServerData.Server?> = mutableStateOf(null)

// 第一部分 socks5 / open 节点的 UDP 测速结果
private val socks5Part1DelayList = mutableMapOf<String, Long>()
private val openPart1DelayList = mutableMapOf<String, Long>()

// 第二部分 节点自带的延迟
private val nodePart2DelayList = mutableMapOf<String, Long>()

/**结合测速数据和 延迟 */
private suspend fun getAllNodeDelay(
    selectServer: List<List<NodeResult.NodeInfo>>?,
    homeType: Int?,
) {
    // Clear results from the previous run so stale nodes are not mixed in.
    socks5Part1DelayList.clear()
    openPart1DelayList.clear()
    nodePart2DelayList.clear()

    // 准备异步任务
    val tasks = mutableListOf<Deferred<Unit>>()
    val teamSpeedList = mutableMapOf<Int, Long>()

    val teamSpeedTasks = mutableListOf<Deferred<Unit>>()
    // 要先测速，选择速度快的一组服务器
    selectServer?.forEachIndexed { index, nodes ->
        teamSpeedTasks.add(
            MainScope().async(Dispatchers.IO) {
                // One randomly picked node stands in for its whole group, so group speed is a
                // single-node sample.
                val nodeDelay = nodes.random()

                val ports: MutableList<Long> = mutableListOf()
                val senderDataJobs: MutableList<Deferred<Unit>> = mutableListOf()
                val sock = DatagramSocket()
                // A receive on this socket gives up after 1000 ms.
                sock.soTimeout = 1000
                val sendData = "1".toByteArray()
                val sendPacket = DatagramPacket(
                    sendData,
                    sendData.size,
                    InetAddress.getByName(nodeDelay.ip),
                    8000
                )
                // Five probes, started 500 ms apart, share one socket and one ports list. Each
                // group's run takes at least 2.5 s.
                repeat(5) {
                    senderDataJobs.add(MainScope().async(Dispatchers.IO) {
                        teamProbe(sock, sendPacket, ports)
                    })
                    delay(500)
                }
                senderDataJobs.forEach {
                    it.await()
                }
                sock.close()
                // If no probe added a value, average() is NaN and toLong() turns it into 0, so
                // that group sorts first.
                val average = ports.toList().average().toLong()
                teamSpeedList[index] = average
            }
        )
    }
    teamSpeedTasks.forEach {
        it.await()
    }
    logD("teamSpeed : " + teamSpeedList)
    // Lowest group average wins. If no group was measured, for example when selectServer is null
    // or empty, first() throws NoSuchElementException.
    val fastestTeamIndex = teamSpeedList.entries.sortedBy { it.value }.first().key
    logD("fastestTeamIndex : " + fastestTeamIndex)

    // fastestTeamIndex is a position in selectServer, and only that group is probed per node.
    selectServer?.get(fastestTeamIndex)?.let { nodes ->
        nodes.forEachIndexed { _, nodeDelay ->
            tasks.add(MainScope().async(Dispatchers.IO) {
                try {
                    val ports: MutableList<Long> = mutableListOf()
                    val senderDataJobs: MutableList<Deferred<Unit>> = mutableListOf()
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
                            nodeProbe(sock, sendPacket, nodeDelay, ports)
                        })
                        delay(500)
                    }
                    sock.close()
                    senderDataJobs.forEach {
                        it.await()
                    }

                    val average = ports.toList().average().toLong()
                    val delay = nodeDelay.delay?.toLong() ?: 2000L
                    logD("average ip:${nodeDelay.host_name} udp-delay : $average  delay:$delay")
                    // With homeType 1 the node's own delay counts as 0. A missing delay becomes
                    // 2000.
                    nodePart2DelayList[nodeDelay.ip.toString()] = if (homeType == 1) 0 else delay
                    // A mode starting with "all" records the average in both the open and socks5
                    // maps.
                    if (nodeDelay.mobile_accel_mode?.startsWith("open") == true || nodeDelay.mobile_accel_mode?.startsWith(
                            "all") == true
                    ) {
                        openPart1DelayList[nodeDelay.ip.toString()] = average
                    }
                    if (nodeDelay.mobile_accel_mode?.startsWith("socks") == true || nodeDelay.mobile_accel_mode?.startsWith(
                            "all") == true
                    ) {
                        socks5Part1DelayList[nodeDelay.ip.toString()] = average
                    }
                } catch (e: Exception) {
                    // 测速失败时使用默认延迟
                    val delay = nodeDelay.delay?.toLong() ?: 2000L
                    nodePart2DelayList[nodeDelay.ip.toString()] = if (homeType == 1) 0 else delay

                    if (nodeDelay.mobile_accel_mode?.startsWith("open") == true || nodeDelay.mobile_accel_mode?.startsWith(
                            "all") == true
                    ) {
                        // On any exception the node still gets entries, with 1000 in place of a
                        // measured average.
                        openPart1DelayList[nodeDelay.ip.toString()] = 1000
                    }
                    if (nodeDelay.mobile_accel_mode?.startsWith("socks") == true || nodeDelay.mobile_accel_mode?.startsWith(
                            "all") == true
                    ) {
                        socks5Part1DelayList[nodeDelay.ip.toString()] = 1000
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
