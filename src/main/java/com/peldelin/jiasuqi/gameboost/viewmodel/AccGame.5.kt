package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.base.AkResult
import com.peldelin.jiasuqi.gameboost.mode.NodeResult
import com.peldelin.jiasuqi.gameboost.util.TestSpeedUtil
import com.peldelin.jiasuqi.gameboost.util.logD
import java.net.Socket
import kotlin.math.abs
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch

/**
 * Nodes in this set are skipped by chooseFastestNode, so later picks move on to untried nodes.
 */
private val nodeTempList = mutableSetOf<String>()
/**
 * Emits 100 ticks 100 ms apart, about 10 seconds in total.
 */
private val updateProgressFlow: Flow<Boolean> = flow {
    repeat(100) {
        delay(100)
        emit(true)
    }
}
var accStopped: Boolean = false
var currentProgress = 0f
var updateJob: Job? = null
var currentStep = 0
private val socks5Part1DelayList = mutableMapOf<String, Long>()
private val openPart1DelayList = mutableMapOf<String, Long>()
private val nodePart2DelayList = mutableMapOf<String, Long>()

fun setCurrentAccProgress(value: Float) {
    // Progress only moves forward; smaller values are ignored.
    if (currentProgress < value) {
        currentProgress = value
    }
}

private fun chooseFastestNode(isSocks5Test: Boolean): String {
    var fastestNode = ""
    try {
        if (isSocks5Test && socks5Part1DelayList.entries.isEmpty()) {
            return ""
        } else if (!isSocks5Test && openPart1DelayList.entries.isEmpty()) {
            return ""
        } else {
            // Fastest nodes first, skipping the ones already tried
            val delayList = if (!isSocks5Test) {
                // toMap keeps the sorted order, so the first key is the lowest delay.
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
            // If every node was already tried, pick any node at random instead of returning
            // nothing.
            fastestNode = if (delayList.isNotEmpty()) {
                delayList.keys.first()
            } else {
                if (isSocks5Test) socks5Part1DelayList.entries.sortedBy { it.value }
                    .random().key else openPart1DelayList.entries.sortedBy { it.value }.random()
                    .key
            }
            // For socks5, take the first node that accepts a connection on port 2082
            if (!delayList.isEmpty() && isSocks5Test) {
                for (node in delayList.entries) {
                    try {
                        Socket(node.key, 2082).use {
                            logD("socket connected")
                            fastestNode = node.key
                        }
                        break
                    } catch (e: Throwable) {
                        logD("socket connect error : ${e.message}")
                    }
                }
            }
            try {
                var ping = nodePart2DelayList[fastestNode]
                // Falls back to 40 when no second-stage delay was recorded for the chosen node.
                if (ping == null) ping = 40
                TestSpeedUtil.nodePing = abs(ping).toInt()
                logD("sortResult ip $fastestNode nodePing ${TestSpeedUtil.nodePing}")
            } catch (_: Throwable) {
            }
        }
    } catch (_: Throwable) {
    }
    // Empty when the chosen list has no entries or an error occurs before a node is picked.
    return fastestNode
}

private suspend fun getNodes(
    id: Int,
    gameId: Int,
    onFailed: () -> Unit,
): Pair<List<List<NodeResult.NodeInfo>>, List<NodeResult.ChildGroup>?> {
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
                        // Only non-empty lists replace the defaults, so callers get an empty list
                        // or null on failure.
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
    currentProgress = 0f
    currentStep = 1
    logD("upDateAccProgress")
    updateJob = GlobalScope.launch {
        updateProgressFlow.collect {
            // Step 1 stops at 20. The 100 ticks of 0.2 add at most 20 per run.
            if (currentProgress == currentStep * 20f) {
                logD("upDateAccProgress currentProgress ${currentProgress} currentStep ${currentStep}")
                updateJob?.cancel()
            } else {
                currentProgress += 0.2f
            }
        }
    }
}
