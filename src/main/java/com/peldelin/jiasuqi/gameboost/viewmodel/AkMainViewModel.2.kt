package com.peldelin.jiasuqi.gameboost.viewmodel

import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import androidx.compose.runtime.mutableStateOf
import com.peldelin.jiasuqi.gameboost.App
import com.peldelin.jiasuqi.gameboost.base.AkResult
import com.peldelin.jiasuqi.gameboost.db.AllSupportGames
import com.peldelin.jiasuqi.gameboost.db.DownLoadGameInfo
import com.peldelin.jiasuqi.gameboost.mode.LoginResultData
import com.peldelin.jiasuqi.gameboost.mode.ServerData
import com.peldelin.jiasuqi.gameboost.mode.ToolDataResultV2
import com.peldelin.jiasuqi.gameboost.ui.dialog.Dialog
import com.peldelin.jiasuqi.gameboost.ui.dialog.isAutoOpenPcTime
import com.peldelin.jiasuqi.gameboost.ui.dialog.showLoadingLocalAppDialog
import com.peldelin.jiasuqi.gameboost.ui.dialog.showPCVipEndDialogTip
import com.peldelin.jiasuqi.gameboost.ui.dialog.showVipEndDialogTip
import com.peldelin.jiasuqi.gameboost.ui.home.checkHasUpdate
import com.peldelin.jiasuqi.gameboost.ui.home.updateFlag
import com.peldelin.jiasuqi.gameboost.ui.screen.MainActivity
import com.peldelin.jiasuqi.gameboost.ui.screen.MainActivity.Companion.allLocalPackages
import com.peldelin.jiasuqi.gameboost.util.AESdecrypt
import com.peldelin.jiasuqi.gameboost.util.UserInfo
import com.peldelin.jiasuqi.gameboost.util.checkResultCS
import com.peldelin.jiasuqi.gameboost.util.downLoadInfoDao
import com.peldelin.jiasuqi.gameboost.util.gameAccListDao
import com.peldelin.jiasuqi.gameboost.util.logD
import com.peldelin.jiasuqi.gameboost.util.supportGamesDao
import com.peldelin.jiasuqi.gameboost.viewmodel.AkMainViewModel.Companion.allPcVipTime
import com.peldelin.jiasuqi.gameboost.viewmodel.AkMainViewModel.Companion.allVipTime
import com.peldelin.jiasuqi.gameboost.viewmodel.AkMainViewModel.Companion.currentUserInfo
import com.peldelin.jiasuqi.gameboost.viewmodel.AkMainViewModel.Companion.isPcAccing
import com.peldelin.jiasuqi.gameboost.viewmodel.AkMainViewModel.Companion.isVip
import com.peldelin.jiasuqi.gameboost.viewmodel.AkMainViewModel.Companion.mobileVipTime
import com.peldelin.jiasuqi.gameboost.viewmodel.AkMainViewModel.Companion.noExTime
import com.peldelin.jiasuqi.gameboost.viewmodel.AkMainViewModel.Companion.pcVipTime
import com.peldelin.jiasuqi.gameboost.viewmodel.AkMainViewModel.Companion.vipTimeStatus
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

var heartBeatResult: LoginResultData.UserInfo? = null

var hasBindWx = mutableStateOf(false)

val localSystemApps = mutableListOf<PackageInfo>()

fun refreshHeartBeat() {
    MainScope().launch {
        try {
            val userResult = UserRepository().getHeartBeat()
            if (userResult != null) {
                if (userResult is AkResult.Success) {
                    refreshHeartbeatInfo(userResult.data)
                } else if (userResult is AkResult.Error) {
                    userResult.exception.message
                }
            }
        } catch (_: Exception) {

        }
    }.let { job -> job.invokeOnCompletion { job.cancel() } }
}

