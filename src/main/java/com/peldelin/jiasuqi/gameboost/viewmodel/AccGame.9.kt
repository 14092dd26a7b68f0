package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.base.AkResult
import com.peldelin.jiasuqi.gameboost.mode.UseTransballRespData
import com.peldelin.jiasuqi.gameboost.util.TestSpeedUtil
import com.peldelin.jiasuqi.gameboost.util.closeAccNotification
import com.peldelin.jiasuqi.gameboost.util.logD
import com.blankj.utilcode.util.NetworkUtils
import com.quatator.openlibrary.openvpn.OpenVpnClient
import com.quatator.sockslibrary.Client
import com.quatator.transballlibrary.TransBallManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import java.math.BigDecimal
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.ThreadPoolExecutor.DiscardPolicy
import java.util.concurrent.TimeUnit

val speedTestQueue = ServiceUtils.getSpeedTestQueue()
val states = ConcurrentHashMap<String, IOSockPoxyConnectState?>()

private lateinit var bean_gdata: AcclGameAddrReslt.Data

val ktpool = LinkedBlockingQueue<Runnable>()
/**
 * Core and maximum sizes are equal and the queue is unbounded, so tasks queue rather than being
 * dropped. DiscardPolicy only applies once the executor is shut down.
 */
val ktpoolExector = ThreadPoolExecutor(

    Runtime.getRuntime().availableProcessors(),
    Runtime.getRuntime().availableProcessors(),
    1,
    TimeUnit.SECONDS,
    ktpool,
    DiscardPolicy()
)
val ktpoolExector_speed = ThreadPoolExecutor(
    Runtime.getRuntime().availableProcessors(),
    Runtime.getRuntime().availableProcessors(),
    1,
    TimeUnit.SECONDS,
    LinkedBlockingQueue<Runnable>(),
    DiscardPolicy()
)

var accStopped = false
val accState = MutableStateFlow<AccState>(AccState.Init)

/**
 * Returns 1 if ip falls inside any CIDR entry and 0 otherwise, so an empty list gives 0. Every
 * entry is checked, even after a match.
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
    val ips = ip.split("\\.".toRegex(), 0).dropLastWhile { it.isEmpty() }.toTypedArray()
    var ipAddr =
        ips[0].toInt().shl(24) or (ips[1].toInt().shl(16)) or (ips[2].toInt().shl(8)) or ips[3].toInt()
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

    // Fail is published before the services stop, and Init follows after the delay. StateFlow
    // keeps only the latest value, so the 400 ms pause lets collectors observe Fail before Init
    // replaces it.
    accState.value = AccState.Fail
    Client.stopService()
    OpenVpnClient.stopVpn()


    accStopped = false

    delay(400)
    accState.value = AccState.Init
    closeAccNotification()
    TestSpeedUtil.stopPing()
}

var Netstr: String = ""
fun getNetSting() {
    // Netstr is set later on the IO dispatcher, so a read right after this call can still see the
    // previous value. If a check throws, the old value is kept.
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

sealed class AccState {
    object Loading : AccState()
    object Suic : AccState()
    object Fail : AccState()
    object Init : AccState()
    object Open : AccState()
}

data class GameDetailView(
    val AccNodeList: AsyCalNodeMoudle? = null, //加速线路列表
    val GameIdInfo: List<AccListViewData>? = null, //游戏id信息
    val AccIpList: List<Ipionly>? = null, //加速ip列表
    val gameId: Int = 0, //加速游戏id
    val gameName: String = "", //游戏名称
)

data class SpeedTestItem(
    var child: List<SpeedTestBean> = emptyList(),
    var updatetime: Int = 0
)

sealed class SpeedTestBean {
    data class SpeedTestItem(
        var pktloss: Int = 0,
        var ping: String = "",
        var loadspeed: String = "",
        var Setud: BigDecimal = BigDecimal("0")
    ) : SpeedTestBean()
}
