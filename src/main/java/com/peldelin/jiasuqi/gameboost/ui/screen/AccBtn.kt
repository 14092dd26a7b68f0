/*
 * Works out the label and the tap action of each game's action button, and runs the chain of
 * checks that leads from a tap to starting acceleration. For a game with game_status 2 the button
 * books or cancels a reservation. When downloads are supported and checkHasUpdate reports an
 * update, the button drives DownloadManager through the stored download state. Otherwise a tap
 * goes accBtnClickCallback or the composable's own handler → accBtnClick (real-name gate) →
 * accGoNext (saves the game locally and picks a server) → checkFreeSpeedTime →
 * checkVip/checkMode/checkNode → checkGoogleSupport → startAccAndShowDialog. Shared state that
 * ties these together includes localBookedGames, getBtnGameList, accState, accGameId and accTime.
 * getAccBtnStr builds the same label and action without Compose, from a cache that it fills
 * asynchronously.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

import com.peldelin.jiasuqi.gameboost.download.DownloadManager
import android.content.Intent
import android.net.VpnService
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.viewmodel.compose.viewModel
import com.peldelin.jiasuqi.gameboost.App
import com.peldelin.jiasuqi.gameboost.R
import com.peldelin.jiasuqi.gameboost.base.AkResult
import com.peldelin.jiasuqi.gameboost.db.DownLoadGameInfo
import com.peldelin.jiasuqi.gameboost.download.GAME_DOWNLOAD_CANCEL
import com.peldelin.jiasuqi.gameboost.download.GAME_DOWNLOAD_DOWNLOADING
import com.peldelin.jiasuqi.gameboost.download.GAME_DOWNLOAD_FAILD
import com.peldelin.jiasuqi.gameboost.download.GAME_DOWNLOAD_INIT
import com.peldelin.jiasuqi.gameboost.download.GAME_DOWNLOAD_INSTALLING
import com.peldelin.jiasuqi.gameboost.download.GAME_DOWNLOAD_START
import com.peldelin.jiasuqi.gameboost.download.GAME_DOWNLOAD_SUCESS
import com.peldelin.jiasuqi.gameboost.download.GAME_DOWNLOAD_ZIPPING
import com.peldelin.jiasuqi.gameboost.download.GAME_DOWNLOAD_ZIP_FINISH
import com.peldelin.jiasuqi.gameboost.mode.ServerData
import com.peldelin.jiasuqi.gameboost.ui.dialog.Dialog
import com.peldelin.jiasuqi.gameboost.ui.dialog.FreeTimeDialog
import com.peldelin.jiasuqi.gameboost.ui.dialog.cancelAction
import com.peldelin.jiasuqi.gameboost.ui.dialog.cancelGameName
import com.peldelin.jiasuqi.gameboost.ui.dialog.showYuYUeCancelTips
import com.peldelin.jiasuqi.gameboost.ui.dialog.showNoAppTipsDialog
import com.peldelin.jiasuqi.gameboost.ui.dialog.tipType
import com.peldelin.jiasuqi.gameboost.ui.dialog.showYuYUeSuccessTips
import com.peldelin.jiasuqi.gameboost.ui.home.checkHasGameLocal
import com.peldelin.jiasuqi.gameboost.ui.home.checkHasUpdate
import com.peldelin.jiasuqi.gameboost.ui.home.showChooseService
import com.peldelin.jiasuqi.gameboost.ui.theme.Colors
import com.peldelin.jiasuqi.gameboost.util.checkClickNumInTime
import com.peldelin.jiasuqi.gameboost.util.downLoadInfoDao
import com.peldelin.jiasuqi.gameboost.util.gameAccListDao
import com.peldelin.jiasuqi.gameboost.util.getFormatFileSize
import com.peldelin.jiasuqi.gameboost.util.logD
import com.peldelin.jiasuqi.gameboost.util.startLoginActivity
import com.peldelin.jiasuqi.gameboost.util.timerFormat
import com.peldelin.jiasuqi.gameboost.util.toast
import com.peldelin.jiasuqi.gameboost.util.UserInfo
import com.peldelin.jiasuqi.gameboost.viewmodel.AccState
import com.peldelin.jiasuqi.gameboost.viewmodel.AccViewModel
import com.peldelin.jiasuqi.gameboost.viewmodel.AkMainViewModel
import com.peldelin.jiasuqi.gameboost.viewmodel.UserRepository
import com.peldelin.jiasuqi.gameboost.viewmodel.accGameId
import com.peldelin.jiasuqi.gameboost.viewmodel.accState
import com.peldelin.jiasuqi.gameboost.viewmodel.accTime
import com.peldelin.jiasuqi.gameboost.viewmodel.currentMode
import com.peldelin.jiasuqi.gameboost.viewmodel.heartBeatResult
import com.peldelin.jiasuqi.gameboost.viewmodel.localSystemApps
import com.peldelin.jiasuqi.gameboost.viewmodel.startAcc
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

val localBookedGames = mutableSetOf<Int>() //记录预约过的游戏
/**
 * True only when all three package names appear in localSystemApps. An empty list yields false,
 * and so does any exception thrown while reading the list.
 */
fun hasGoogleServices(): Boolean =
    try {
        localSystemApps.map { it.packageName }
            .run { contains("com.google.android.gms") && contains("com.google.android.gsf") && contains("com.android.vending") }
    } catch (e: Exception) {
        false
    }
/**
 * getAccBtnStr fills this list, one ServerData per game id, from an asynchronous server request.
 * Until a game's entry arrives, every lookup for that id returns the "加速" label with a no-op
 * action.
 */
val getBtnGameList = mutableListOf<ServerData>() //加速按钮文字返回
/**
 * Decides whether a tap goes straight to accGoNext or first re-queries the real-name status.
 * Example: the user is not authenticated, speedNumRealNameLocal is 2 and speedNumRealName is 3, so
 * acceleration proceeds without a check. With a local count of 3 the code falls through to the
 * dialog-window test and then to nameAuthCheck.
 */