fun refreshHeartbeatInfo(result: LoginResultData.UserInfo?) {
        MainScope().launch {
            logD("getHeartBeat:$result")
            // The old values are read before they are overwritten, because both end-of-time checks
            // compare them against the new result.
            val oldValue = UserInfo.total_seconds
            val oldSpecialValue = UserInfo.vpn_special_time
            val totalSeconds = result?.total_seconds ?: 0L
            val vpnTime = result?.vpn_special_time ?: 0L
            heartBeatResult = result
            hasBindWx.value = (result?.is_bind_wx == true)
            noExTime.value = result?.no_ex_total_seconds ?: 0L
            // Only a drop from PC time to zero, with no special time before or now, fetches the
            // expiry details. The flag makes this run at most once while it stays set.
            if (oldValue > 0L && totalSeconds == 0L && vpnTime == 0L && oldSpecialValue == 0L && !UserInfo.hasShowPCVipEndDialogTip) {
                try {
                    val userResult = UserRepository().getUserExTimeUp()
                    if (userResult != null)
                        when (userResult) {
                            is AkResult.Success -> {
                                userExTime.value = userResult.data
                                UserInfo.hasShowPCVipEndDialogTip = true
                                showPCVipEndDialogTip.value = true
                            }

                            is AkResult.Error -> userResult.exception.message
                        }
                } catch (_: Throwable) {

                }
            } else {
                // This branch covers special time running out while PC time was and stays zero. It
                // also shows its dialog only once while the flag is unset.
                if (oldSpecialValue > 0L && vpnTime <= 0 && oldValue == 0L && totalSeconds == 0L && !UserInfo.hasShowVipEndDialogTip) {
                    UserInfo.hasShowVipEndDialogTip = true
                    showVipEndDialogTip.value = true
                }
            }
            UserInfo.total_seconds = totalSeconds
            UserInfo.vpn_special_time = vpnTime
            // For example, total 100 + special 50 + no_ex 30 gives allTime 180. Any positive sum
            // counts as VIP.
            UserInfo.allTime =
                totalSeconds + vpnTime + (result?.no_ex_total_seconds ?: 0L)
            UserInfo.isVip = UserInfo.allTime > 0
            isVip.value = UserInfo.isVip
            if (UserInfo.allTime > 0) {
                vipTimeStatus.value =
                    when {
                        // A start value equal to the fixed timestamp counts as not started. PC is
                        // tested first, so it wins when both PC and mobile have started.
                        result?.start_mobile_time_com != "2022-03-01 00:00:00" -> UserInfo.AccTimeStatus.PC
                        result?.start_mobile_time != "2022-03-01 00:00:00" -> UserInfo.AccTimeStatus.MOBILE
                        else -> UserInfo.AccTimeStatus.STOP
                    }
            }
            isPcAccing.value = result?.start_pc_time != "2022-03-01 00:00:00"
            // Losing VIP while connected to a VIP server or in mode 1 stops the connection, unless
            // the free period is on. The isFreePeriod read here still holds the previous
            // heartbeat's value.
            if (!UserInfo.isVip && accState.value == AccState.Success) {
                if ((selectServer.value?.is_vip == 1 || currentMode.value == 1) && !MainActivity.isFreePeriod.value) {
                    stopVpnService()
                    Dialog.showVipEndDialogState.value = true
                }
            }
            // A failure while applying the ad and free-period fields is swallowed, so the time
            // values below are still published.
            runCatching {
                result?.apply {
                    MainActivity.free_periodStr = free_period
                    MainActivity.freeSpeedShowAd.value = ad_mode == 1
                    MainActivity.needShowAd = MainActivity.freeSpeedShowAd.value && ad_cnt < ad_total && !isVip.value
                            && App.channel != "PV00035"
                    MainActivity.isFreePeriod.value = is_free_period
                    if (UserInfo.isVip && accState.value == AccState.Success) {
                        // Connected VIP use with no time source running asks the server to start
                        // one.
                        if ((selectServer.value?.is_vip == 1 || currentMode.value == 1) && !MainActivity.isFreePeriod.value && vipTimeStatus.value == UserInfo.AccTimeStatus.STOP) {
                            switchVipTime(1)
                        }
                    }
                }
            }
            allVipTime.value = UserInfo.allTime
            pcVipTime.value = result?.total_seconds ?: 0L
            // pcVipTime holds only total_seconds. For example, 100 + no_ex 30 gives allPcVipTime
            // 130.
            allPcVipTime.value = (result?.total_seconds ?: 0L) + (result?.no_ex_total_seconds ?: 0L)
            mobileVipTime.value = result?.vpn_special_time ?: 0L
            currentUserInfo.value = result
            // This and the next check share every condition except isAutoOpenPcTime(). So when
            // mobile time runs out, exactly one of switching to PC time or stopping happens.
            if (accState.value == AccState.Success && (selectServer.value?.is_vip == 1 || currentMode.value == 1) && !MainActivity.isFreePeriod.value && vipTimeStatus.value == UserInfo.AccTimeStatus.MOBILE && mobileVipTime.value <= 0 && pcVipTime.value >= 0 && isAutoOpenPcTime()) {
                try {
                    MainScope().launch {
                        autoOpenPcTime()
                    }
                } catch (_: Throwable) {

                }
            }
            if (accState.value == AccState.Success && (selectServer.value?.is_vip == 1 || currentMode.value == 1) && !MainActivity.isFreePeriod.value && vipTimeStatus.value == UserInfo.AccTimeStatus.MOBILE && mobileVipTime.value <= 0 && pcVipTime.value >= 0 && !isAutoOpenPcTime()) {
                stopVpnService()
            }
        }.let { job -> job.invokeOnCompletion { job.cancel() } }
}

