/*
 * Samples network latency in a loop and turns it into a before/after pair, running averages and a
 * batch of upload samples. Every five seconds the private flow pings a test host, measures a
 * first-hop delay from the Wi-Fi gateway or a fixed host, pings the node over UDP and emits the
 * raw strings. The collector started by startPing parses them and adds the node offset. It updates
 * pingStr and the averages, appends a sample to the JSON in UserInfo.testSpeedString and sometimes
 * uploads it. The loop and the collector share this object's mutable fields, so startPing cancels
 * any earlier job and resets the counters before launching.
 */
package com.peldelin.jiasuqi.gameboost.util

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.peldelin.jiasuqi.gameboost.App
import com.peldelin.jiasuqi.gameboost.base.AkResult
import com.peldelin.jiasuqi.gameboost.mode.NodeResult
import com.peldelin.jiasuqi.gameboost.mode.TestSpeedPart2Req
import com.peldelin.jiasuqi.gameboost.mode.TestSpeedUploadData
import com.peldelin.jiasuqi.gameboost.ui.screen.MainActivity
import com.peldelin.jiasuqi.gameboost.viewmodel.UserRepository
import com.peldelin.jiasuqi.gameboost.viewmodel.accGameDetail
import com.peldelin.jiasuqi.gameboost.viewmodel.accGameId
import com.peldelin.jiasuqi.gameboost.viewmodel.getNetSting
import com.peldelin.jiasuqi.gameboost.viewmodel.selectServer
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import kotlin.ranges.random

/**
 * 测速管理
 */

object TestSpeedUtil {

    /**
     * Hosts are used in turn through testSpeedIndex; when this list is empty, only testSpeedHost
     * is pinged.
     */
    var testSpeedHosts: List<String> = emptyList()
    var testSpeedHost: String = ""
    /**
     * Wraps back to 0 at the top of each pass once it reaches the list size, so overshooting after
     * a timeout is harmless.
     */
    internal var testSpeedIndex = 0
    var nodeDetail: NodeResult.NodeInfo? = null
    var nodeInfo: NodeResult.NodeInfo?=null
    var area_id: Int?=null

    val pingStr: MutableState<Pair<Int, Int>> = mutableStateOf(0 to 0)
    /**
     * The samples below force this with !!; the part-2 update keeps the previous value instead of
     * writing null.
     */
    var delayPart2 :Int? = -1

    private var pingCount = 0
    private var totlaDelay = 0
    private var totlaUp = 0F

    var job: Job? = null

    /**
     * A cold flow: each collect starts a fresh endless loop that ends only when the collecting job
     * is cancelled, with delay as its suspension point.
     */
    private val ping: Flow<PingData>
        get() = flow {
            while (true) {
                if (testSpeedIndex >= testSpeedHosts.size) {
                    testSpeedIndex = 0
                }
                val beforePing =
                    if (testSpeedHosts.isEmpty()) NetWorkUtils.ping(testSpeedHost) else NetWorkUtils.ping(
                        testSpeedHosts[testSpeedIndex]
                    )
                // 当前测速地址超时则换下一个
                if (beforePing.time == "300 ms") {
                    // The index moves on only when the time string is exactly this timeout text;
                    // any other result reuses the same host.
                    testSpeedIndex += 1
                }

                if (NetworkUtils.isWifiConnected()) {
                    val gateway = NetworkUtils.getGatewayByWifi()
                    val tt1 = NetWorkUtils.ping(gateway).time
                    // Keeps only the integer part so that ttl1Delay.toInt() later succeeds, e.g.
                    // "3.4 ms" gives "3" and "12 ms" gives "12".
                    ttl1Delay = if(tt1.contains(".")){
                        tt1.split(".")[0]
                    }else{
                        tt1.split(" ")[0]
                    }
                } else {
                    ttl1Delay = NetWorkUtils.pingTtl1("www.baidu.com").toString()
                }
                val nodePing = NetWorkUtils.pingUdp(UserInfo.nodeIp)
                this.emit(PingData(beforePing.time, nodePing))
                getNetSting()
                // If the RSSI read fails, wifiDbm keeps its previous value.
                try {
                    wifiDbm = NetWorkUtils.getCurrentNetworkRssi(MainActivity.mainActivityContext!!)
                } catch (e: Throwable) {
                }
                delay(5000)
                // Emit runs the collector's block before returning, so each sample sees the count
                // before this increment; on the first run 0 % 12 == 0 triggers the upload check at
                // once.
                pingUpload++

            }
        }