fun accBtnClick(data: ServerData, viewModel: AccViewModel) {
    logD("realNameGameId  :${AkMainViewModel.realNameGameId}")
    logD("realNameGameId.contains(data.game_id)  :${AkMainViewModel.realNameGameId.contains(data.game_id)}")
    logD("UserInfo.speedNumRealNameLocal  :${UserInfo.speedNumRealNameLocal}")
    logD("UserInfo.speedNumRealName  :${UserInfo.speedNumRealName}")
    logD("data.home_type  :${data.home_type}")
    logD("UserInfo.isForeignRealName  :${UserInfo.isForeignRealName}")
    logD("UserInfo.isNationalRealName  :${UserInfo.isNationalRealName}")
    // A home_type of 1 reads the national real-name flag, and any other value reads the foreign
    // flag. Apart from that, both arms follow the same rules.
    if(data.home_type == 1){
        if (UserInfo.isNationalRealName) {
            // The empty branch is the "check needed" case: an authenticated user, or one whose
            // local speed count has reached the limit, drops down to the dialog-window test
            // instead of proceeding at once.
            if (UserInfo.userRealNameAuth || UserInfo.speedNumRealNameLocal >= UserInfo.speedNumRealName) {

            }else{
                accGoNext(data)
                return
            }
        }else{
            // When the flag is off, only games listed in realNameGameId are subject to the auth
            // and count rule. Any game not in that list proceeds directly.
            if (!AkMainViewModel.realNameGameId.contains(data.game_id)) {
                accGoNext(data)
                return
            } else {
                if (UserInfo.userRealNameAuth || UserInfo.speedNumRealNameLocal >= UserInfo.speedNumRealName) {

                }else{
                    accGoNext(data)
                    return
                }
            }
        }
    }else{
        if (UserInfo.isForeignRealName) {
            if (UserInfo.userRealNameAuth || UserInfo.speedNumRealNameLocal >= UserInfo.speedNumRealName) {

            }else{
                accGoNext(data)
                return
            }
        }else{
            //不需要海外实名认证  判断要不要全部实名认证
            if (!AkMainViewModel.realNameGameId.contains(data.game_id)) {
                accGoNext(data)
                return
            } else {
                if (UserInfo.userRealNameAuth || UserInfo.speedNumRealNameLocal >= UserInfo.speedNumRealName) {

                }else{
                    accGoNext(data)
                    return
                }
            }
        }
    }
    //判断是否在免显示天数内
    val currentTime = System.currentTimeMillis() / 1000
    // Compares seconds since the dialog was last shown with realNameShowDay, so this code uses
    // realNameShowDay as a span in seconds. Example: last shown at 1000, now 1500, realNameShowDay
    // 600; 500 < 600, so the user skips the check. An authenticated user never skips here.
    if (!UserInfo.userRealNameAuth && (currentTime - UserInfo.lastShowRealNameDialogTime < UserInfo.realNameShowDay)) {
        accGoNext(data)
        return
    }
    logD("(System.currentTimeMillis() / 1000 - UserInfo.lastShowRealNameDialogTime )< UserInfo.realNameShowDay ${(System.currentTimeMillis() / 1000 - UserInfo.lastShowRealNameDialogTime )< UserInfo.realNameShowDay}")
    logD("UserInfo.lastShowRealNameDialogTime ${UserInfo.lastShowRealNameDialogTime}")
    logD("UserInfo.realNameShowDay ${UserInfo.realNameShowDay}")
    logD("viewModel.nameAuthCheck123123")
    // The result code decides in nameAuthCheck(code, remain_service_time, data).
    // Each click creates a new MainScope.
    MainScope().launch {
        //先查询一下最新的实名状态
        viewModel.nameAuthCheck { code, remainServiceTime ->
            nameAuthCheck(code, remainServiceTime, data)
        }
    }
}
/**
 * Upserts the game into the local acceleration list and clears its isDelete mark. It then re-reads
 * the stored record, so the server list and selection flags come from the database. If
 * gameAccListDao() returns null, accData is null and nothing runs after accGameId is set.
 */
internal fun accGoNext(data: ServerData){
    //判断本地有没有账号数据 没有就写入数据库
    val accGameData = gameAccListDao()?.getGameById(data.game_id)
    if (accGameData == null) {
        gameAccListDao()?.insert(data)
    } else {
        accGameData.isDelete = 0
        gameAccListDao()?.update(accGameData)
    }
    // This is assigned before any of the gates below, so accGameId changes even when a later
    // dialog stops acceleration from starting.
    accGameId.value = data.game_id

    val accData = gameAccListDao()?.getGameById(data.game_id)
    if (accData != null) {
        var hasSelectedServer = false
        var selectServer: ServerData.Server? = null
        // One server is auto-selected, and that is saved, so the paid checks always have a node.
        // With several, the last one flagged isSelected wins. Null or empty servers leave
        // hasSelectedServer false, and the server chooser opens.
        if (accData.servers?.size == 1) {
            // The `!!` relies on the size check just above, which guarantees servers is non-null
            // with exactly one entry.
            selectServer = accData.servers!![0]
            selectServer.isSelected = true //只有一个节点默认选中
            // Saves the forced isSelected flag, so later reads of this game see the single node as
            // chosen.
            gameAccListDao()?.update(accData)
            hasSelectedServer = true
        } else {
            accData.servers?.forEach {
                if (it.isSelected) {
                    hasSelectedServer = true
                    selectServer = it
                }
            }
        }
        logD("hasSelectedServer $hasSelectedServer")
        // The state is reset before the gate chain runs, so no result from an earlier attempt
        // carries into this one.
        accState.value = AccState.Init //更改重置状态
        // During the free period only the Google check runs before starting. In the paid path each
        // gate either shows a dialog and returns, which ends the attempt, or calls the next gate.
        // The order is VIP purchase, then mode time, then node time, then Google, then start.
        if (hasSelectedServer) {
            checkFreeSpeedTime(freeTime = {
                checkGoogleSupport(accData) {
                    startAccAndShowDialog(accData.game_id)
                }
            }, payTime = {
                checkVip(selectServer!!){
                    checkMode(accData.game_id){
                        checkNode(selectServer!!, accData.game_id){
                            checkGoogleSupport(accData) {
                                startAccAndShowDialog(accData.game_id)
                            }
                        }
                    }
                }
            })
        } else {
            // No node is selected yet, so the server chooser opens instead of acceleration.
            // runBlocking holds the calling thread until it returns.
            checkFreeSpeedTime(freeTime = {
                checkGoogleSupport(accData) {
                    // The free path calls accGoNextShowService, and the paid path below calls
                    // accGoNextShowServiceAlt. Both run only after the Google check passes.
                    runBlocking { accGoNextShowService(accData) }
                }
            }, payTime = {
                checkGoogleSupport(accData) {
                    runBlocking { accGoNextShowServiceAlt(accData) }
                }
            })
        }
    }
}