fun switchVipTime(switch: Int, onSuccess: (() -> Unit)? = null) {
        MainScope().launch {
            try {
                // With switch 0, the server call for the running source is used. Otherwise mobile
                // time is preferred, then PC time, and with neither no call is made.
                val result = if (switch == 0) {
                    if (vipTimeStatus.value == UserInfo.AccTimeStatus.MOBILE) {
                        UserRepository().switchVipTime(switch)
                    } else {
                        UserRepository().switchPcVipTime(1)
                    }
                } else if (mobileVipTime.value > 0) {
                    UserRepository().switchVipTime(switch)
                } else if (allPcVipTime.value > 0) {
                    UserRepository().switchPcVipTime(0)
                } else {
                    //未成为会员
                    null
                }
                result?.let {
                    it.checkResultCS {
                        onSuccess?.invoke()
                    }
                }
            } catch (e: Exception) {
                logD("error : ${e.message}")
                // A failed switch returns early and skips the heartbeat refresh below.
                return@launch
            }
            try {
                refreshHeartBeat()
            } catch (e: Exception) {
                logD("error : ${e.message}")
            }
        }.let { job -> job.invokeOnCompletion { job.cancel() } }
}

suspend fun getLocalApps() {
    val allLocalPackage = mutableSetOf<PackageInfo>()
    logD("getLocalAppsgetLocalAppsgetLocalApps")
    val packageManager = MainActivity.mainActivityContext!!.packageManager
    val pool = mutableListOf<Deferred<Unit>>()
    // 将应用 uid 区间分段，并发查询各 uid 下的包
    repeat(50) { cursor ->
        val beginPos = 10000
        pool.add(MainScope().async(Dispatchers.IO) {
            (cursor * 9999 / 50 + beginPos..(cursor + 1) * 9999 / 50 + beginPos).forEach { uid ->
                packageManager.getPackagesForUid(uid)?.forEach {
                    try {
                        val packageInfo = packageManager.getPackageInfo(it, 0)
                        packageInfo?.let { info ->
                            // 多个 IO 协程同时写入，需加锁
                            if ((info.applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM) == 0) {
                                // Non-system packages go to the local list. System ones go to
                                // localSystemApps, which is shared and never cleared here.
                                synchronized(allLocalPackage) { allLocalPackage.add(info) }
                            } else {
                                synchronized(localSystemApps) { localSystemApps.add(info) }
                            }
                        }
                    } catch (err: Throwable) {
                    }
                }
            }
        })
    }
    // Every slice finishes before the set is published, so allLocalPackages never holds a partial
    // scan.
    pool.forEach { it.await() }
    // This appends to allLocalPackages and does not replace it.
    allLocalPackages.addAll(allLocalPackage)
}