    internal var pingUpload = 0

    internal var wifiDbm = ""

    var nestDbm:String = ""


    private var averageDelay = 0
    private var averageUp = 0F

    fun getAverageDelay(): String {
        return averageDelay.toString() + "ms"
    }

    var ttl1Delay = "0"

    /**
     * With isFake, the displayed pair is replaced by random values. For example, fakeMbMax 70
     * makes fakeMbMin fall in 40..50.
     */
    fun startPing(isFake: Boolean) {
        val fakeMbMax = (65..80).random()
        val fakeMbMin = (fakeMbMax - 30..fakeMbMax - 20).random()
        pingCount = 0
        totlaDelay = 0
        totlaUp = 0F
        averageUp = 0F
        averageDelay = 0

        // Cancelling first leaves only one collector writing the shared counters.
        job?.cancel("cancel", Throwable("cancel"))
        job = GlobalScope.launch {
            nodeDetail
            ping.collect {
               // Takes the leading number of a time string, e.g. "23.5 ms" gives 23.5; a
               // non-numeric first token throws and ends the job.
               val mBeforePing = it.beforePing.split(" ")[0].toDouble()
               val mNodePing = it.nodePing.split(" ")[0].toDouble()
                if (!isFake) {
                    nodePing
                }

                val pingInt = mNodePing.toInt()
                // A node result of 999 is counted as a lost packet.
                if (pingInt == 999) {
                    lost += 1
                }

                // An empty string means no batch is pending, so a new one starts with this single
                // sample. Loss is expressed per 12 samples, e.g. 3 lost gives "25%".
                if (UserInfo.testSpeedString.isEmpty()) {
                    val data = TestSpeedUploadData(
                        accGameId.value,
                        accGameDetail?.game_name?:"",
                        selectServer.value?.id ?: 0,
                        selectServer.value?.zh_name?:"",
                        nodeInfo?.id.toString(),
                        nodeInfo?.name?:"",
                        getAvailMemory(App.CONTEXT).toString(),
                        sampleMemory().toString() + "Mb",  pings = mutableListOf(
                            TestSpeedUploadData.TestSpeedResult(
                                ttl1Delay.toInt(),
                                pingInt,
                                delayPart2!!,  wifiDbm, nestDbm
                            )
                        ), lost = "${lost * 100 / 12}%"
                    )
                    UserInfo.testSpeedString = toJsonString(data)
                } else {
                    try {
                        val dataString = GsonUtils.fromJson(
                            UserInfo.testSpeedString,
                            TestSpeedUploadData::class.java
                        )
                        // Past 100 stored samples the list and the loss counter start over.
                        if(dataString.pings.size > 100){
                            lost = 0
                            dataString.pings = arrayListOf()
                        }
                        dataString.lost = "${lost * 100 / 12}%"
                        dataString?.pings =
                            dataString.pings.toMutableList().apply {
                                this.add(
                                    TestSpeedUploadData.TestSpeedResult(
                                        ttl1Delay.toInt(),
                                        mNodePing.toInt(),
                                        delayPart2!!,  wifiDbm, nestDbm
                                    )
                                )
                            }
                        UserInfo.testSpeedString = toJsonString(dataString)
                    } catch (e: Exception) {
                        // A batch that cannot be parsed is discarded with its loss count.
                        lost = 0
                        UserInfo.testSpeedString = ""
                    }
                }

                if (pingUpload % 12 == 0) {
                    if (UserInfo.testSpeedString.isNotEmpty()) {
                        // The upload runs inside the collector's coroutine, so the ping loop waits
                        // for it before its next five-second delay.
                        coroutineScope {
                            try {
                                val detail = nodeDetail
                                if (detail != null) {
                                    val result = UserRepository().getNodeSpeedPart2(
                                        TestSpeedPart2Req(
                                            detail.ip.toString(),
                                            area_id,
                                            detail.node_type
                                        )
                                    )
                                    if (result != null) {
                                        if (result is AkResult.Success) {
                                            delayPart2 = result.data?.delay ?: delayPart2
                                            logD("getNode2SpeedResult $result")
                                        } else if (result is AkResult.Error) {
                                            result.exception.message
                                        }
                                    }

                                }
                                val data = GsonUtils.fromJson(
                                    UserInfo.testSpeedString,
                                    TestSpeedUploadData::class.java
                                )
                                val uploadResult = UserRepository().uploadTestSpeed(data!!)
                                if (uploadResult != null) {
                                    if (uploadResult is AkResult.Success) {
                                        uploadResult.data
                                        // Only a successful upload clears the batch. Otherwise it
                                        // keeps growing and is sent again at the next multiple of
                                        // 12.
                                        UserInfo.testSpeedString = ""
                                        lost = 0
                                    } else if (uploadResult is AkResult.Error) {
                                        uploadResult.exception.message
                                    }
                                }

                            } catch (e: Exception) {
                            }
                        }

                    }
                }

                var resultBefore = mBeforePing.toInt().toString()
                // Adds the nodePing offset to the measured node time and caps the total at 300.
                // For example, 25 + 40 = 65.
                var afterPing = mNodePing.toInt() + nodePing

                if(afterPing >300){
                    afterPing = 300
                }

                var resultAfter =  afterPing.toString()

                // The percentage by which the adjusted delay is below the direct one, e.g. before
                // 100 and after 65 gives 35.00%. It is negative when after exceeds before.
                var nodeDelayDrop = (mBeforePing - afterPing).toFloat()  / mBeforePing.toFloat() * 100
                var netSpeedTest = "${String.format("%.2f", nodeDelayDrop)}%"

                setAveragePing(
                    afterPing,
                    nodeDelayDrop
                )
                if (isFake) {
                    val beforeFake = (fakeMbMin..fakeMbMax).random().toDouble()
                    resultBefore = beforeFake.toInt().toString()
                    // The fake after value is 70–90% of the fake before value. For example, before
                    // 50 at 0.8 gives 40, a 20% drop. In this mode setAveragePing runs twice per
                    // sample, once with real and once with fake figures.
                    val afterFake = ((70..90).random() / 100.0 * beforeFake).toInt()
                    resultAfter = afterFake.toString()
                    nodeDelayDrop = (beforeFake - afterFake).toFloat() / beforeFake.toFloat() * 100
                    netSpeedTest = "${String.format("%.2f", nodeDelayDrop)}%"
                    setAveragePing(
                        afterFake,
                        nodeDelayDrop
                    )

                }
                //只有满足条件的时候才显示
                if (resultBefore.isNotEmpty() && resultAfter.isNotEmpty()) {
                    pingStr.value = resultBefore.toInt() to resultAfter.toInt()
                }
            }
        }
    }

    fun stopPing() {
        job?.cancel()
    }

    /**
     * Running means: the delay uses integer division, so totals of 130 over 2 samples give 65, and
     * the speed-up is a float mean.
     */
    internal fun setAveragePing(pingAfter: Int, up: Float) {
        pingCount++
        totlaDelay += pingAfter
        totlaUp += up
        averageUp = totlaUp / pingCount.toFloat()
        averageDelay = totlaDelay / pingCount
    }

    /**
     * Values above 2000 fall back to 40, so one outlier cannot inflate every later adjusted delay.
     */
    var nodePing = 40  //模拟节点的延迟
        set(value) {
            if (value > 2000) {
                field = 40
            } else {
                field = value
            }
        }
    data class PingData(val beforePing: String, val nodePing: String)

    /**
     * Truncates the mean toward zero, e.g. 34.9 becomes 34.
     */
    fun getAvgSpeedUp(): Int {
        return averageUp.toInt()
    }

    val averagePing: Int
        get() = averageDelay

    val averageUpStr: String
        get() =   averageUp.toInt().toString() + "%"

    /**
     * Reset on a successful upload, on sample overflow and on a parse failure, but not by
     * startPing.
     */
    var lost = 0  //总丢包数
}