/**
 * Gates only the first attempt on a game that needs Google services, and only when helper data is
 * loaded. In every other case it calls pass at once. When the device lacks the services, pass is
 * not called on that tap, so acceleration does not start.
 */
fun checkGoogleSupport(gameData: ServerData, pass: ()->Unit){
    if(!UserInfo.hasShowGoogleHelper && gameData.is_need_google_servers == 1 && Dialog.googleHelperData != null){
        if(hasGoogleServices())pass()
        else {
            // canRequestPackageInstalls exists only from API 26. This path returns without setting
            // hasShowGoogleHelper, so the next tap checks the permission again before the helper
            // dialog can appear.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O && !App.CONTEXT.packageManager.canRequestPackageInstalls()){ //添加安装未知来源应用权限
                val downLoadIntent = Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, android.net.Uri.parse("package:" + App.CONTEXT.packageName))
                downLoadIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                MainActivity.reqInstallAppPermission?.launch(downLoadIntent) //注册接受onActivityResult回调
                return
            }
            // The flag is set before the dialog opens. Every later tap then takes the outer else
            // and passes, whether or not Google services are present.
            UserInfo.hasShowGoogleHelper = true
            Dialog.showGoogleHelperDownloadDialog()
        }
    }else pass()
}

/**
 * Blocks only when the chosen node is a VIP node and VIP time is STOP. It calls
 * showStartVipTimeDialog with true, where checkMode passes false for the same situation.
 */
fun checkNode(selectServer: ServerData.Server,  id: Int, pass: ()->Unit){
    if (selectServer.is_vip == 1 && AkMainViewModel.vipTimeStatus.value == UserInfo.AccTimeStatus.STOP) {//没vip时间
        Dialog.showStartVipTimeDialog(true, id)
        return
    }
    pass()
}

/**
 * Mode 1 is the case checkVip treats as VIP mode. Here it is blocked only when VIP time is STOP,
 * even if the user is a VIP.
 */
fun checkMode(id: Int, pass: ()->Unit){
    if (currentMode.value == 1 && AkMainViewModel.vipTimeStatus.value == UserInfo.AccTimeStatus.STOP) {//没vip时间
        Dialog.showStartVipTimeDialog(false, id)
        return
    }
    pass()
}

/**
 * The node is checked before the mode. A non-VIP user who picked both a VIP node and mode 1 sees
 * only the node purchase dialog.
 */
fun checkVip(selectServer: ServerData.Server, pass: ()->Unit){
    if (selectServer.is_vip == 1 && !UserInfo.isVip) {//非VIP选了VIP节点提示购买
        Dialog.showPayDialog(true)
        return
    }
    if (currentMode.value == 1 && !UserInfo.isVip) {//非VIP选了VIP模式提示购买
        Dialog.showPayDialog(false)
        return
    }
    pass()
}

/**
 * Has three outcomes. In the free period with needShowAd set, the free-time dialog opens and
 * neither callback runs. In the free period without it, freeTime runs. Outside the free period,
 * payTime runs.
 */
fun checkFreeSpeedTime(freeTime: ()->Unit, payTime: ()->Unit){
    logD("isFreePeriod.value : ${MainActivity.isFreePeriod.value}")
    logD("needShowAd : ${MainActivity.needShowAd}")
    if (MainActivity.isFreePeriod.value) {
        if (MainActivity.needShowAd) {
            FreeTimeDialog.showFreeTimeDialog()
        } else {
            freeTime()
        }
    }else{
        payTime()
    }
}

/**
 * Stores the game id before either branch runs. VpnService.prepare returns an Intent when the user
 * still has to grant VPN consent and null when consent already exists. Only in the null case does
 * startAcc run here. Navigation to the accelerating page happens in both cases.
 */
fun startAccAndShowDialog(id: Int){
    AkMainViewModel.chooseServerGameId.value = id
    if (VpnService.prepare(App.CONTEXT) != null) { //注册接受onActivityResult回调
        MainActivity.reqVpnService?.launch(VpnService.prepare(App.CONTEXT))
    } else {
        startAcc(id)
    }
    accState.value = AccState.Init //更改重置状态
    // launchSingleTop keeps a second copy of the destination off the back stack when the page is
    // already on top.
    MainActivity.appNavController?.navigate("AcceleratingPage") {
        launchSingleTop = true
    }
}

/**
 * Used as the post-login continuation and by the non-Compose path. If an update exists, the
 * dialog's first choice always downloads. The second choice acts on the stored download state, or
 * downloads when no record exists. Without an update, it goes straight to the acceleration gates.
 */