suspend fun updateLocalGames(
    newLocalPackages: Boolean = true,
) {
    /**
     * 1 本地已安装应用列表更新
     * 2 游戏列表信息更新
     */
    val ids = mutableSetOf<Int>()
    var supportGames: List<AllSupportGames?>? = supportGamesDao()?.getAll()
    logD("supportGames : $supportGames")
    if (!UserInfo.hasUpdateLocalGame) {
        showLoadingLocalAppDialog.value = true
    }
    // The scan runs only on an empty list, and later calls reuse its result.
    if (allLocalPackages.isEmpty()) {
        getLocalApps()
    }

    // The support list is refetched when the table is empty or the last update is older than 1000
    // * 2 * 60 * 60 = 7,200,000 ms, which is 2 hours.
    if (supportGames.isNullOrEmpty() || (System.currentTimeMillis() - UserInfo.lastUpdateSupportListTime) > 1000L * 2 * 60 * 60) {
        try {
            val userResult = UserRepository().getAllSupportGames()
            if (userResult != null)
                when (userResult) {
                    is AkResult.Success -> {
                        supportGamesDao()?.insertList(userResult.data)
                        logD("getAllSupportGames result : $userResult")
                    }

                    is AkResult.Error -> userResult.exception.message
                }
        } catch (_: Exception) {
        }
    }

    // The table is reread so that rows inserted just above take part in the match.
    supportGames = supportGamesDao()?.getAll()
    if (!UserInfo.hasUpdateLocalGame) {
        UserInfo.hasUpdateLocalGame = true
    }

    // A game matches when app_name, or any comma-separated part of it, equals an installed package
    // name. It also matches when a part ending in ".*" matches as a dotted prefix.
    supportGames?.filter { games ->
        if (allLocalPackages.map { it.packageName }.contains(games?.app_name)) {
            true
        } else {
            if (games?.app_name?.split(",")?.any { allLocalPackages.map { it.packageName }.contains(it) } ?: false) {
                true
            } else {
                val res = games?.app_name?.split(",")?.any { name ->
                    if (name.contains(".*")) {
                        allLocalPackages.map { it.packageName }.any { realName ->
                            val dealName = name.replace(".*", "")
                            // For the pattern "com.a.*", the prefix is "com.a". "com.a" and
                            // "com.a.b" match, but "com.ab" does not, because its remainder "b"
                            // does not start with '.'.
                            val addonString = realName!!.replace(dealName, "")
                            realName.startsWith(dealName) && (addonString.isEmpty() || addonString.first() == '.')
                        }
                    } else {
                        false
                    }
                } ?: false
                res
            }
        }
    }?.forEach { if (it != null) ids.add(it.id) }
    // Games already in the accelerate list are requested too, even when no installed package
    // matches them.
    gameAccListDao()?.getAllList()?.forEach {
        if (!ids.contains(it.game_id)) {
            ids.add(it.game_id)
        }
    }
    logD("getLocalList ids$ids")
    var gameInfoList: List<ServerData>? = null
    var gameToolsList: List<ToolDataResultV2>? = null
    var gameActivitiesList: List<ToolDataResultV2>? = null
    val infoJob = MainScope().async {
        try {
            val userResult = UserRepository().getAreaServer(ids.toList())
            if (userResult != null)
                when (userResult) {
                    is AkResult.Success -> {
                        gameInfoList = userResult.data
                    }

                    is AkResult.Error -> userResult.exception.message
                }
        } catch (e: Exception) {
            logD("e : ${e.message}")
        }
    }
    val toolJob = MainScope().async {
        try {
            val userResult = UserRepository().getGamesTools(ids.toList())
            if (userResult != null)
                when (userResult) {
                    is AkResult.Success -> {
                        if (!userResult.data.isNullOrEmpty()) {
                            gameToolsList =
                                userResult.data?.filter { it.list.isNotEmpty() }
                            gameActivitiesList =
                                userResult.data?.filter { it.list.isNotEmpty() }
                        }
                    }

                    is AkResult.Error -> userResult.exception.message
                }
        } catch (e: Exception) {
            logD("e : ${e.message}")
        }
    }
    // Both requests run at the same time. Each leaves its list null on error, and the steps below
    // skip whatever is null.
    infoJob.await()
    toolJob.await()
    logD("gameInfoListgameInfoList : $gameInfoList")
    gameInfoList?.forEach { item ->
        val itemByDb = gameAccListDao()?.getGameById(item.game_id)
        // A new game is inserted as-is. An existing one keeps its lastAcTime, isDelete and
        // per-server selection, matched by server id. A server missing from the stored copy
        // becomes unselected.
        if (itemByDb == null) {
            if (gameActivitiesList != null) {
                val activity =
                    gameToolsList?.firstOrNull { it.game_id == item.game_id }
                item.activityList = activity?.list?.filter { it.tool_type == 8 }
            }
            if (gameToolsList != null) {
                val tool =
                    gameToolsList?.firstOrNull { it.game_id == item.game_id }
                //8为活动不处理
                item.toolData =
                    tool?.list?.filter { it.tool_type != 3 && it.tool_type != 5 && it.tool_type != 8 }
            }
            gameAccListDao()?.insert(item)
            return@forEach
        }
        item.lastAcTime = itemByDb.lastAcTime
        item.isDelete = itemByDb.isDelete
        item.servers?.forEach { server ->
            val serverByDb = itemByDb.servers?.firstOrNull { it.id == server.id }
            server.isSelected = serverByDb?.isSelected ?: false
        }
        if (gameActivitiesList != null) {
            val activity =
                gameToolsList?.firstOrNull { it.game_id == item.game_id }
            item.activityList = activity?.list?.filter { it.tool_type == 8 }
        }
        if (gameToolsList != null) {
            val tool =
                gameToolsList?.firstOrNull { it.game_id == item.game_id }
            //8为活动不处理
            item.toolData =
                tool?.list?.filter { it.tool_type != 3 && it.tool_type != 5 && it.tool_type != 8 }
        }
        //更新列表
        gameAccListDao()?.update(item)
    }
    // Download rows are refreshed before cleanup and before the flag flip, so the UI redraws only
    // after the database is final.
    gameInfoList?.let { updateDownloadList(it) }

    deleteNoExitGames()
    updateFlag.value = !updateFlag.value
    showLoadingLocalAppDialog.value = false
}

