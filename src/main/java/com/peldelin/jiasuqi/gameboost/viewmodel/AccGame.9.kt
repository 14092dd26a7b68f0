/*
 * Holds top-level state for game acceleration: a speed-test queue taken from ServiceUtils, a
 * concurrent map of proxy connection states keyed by string, and a file-private game address
 * record. AccState names a closed set of acceleration phases, and GameDetailView bundles what a
 * game's detail screen shows.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

// Stays out of the build: another version's speed-test state and types (ServiceUtils.getSpeedTestQueue,
// IOSockPoxyConnectState, AcclGameAddrReslt, AsyCalNodeMoudle, ...), which nothing uses, and a second AccState
// (AccState.kt is the one built).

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
/**
 * ConcurrentHashMap refuses null values, so although the type is nullable, putting null throws;
 * remove the key instead.
 */
val states = ConcurrentHashMap<String, IOSockPoxyConnectState?>()

/**
 * Reading this before it is assigned throws UninitializedPropertyAccessException.
 */
private lateinit var bean_gdata: AcclGameAddrReslt.Data


/**
 * Sealed, so a when over these five objects can be exhaustive without an else branch.
 */
sealed class AccState {
    object Loading : AccState()
    object Suic : AccState()
    object Fail : AccState()
    object Init : AccState()
    object Open : AccState()
}

/**
 * Every property has a default, so GameDetailView() yields nulls, gameId 0 and an empty name.
 */
data class GameDetailView(
    val AccNodeList: AsyCalNodeMoudle? = null, //加速线路列表
    val GameIdInfo: List<AccListViewData>? = null, //游戏id信息
    val AccIpList: List<Ipionly>? = null, //加速ip列表
    val gameId: Int = 0, //加速游戏id
    val gameName: String = "", //游戏名称
)