fun accBtnClickCallback(
    data: ServerData,
    viewModel: AccViewModel,
    downLoadGameInfo: DownLoadGameInfo?
) {
    val hasUpdate = checkHasUpdate(data)
    if (hasUpdate) {
        Dialog.showUpdateOrAccTips(data.game_id, {
            // MainScope runs on the main dispatcher. Each tap creates a new scope that nothing
            // cancels later.
            MainScope().launch { DownloadManager.startDownload(data, viewModel) }
        }, {
            MainScope().launch {
                if (downLoadGameInfo != null) {
                    // Only states -1, 33 and 77 act in this branch. Other states do nothing.
                    when (downLoadGameInfo.downLoadState) {
                        GAME_DOWNLOAD_INIT -> DownloadManager.startDownload(data, viewModel)
                        GAME_DOWNLOAD_SUCESS -> DownloadManager.install(downLoadGameInfo, data, viewModel)
                        GAME_DOWNLOAD_CANCEL -> DownloadManager.install(downLoadGameInfo, data, viewModel)
                    }
                } else {
                    DownloadManager.startDownload(data, viewModel)
                }
            }
        })
    } else {
        MainScope().launch { accBtnClick(data, viewModel) }
    }
}

/**
 * Each call rebuilds the label and the action from the current cache, the database and the global
 * state. Nothing is kept between calls.
 */
fun getBtnStr(id: Int): String {
    val str = getAccBtnStr(id).first
    logD("str = $str")
    return str
}
/**
 * The pair is built again at tap time, so the action reflects the state at the moment of the tap,
 * not the state when the label was last drawn.
 */
fun clickAccBtn(id: Int) {
    getAccBtnStr(id).second.invoke()
}
/**
 * Has three outcomes. A cache miss starts a fetch and returns "加速" with a no-op action. A game
 * with game_status 2 gets reservation handling. Any other game gets either the download and update
 * flow or the acceleration flow. A later call after the fetch succeeds sees the entry.
 */