fun updateDownloadList(serverData: List<ServerData>) {
    // A download row is created only when none exists and checkHasUpdate() is true. Any existing
    // row then gets its url refreshed, and a null url becomes "".
    serverData.forEach { inServer ->
        if (downLoadInfoDao()?.getGameById(inServer.game_id) == null) {
            if (inServer.checkHasUpdate()) {
                val info = DownLoadGameInfo(
                    gameId = inServer.game_id,
                    gameName = inServer.game_name,
                    gameIcon = inServer.game_icon,
                    id = -1,
                    downloadLocation = -1,
                    url = inServer.game_version?.download_url.toString(),
                    packageName = inServer.game_package,
                    version = inServer.game_version?.version_number ?: 0,
                    versionName = inServer.game_version?.version_name ?: ""
                )
                downLoadInfoDao()?.insert(info)
            }
        }
        downLoadInfoDao()?.getGameById(inServer.game_id)?.apply {
            url = inServer.game_version?.download_url ?: ""
            downLoadInfoDao()?.update(this)
        }
    }
}

fun deleteNoExitGames() {
    // With an empty package list nothing matches, so without this guard every stored game would be
    // deleted.
    if (allLocalPackages.isNotEmpty()) {
        if (!gameAccListDao()?.getAllList().isNullOrEmpty()) {
            logD("deleteNoExitGames")
            logD("allLocalPackages.map { it.packageName } :${allLocalPackages.map { it.packageName }}")
            gameAccListDao()?.getAllList()?.forEach { game ->
                var needDelete = true
                allLocalPackages.map { it.packageName }.forEach { packageName ->
                    game.game_package.split(",").forEach {
                        if (it.contains(".*")) {
                            //去除中配相似前缀
                            val dealName = it.replace(".*", "")
                            val addonString = packageName!!.replace(dealName, "")
                            if (packageName.startsWith(dealName) && (addonString.isEmpty() || addonString.first() == '.')) {
                                needDelete = false
                            }
                        } else {
                            if (it == packageName) {
                                needDelete = false
                            }
                        }
                    }
                }
                if (needDelete) gameAccListDao()?.delete(game)
            }
        }
    }
}

private fun handleIpAndDomainError() {
    UserInfo.ipAndDomain =
        "vyLqorf+4fr0xQg1uMltoyPbe4bl8KmOImfDbevm1JpJqAbM3CWbrmWH7gZcWcf1GlyV03t5MhQ5J/8UsU5BC3bHlIRj4+QLwFdF90jsjRbE7fB3UnJ+9f+whzIEgahAg4jAj/YHqmk062yiVAo7AZREVbZFzYCGl8rrHJx+feRXUmoMtzfTgrhbZ6elKDWjCmweIOH40tNzdtkUdOGJrqz1zCTdPoNFPOZFj/V9NnH/gI/d5+iW3Uk/uWQGVAeumjJ/ReNvX1HfJuphgPub7Uuqqx26zo9Tq1iL1at+1CM="
    // Each decrypted line must hold at least two space-separated tokens, or this[1] throws. The
    // pair stores the second token first.
    AESdecrypt(UserInfo.ipAndDomain).split("\n").forEach {
        it.split(" ").apply {
            MainActivity.ipDomainList.add(Pair(this[1], this[0]))
        }
    }
    // The flag is set only after every line is added.
    MainActivity.ipDomainFinish = true
}