private fun getAccBtnStr(id: Int): Pair<String, () -> Unit> {
    val function = {}
    if (getBtnGameList.map { it.game_id }.contains(id)) {
        var accStr = "加速"
        val serverData = getBtnGameList.firstOrNull { it.game_id == id }
        if (serverData != null) {
            // isOrderIng is a local captured by the lambdas. Changes made inside the booking
            // callbacks affect only this pair, and the label below shows its value when the pair
            // was built.
            var isOrderIng = serverData.is_appointment
            val viewModel = AccViewModel()
            var str = "继续下载"
            val btnClick: () -> Unit
            if (serverData.game_status == 2) {
                // The session set overrides a cached is_appointment of false, so a booking made
                // earlier in this session still reads as booked.
                if (localBookedGames.contains(serverData.game_id)) {
                    isOrderIng = true
                }
                btnClick = {
                    if (!UserInfo.isLogin) {
                        startLoginActivity(MainActivity.appNavController!!)
                    } else if (isOrderIng) {
                        cancelGameName.value = serverData.game_name
                        showYuYUeCancelTips.value = true
                        // Stored, not run. The cancel call with flag 1 happens only when something
                        // invokes cancelAction. On success it undoes the set entry, the cached
                        // flag and the captured flag.
                        cancelAction = {
                            viewModel.bookGame(serverData.game_id, 1) {
                                localBookedGames.remove(serverData.game_id)
                                toast("你已取消预约")
                                serverData.is_appointment = false
                                isOrderIng = false
                                showYuYUeCancelTips.value = false
                            }
                        }
                    } else {
                        viewModel.bookGame(serverData.game_id, 0) {
                            localBookedGames.add(serverData.game_id)
                            toast("预约成功")
                            serverData.is_appointment = true
                            isOrderIng = true
                            //2-未开启通知 1-未关注公众号 0-未开启通知且未关注公众号 -1-都已开启
                            var tipCode = -1
                            val notificationEnable = try {
                                NotificationManagerCompat.from(App.CONTEXT).areNotificationsEnabled()
                            } catch (e: Exception) {
                                logD("isNotificationEnable: e:$e")
                                false
                            }
                            if (!notificationEnable) {
                                tipCode = 2
                            }
                            if (heartBeatResult?.is_bind_wx == false) {
                                tipCode = 1
                            }
                            if (heartBeatResult?.is_bind_wx == false) {
                                val notificationEnableNow = try {
                                    NotificationManagerCompat.from(App.CONTEXT).areNotificationsEnabled()
                                } catch (e: Exception) {
                                    logD("isNotificationEnable: e:$e")
                                    false
                                }
                                if (!notificationEnableNow) {
                                    tipCode = 0
                                }
                            }
                            if (tipCode != -1 && !UserInfo.chooseDoNotShowYuyueTips) {
                                tipType.value = tipCode
                                showYuYUeSuccessTips.value = true
                            }
                        }
                    }
                }
                str = if (isOrderIng) "已预约" else "预约"
            } else {
                // This is a var because the acceleration branch checks again at tap time, in case
                // an update appeared after the label was built.
                var upDate = checkHasUpdate(serverData)
                val hasLocal = checkHasGameLocal(serverData.game_package)
                val downLoadGameInfo = downLoadInfoDao()?.getGameById(serverData.game_id)
                // The download flow takes over only when downloads are supported and an update is
                // reported. Otherwise the button acts as the accelerate button.
                if (MainActivity.supportDownload.value && upDate) {
                    if (downLoadGameInfo == null) accStr = "下载"
                    // This check comes second, so an installed package shows "更新" even when no
                    // download record exists.
                    if ((MainActivity.allLocalPackages.any { it.packageName == serverData.game_package })) accStr = "更新"
                    btnClick = {
                        if (!UserInfo.isLogin) {
                            startLoginActivity(MainActivity.appNavController!!)
                        } else {
                            MainScope().launch {
                                // An installed package always starts a fresh download, whatever
                                // its stored state. For a package that is not installed, a running
                                // download pauses, a failed one restarts, a finished or cancelled
                                // one installs, and busy states do nothing.
                                if (MainActivity.allLocalPackages.any { it.packageName == serverData.game_package }) {
                                    DownloadManager.startDownload(serverData, viewModel)
                                } else {
                                    if (downLoadGameInfo != null) {
                                        when (downLoadGameInfo.downLoadState) {
                                            GAME_DOWNLOAD_INIT -> DownloadManager.startDownload(serverData, viewModel)
                                            GAME_DOWNLOAD_START -> {}
                                            GAME_DOWNLOAD_DOWNLOADING -> DownloadManager.pauseDownload(serverData.game_id)
                                            GAME_DOWNLOAD_SUCESS -> DownloadManager.install(downLoadGameInfo, serverData, viewModel)
                                            GAME_DOWNLOAD_FAILD -> DownloadManager.startDownload(serverData, viewModel)
                                            GAME_DOWNLOAD_ZIPPING -> {}
                                            GAME_DOWNLOAD_CANCEL -> DownloadManager.install(downLoadGameInfo, serverData, viewModel)
                                            GAME_DOWNLOAD_ZIP_FINISH -> {}
                                            GAME_DOWNLOAD_INSTALLING -> {}
                                        }
                                    } else {
                                        DownloadManager.startDownload(serverData, viewModel)
                                    }
                                }
                            }
                        }
                    }
                    // Example: a downProgress of 57 shows "57%", and 0 or a negative value shows
                    // "0%". Failed and cancelled downloads keep the default "继续下载". A null record
                    // or an unlisted state falls back to accStr, which is "下载", "更新" or "加速".
                    str = when (downLoadGameInfo?.downLoadState) {
                        GAME_DOWNLOAD_START -> "0%"
                        GAME_DOWNLOAD_DOWNLOADING -> "${if (downLoadGameInfo.downProgress > 0) downLoadGameInfo.downProgress else 0}%"
                        GAME_DOWNLOAD_SUCESS -> "安装"
                        GAME_DOWNLOAD_FAILD, GAME_DOWNLOAD_CANCEL -> str
                        GAME_DOWNLOAD_ZIPPING -> "解压中"
                        GAME_DOWNLOAD_ZIP_FINISH -> "安装"
                        GAME_DOWNLOAD_INSTALLING -> "安装中"
                        else -> accStr
                    }
                } else {
                    // Checks run in order, and the first match wins. First, a game that is not
                    // installed and has no URL gets a throttled tip. Next, a logged-out user goes
                    // to login, with accBtnClickCallback as the continuation. Then acceleration of
                    // this game opens the accelerate page, and acceleration of another game asks
                    // to stop it. Last comes the update check or accBtnClick.
                    btnClick = {
                        AkMainViewModel.bsShow.value = false
                        if (MainActivity.supportDownload.value && !hasLocal && serverData.game_url.isNullOrEmpty()) {
                            // The first lambda opens the no-app dialog and the second shows a
                            // toast. checkClickNumInTime decides which one runs.
                            checkClickNumInTime({ showNoAppTipsDialog.value = true }, {
                                toast("请先下载游戏")
                            })
                        } else if (!UserInfo.isLogin) {
                            startLoginActivity(MainActivity.appNavController!!){
                                accBtnClickCallback(serverData, viewModel, downLoadGameInfo)
                            }
                        } else if ((accState.value == AccState.Success && accGameId.value == serverData.game_id)) {
                            MainActivity.appNavController?.navigate("accelerate") {
                                launchSingleTop = true
                            }
                        } else if (accState.value == AccState.Success) {
                            Dialog.accStopGame.value = serverData
                            Dialog.showStopAccTipsState.value = true
                        } else {
                            //否则检查是否有更新
                            upDate = checkHasUpdate(serverData)
                            if (upDate) {
                                Dialog.showUpdateOrAccTips(serverData.game_id, {
                                    MainScope().launch {
                                        DownloadManager.startDownload(serverData, viewModel)
                                    }
                                }, {
                                    MainScope().launch {
                                        if (downLoadGameInfo != null) {
                                            when (downLoadGameInfo.downLoadState) {
                                                GAME_DOWNLOAD_INIT -> DownloadManager.startDownload(serverData, viewModel)
                                                GAME_DOWNLOAD_DOWNLOADING -> {}
                                                GAME_DOWNLOAD_SUCESS -> DownloadManager.install(
                                                    downLoadGameInfo,
                                                    serverData,
                                                    viewModel
                                                )

                                                GAME_DOWNLOAD_FAILD -> DownloadManager.startDownload(serverData, viewModel)
                                                GAME_DOWNLOAD_CANCEL -> DownloadManager.install(
                                                    downLoadGameInfo,
                                                    serverData,
                                                    viewModel
                                                )
                                                GAME_DOWNLOAD_ZIP_FINISH -> {}
                                                GAME_DOWNLOAD_INSTALLING -> {}
                                            }
                                        } else {
                                            DownloadManager.startDownload(serverData, viewModel)
                                        }
                                    }
                                })
                            } else {
                                MainScope().launch {
                                    accBtnClick(serverData, viewModel)
                                }
                            }
                        }
                    }
                    // The running timer replaces the label only while this game is the one being
                    // accelerated. "未安装" appears only when downloads are supported, the game is
                    // not installed and it has no URL.
                    str = if ((accState.value == AccState.Success && accGameId.value == serverData.game_id)) {
                        timerFormat(accTime.value)
                    } else if(MainActivity.supportDownload.value && !hasLocal){
                        if (serverData.game_url.isNullOrEmpty()) {
                            "未安装"
                        } else accStr
                    } else accStr
                }
            }
            return Pair(str, btnClick)
        }
        return Pair("加速", function)
    }
    //本地没有该游戏信息 先请求服务器信息
    MainScope().launch {
        val result = UserRepository().getAreaServer(listOf(id))
        if (result is AkResult.Success) {
            val list = result.data
            // Only the first returned item is cached. The contains check uses ServerData equality
            // to avoid adding the same item twice.
            if (!getBtnGameList.contains(list?.firstOrNull()) && list != null) {
                list.firstOrNull()?.let { getBtnGameList.add(it) }
            }
        } else if (result is AkResult.Error) {
            result.exception.message
        }
    }
    return Pair("加速", function)
}
/**
 * Draws one of three layouts. Reservation reports 3 to buttonClick, download reports 21, and
 * accelerate reports 1. buttonClick runs before the login check, so callers see taps from
 * logged-out users too.
 */
@Composable
fun AccBtnCommon(
    data: ServerData? = null,
    modifier: Modifier = Modifier,
    buttonHeight: Dp = 28.dp,
    buttonWidth: Dp = 70.dp,
    isLarge: Boolean = false,
    hideDownload: Boolean = false,
    extraText: String = "",
    buttonClick: (Int) -> Unit = {}
) {
    // Seeded once from data. A later change to data.is_appointment does not reset it, but each
    // composition forces it to true when the game is in localBookedGames.
    val bookStatus = remember { mutableStateOf(data?.is_appointment ?: false) }
    val nc = localNavController.current
    val viewModel = viewModel<AccViewModel>()
    if (data != null && data.game_status == 2) { //未上线
        if (localBookedGames.contains(data.game_id)) {
            bookStatus.value = true
        }
        Box(
            modifier = modifier
                .height(buttonHeight)
                .width(buttonWidth)
                .background(
                    Colors.accBtnBg,
                    RoundedCornerShape(50.dp)
                )
                .clickable(
                    remember { MutableInteractionSource() },
                    indication = null
                ) {
                    buttonClick.invoke(3)
                    if (!UserInfo.isLogin) {
                        startLoginActivity(nc)
                        return@clickable
                    }
                    if (bookStatus.value) {
                        cancelGameName.value = data.game_name
                        showYuYUeCancelTips.value = true
                        cancelAction = {
                            viewModel.bookGame(data.game_id, 1) {
                                localBookedGames.remove(data.game_id)
                                toast("你已取消预约")
                                data.is_appointment = false
                                bookStatus.value = false
                                showYuYUeCancelTips.value = false
                            }
                        }
                    } else {
                        viewModel.bookGame(data.game_id, 0) {
                            localBookedGames.add(data.game_id)
                            toast("预约成功！")
                            data.is_appointment = true
                            bookStatus.value = true
                            //2-未开启通知 1-未关注公众号 0-未开启通知且未关注公众号 -1-都已开启
                            var tipCode = -1
                            val notificationEnable = try {
                                NotificationManagerCompat.from(App.CONTEXT).areNotificationsEnabled()
                            } catch (e: Exception) {
                                logD("isNotificationEnable: e:$e")
                                false
                            }
                            if (!notificationEnable) {
                                tipCode = 2
                            }
                            if (heartBeatResult?.is_bind_wx == false) {
                                tipCode = 1
                            }
                            if (heartBeatResult?.is_bind_wx == false) {
                                val notificationEnableNow = try {
                                    NotificationManagerCompat.from(App.CONTEXT).areNotificationsEnabled()
                                } catch (e: Exception) {
                                    logD("isNotificationEnable: e:$e")
                                    false
                                }
                                if (!notificationEnableNow) {
                                    tipCode = 0
                                }
                            }
                            if (tipCode != -1 && !UserInfo.chooseDoNotShowYuyueTips) {
                                tipType.value = tipCode
                                showYuYUeSuccessTips.value = true
                            }
                        }
                    }
                },
            contentAlignment = Alignment.Center
        ) {
            Row(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(1.dp)
                    .background(Color.Transparent, CircleShape),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Center
            ) {
                // The star icon appears only on the small, unbooked button.
                if (!bookStatus.value && !isLarge) Image(
                    painter = painterResource(id = R.mipmap.ic_yuyue_star),
                    contentDescription = "",
                    modifier = Modifier
                        .padding(end = 4.dp)
                        .size(12.dp)
                )
                Text(
                    text = if (bookStatus.value) "已预约" else "预约",
                    fontSize = if (isLarge) 20.sp else 14.sp,
                    style = TextStyle(
                        color = Colors.white, fontWeight = if (isLarge) FontWeight.Normal
                        else FontWeight.Bold
                    )
                )
            }
        }
    } else {
        var hasUpdate = false
        if (data != null) hasUpdate = checkHasUpdate(data)
        // When data is null, toString() turns the missing package into the string "null", and that
        // string is what gets checked.
        val hasLocal = checkHasGameLocal(data?.game_package.toString())
        val coroutineScope = rememberCoroutineScope()
        val state = accState.collectAsState().value
        // The Flow is collected with an initial null, so the first frame treats the game as having
        // no download record. The id is passed as a string, and it is "null" when data is null.
        val downLoadGameInfo = downLoadInfoDao()?.getGameFlowById(data?.game_id.toString())?.collectAsState(null)?.value
        if (MainActivity.supportDownload.value && !hideDownload && hasUpdate) {
            var btnState = 21
            // Remembered, but reassigned on each composition by the lines below and by the state
            // when. States that set no text, such as INIT, show the value assigned above.
            var btnText by remember { mutableStateOf("加速") }
            var speed by remember { mutableStateOf("") }
            // The file size is appended only on the large button and only when the size is known.
            // Example: "下载" plus the formatted size.
            if (downLoadGameInfo == null) btnText =
                "下载${if (data?.game_version?.file_size != null && isLarge) {
                    getFormatFileSize(data.game_version.file_size)
                } else ""}"
            if ((MainActivity.allLocalPackages.any { it.packageName == data?.game_package })) btnText =
                "更新"
            var lastSize by remember { mutableStateOf(0L) }
            var nowSize by remember { mutableStateOf(0L) }
            var currentSpeed by remember { mutableStateOf("0 KB/s") }
            var btnBackground by remember { mutableStateOf(Colors.accBtnBg) }
            var strokeColor by remember { mutableStateOf(Colors.trans) }
            //每秒根据已下载大小计算下载速度
            LaunchedEffect(System.currentTimeMillis() / 1000) {
                lastSize = nowSize
                nowSize = downLoadGameInfo?.currentSize ?: 0L
                logD("nowSize : $nowSize")
                if (lastSize != 0L && nowSize != 0L) {
                    if (nowSize - lastSize != 0L) currentSpeed =
                        "${getFormatFileSize(nowSize - lastSize, 1024)}" + "/s"
                }
            }
            Box(
                modifier = modifier
                    .height(buttonHeight)
                    .width(buttonWidth)
                    .border(1.dp, strokeColor, CircleShape)
                    .background(
                        brush = btnBackground,
                        shape = CircleShape
                    )
                    .clickable(
                        remember { MutableInteractionSource() },
                        indication = null
                    ) {
                        buttonClick.invoke(btnState)
                        if (!UserInfo.isLogin) {
                            startLoginActivity(nc)
                            return@clickable
                        }
                        // This scope belongs to the composition, so work started here is cancelled
                        // when the button leaves composition.
                        coroutineScope.launch {
                            if (MainActivity.allLocalPackages.any { it.packageName == data?.game_package }) {//已经安装了此游戏 更新
                                DownloadManager.startDownload(
                                    data,
                                    viewModel,
                                    extraText
                                )
                            } else {
                                if (downLoadGameInfo != null) {
                                    when (downLoadGameInfo.downLoadState) {
                                        GAME_DOWNLOAD_INIT -> DownloadManager.startDownload(
                                            data,
                                            viewModel,
                                            extraText
                                        )

                                        GAME_DOWNLOAD_START -> {}
                                        // A null data pauses id 0.
                                        GAME_DOWNLOAD_DOWNLOADING -> DownloadManager.pauseDownload(
                                            data?.game_id ?: 0
                                        )
                                        GAME_DOWNLOAD_SUCESS -> DownloadManager.install(
                                            downLoadGameInfo,
                                            data,
                                            viewModel
                                        )

                                        GAME_DOWNLOAD_FAILD -> DownloadManager.startDownload(
                                            data,
                                            viewModel,
                                            extraText
                                        )

                                        GAME_DOWNLOAD_ZIPPING -> {}
                                        GAME_DOWNLOAD_CANCEL -> DownloadManager.install(
                                            downLoadGameInfo,
                                            data,
                                            viewModel
                                        )
                                        GAME_DOWNLOAD_ZIP_FINISH -> {}
                                        GAME_DOWNLOAD_INSTALLING -> {}
                                    }
                                } else {
                                    DownloadManager.startDownload(
                                        data,
                                        viewModel,
                                        extraText
                                    )
                                }
                            }
                        }
                    },
                contentAlignment = Alignment.Center
            ) {
                // Cleared on every composition. Only the downloading state sets it again, and only
                // on the large button.
                speed = ""
                // Runs during composition and writes the remembered background, stroke and text
                // for the current state. States not listed keep the values from the previous
                // composition.
                when (downLoadGameInfo?.downLoadState) {
                    GAME_DOWNLOAD_INIT -> {
                        btnBackground = Colors.accBtnBg
                        strokeColor = Colors.trans
                    }
                    GAME_DOWNLOAD_START -> {
                        btnText = "0%"
                        btnBackground =
                            Brush.linearGradient(listOf(Color(0x3300B7E7), Color(0x3300B7E7)))
                        strokeColor = Color(0xFF00B1EB)
                    }
                    GAME_DOWNLOAD_DOWNLOADING -> {
                        speed = if (isLarge) {
                            " (${currentSpeed})"
                        } else {
                            ""
                        }
                        btnText = if (downLoadGameInfo.downProgress <= 0) {
                            "0%"
                        } else "${downLoadGameInfo.downProgress}%"
                        btnBackground =
                            Brush.linearGradient(listOf(Color(0x3300B7E7), Color(0x3300B7E7)))
                        strokeColor = Color(0xFF00B1EB)
                        // The integer progress is converted to a float unchanged, so 57 becomes
                        // 57f.
                        progressbar(
                            modifier = Modifier
                                .height(buttonHeight)
                                .width(buttonWidth)
                                .clip(RoundedCornerShape(50.dp)),
                            progress = downLoadGameInfo.downProgress / 1f
                        )
                    }
                    GAME_DOWNLOAD_SUCESS -> {
                        btnBackground = Colors.accBtnBg
                        strokeColor = Colors.trans
                        btnText = "安装"
                    }
                    GAME_DOWNLOAD_FAILD, GAME_DOWNLOAD_CANCEL -> {
                        btnBackground =
                            Brush.linearGradient(listOf(Color(0x8000B7E7), Color(0x8000B7E7)))
                        strokeColor = Color(0xFF00B1EB)
                        btnText = "继续下载"
                        progressbar(
                            modifier = Modifier
                                .height(buttonHeight)
                                .width(buttonWidth)
                                .clip(RoundedCornerShape(50.dp)),
                            progress = downLoadGameInfo.downProgress / 1f
                        )
                    }
                    GAME_DOWNLOAD_ZIPPING -> {
                        btnText = "解压中"
                        btnBackground =
                            Brush.linearGradient(
                                listOf(
                                    Color(0x8000E2D3),
                                    Color(0x8000B0EB)
                                )
                            ) // 渐变色
                        strokeColor = Color.Transparent
                    }
                    GAME_DOWNLOAD_ZIP_FINISH -> {
                        btnText = "安装"
                        btnBackground = Colors.accBtnBg
                        strokeColor = Colors.trans
                    }
                    GAME_DOWNLOAD_INSTALLING -> {
                        btnText = "安装中"
                        btnBackground =
                            Brush.linearGradient(
                                listOf(
                                    Color(0x8000E2D3),
                                    Color(0x8000B0EB)
                                )
                            ) // 渐变色
                        strokeColor = Color.Transparent
                    }
                    else -> {}
                }
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    // While this game is being accelerated, the running timer replaces any
                    // download text.
                    var originText = btnText
                    if (state == AccState.Success && data != null && accGameId.value == data.game_id) {
                        originText = timerFormat(accTime.value)
                    }
                    Text(
                        text = originText,
                        fontSize = if (isLarge) 20.sp else 14.sp,
                        style = TextStyle(
                            color = Colors.white, fontWeight = if (isLarge) FontWeight.Normal
                            else FontWeight.Bold
                        )
                    )
                    // Speed text appears only on the large button, only while downloading, and
                    // only with a record present.
                    if (downLoadGameInfo != null && downLoadGameInfo.downLoadState == GAME_DOWNLOAD_DOWNLOADING && isLarge) Text(
                        text = speed,
                        fontSize = 15.sp,
                        style = TextStyle(
                            color = Colors.white
                        )
                    )
                }
            }
        } else {
            // "未安装" appears only when downloads are supported, the game is not installed and it
            // has no URL. Every other case shows "加速".
            val btnText =
                if (MainActivity.supportDownload.value && !hasLocal) {
                    if (data?.game_url.isNullOrEmpty()) {
                        "未安装"
                    } else "加速"
                } else "加速"
            val controller = LocalSoftwareKeyboardController.current
            // isSuccess switches the border and the background to the accelerating style for the
            // game that is currently being accelerated.
            val isSuccess =
                (state == AccState.Success && data != null && accGameId.value == data.game_id)
            Box(
                modifier = modifier
                    .height(buttonHeight)
                    .width(buttonWidth)
                    .border(
                        1.dp,
                        if (isSuccess) Color(0xFF00CADE) else Colors.trans,
                        CircleShape
                    )
                    .background(
                        if (isSuccess) {
                            // When not accelerating, "加速" uses the normal background and "未安装"
                            // uses the accBtnBg50 variant.
                            Colors.accBtnBgAccing
                        } else if (btnText == "加速") Colors.accBtnBg else Colors.accBtnBg50,
                        RoundedCornerShape(50.dp)
                    )
                    .clickable(
                        remember { MutableInteractionSource() },
                        indication = null
                    ) {
                        // Hides the bottom sheet before any branch runs. The checks follow the
                        // same order as in getAccBtnStr's acceleration action.
                        buttonClick.invoke(1)
                        AkMainViewModel.bsShow.value = false
                        if (MainActivity.supportDownload.value && !hasLocal) {
                            if (data?.game_url.isNullOrEmpty()) {
                                checkClickNumInTime({ showNoAppTipsDialog.value = true }, {
                                    toast("请先下载游戏")
                                })
                                return@clickable
                            }
                        }
                        if (!UserInfo.isLogin) {
                            startLoginActivity(nc) {
                                if (data != null) {
                                    accBtnClickCallback(data, viewModel, downLoadGameInfo)
                                }
                            }
                            return@clickable
                        }
                        if (data != null) {
                            // The soft keyboard is hidden before navigating or opening a dialog.
                            controller?.hide()
                            if (accState.value == AccState.Success && accGameId.value == data.game_id) {
                                nc.navigate("accelerate") {
                                    launchSingleTop = true
                                }
                            } else {
                                if (accState.value == AccState.Success) {
                                    Dialog.accStopGame.value = data
                                    Dialog.showStopAccTipsState.value = true
                                    return@clickable
                                }
                                // Checked again at tap time, because the value computed during
                                // composition may be stale.
                                hasUpdate = checkHasUpdate(data)
                                if (hasUpdate) {
                                    Dialog.showUpdateOrAccTips(data.game_id, {
                                        coroutineScope.launch {
                                            DownloadManager.startDownload(
                                                data,
                                                viewModel
                                            )
                                        }
                                    }, {
                                        coroutineScope.launch {
                                            if (downLoadGameInfo != null) {
                                                when (downLoadGameInfo.downLoadState) {
                                                    GAME_DOWNLOAD_INIT -> DownloadManager.startDownload(
                                                        data,
                                                        viewModel
                                                    )

                                                    GAME_DOWNLOAD_DOWNLOADING -> {}
                                                    GAME_DOWNLOAD_SUCESS -> DownloadManager.install(
                                                        downLoadGameInfo,
                                                        data,
                                                        viewModel
                                                    )

                                                    GAME_DOWNLOAD_FAILD -> DownloadManager.startDownload(
                                                        data,
                                                        viewModel
                                                    )

                                                    GAME_DOWNLOAD_CANCEL -> DownloadManager.install(
                                                        downLoadGameInfo,
                                                        data,
                                                        viewModel
                                                    )
                                                    GAME_DOWNLOAD_ZIP_FINISH -> {}
                                                    GAME_DOWNLOAD_INSTALLING -> {}
                                                }
                                            } else {
                                                DownloadManager.startDownload(data, viewModel)
                                            }
                                        }
                                    })
                                } else {
                                    coroutineScope.launch {
                                        accBtnClick(
                                            data,
                                            viewModel
                                        )
                                    }
                                }
                            }
                        }
                    },
                contentAlignment = Alignment.Center
            ) {
                var originText = btnText
                if (state == AccState.Success && data != null && accGameId.value == data.game_id) {
                    originText = timerFormat(accTime.value)
                }
                Text(
                    text = originText,
                    fontSize = if (isLarge) 20.sp else 14.sp,
                    style = TextStyle(
                        color = Colors.white, fontWeight = if (isLarge) FontWeight.Normal
                        else FontWeight.Bold
                    )
                )
                // The arrow appears on the large button only when there is more than one server
                // and the game is not in the "未安装" state. Its own clickable handles taps in that
                // 50dp strip, so those taps open the server chooser and do not trigger the main
                // action.
                if (!(MainActivity.supportDownload.value && !hasLocal && data?.game_url
                        .isNullOrEmpty()) && isLarge && (data?.servers?.size ?: 0) > 1
                ) { //多个节点时显示下拉箭头
                    Box(modifier = Modifier
                        .fillMaxHeight()
                        .align(Alignment.CenterEnd)
                        .width(50.dp)
                        .clickable(onClick = { if (data != null) showChooseService(data) }), contentAlignment = Alignment.Center) {
                        Spacer(
                            modifier = Modifier
                                .size(2.dp, 24.dp)
                                .background(Color.White)
                                .align(Alignment.CenterStart)
                        )
                        Image(
                            imageVector = ImageVector.vectorResource(id = R.drawable.ic_arrow_down_detail),
                            contentDescription = "",
                            modifier = Modifier
                                .size(14.dp)
                                .offset(0.dp, (-3).dp)
                        )
                    }
                }
            }
        }
    }
}
