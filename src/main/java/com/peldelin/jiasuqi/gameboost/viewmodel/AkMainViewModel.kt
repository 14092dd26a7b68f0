/*
 * Drives the booster app's main screens. AkMainViewModel asks UserRepository for game lists,
 * details, banners, config, updates and ads, and publishes the replies in StateFlows and Compose
 * states; many of these live in its companion so other screens read the same values. A heartbeat
 * loop runs about once a minute and feeds HeartBeatCollector and currentUserInfo. The top-level
 * refreshHeartbeatInfo turns a heartbeat reply into VIP time, status and end-of-time dialogs, and
 * may switch time pools or stop the VPN. updateLocalGames scans installed packages, matches them
 * against the cached support list, and rebuilds the acceleration list and download rows.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import android.annotation.SuppressLint
import android.content.Context
import android.telephony.PhoneStateListener
import android.telephony.SignalStrength
import android.telephony.TelephonyManager
import android.widget.FrameLayout
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.unit.Density
import androidx.lifecycle.viewModelScope
import com.peldelin.jiasuqi.gameboost.App
import com.peldelin.jiasuqi.gameboost.ad.splash.GMAdSplash
import com.peldelin.jiasuqi.gameboost.base.AkResult
import com.peldelin.jiasuqi.gameboost.base.BaseGameViewModel
import com.peldelin.jiasuqi.gameboost.mode.ActivityGetData
import com.peldelin.jiasuqi.gameboost.mode.AppStartConfig
import com.peldelin.jiasuqi.gameboost.mode.ApplyGameReqData
import com.peldelin.jiasuqi.gameboost.mode.AppointmentGameReq
import com.peldelin.jiasuqi.gameboost.mode.CodeExchangeReqData
import com.peldelin.jiasuqi.gameboost.mode.FeedbackReqData
import com.peldelin.jiasuqi.gameboost.mode.GameColumRespData
import com.peldelin.jiasuqi.gameboost.mode.GameDetailDataV2
import com.peldelin.jiasuqi.gameboost.mode.GameDetailResp
import com.peldelin.jiasuqi.gameboost.mode.LoginResultData
import com.peldelin.jiasuqi.gameboost.mode.ServerData
import com.peldelin.jiasuqi.gameboost.mode.ToolDataResultV2
import com.peldelin.jiasuqi.gameboost.mode.UnReadRespData
import com.peldelin.jiasuqi.gameboost.ui.dialog.Dialog
import com.peldelin.jiasuqi.gameboost.ui.dialog.FreeTimeDialog
import com.peldelin.jiasuqi.gameboost.ui.screen.MainActivity
import com.peldelin.jiasuqi.gameboost.ui.screen.gameDetailStateData
import com.peldelin.jiasuqi.gameboost.ui.screen.mAdUnitId
import com.peldelin.jiasuqi.gameboost.util.AESdecrypt
import com.peldelin.jiasuqi.gameboost.download.DownloadUtil
import com.peldelin.jiasuqi.gameboost.util.TestSpeedUtil
import com.peldelin.jiasuqi.gameboost.util.UserInfo
import com.peldelin.jiasuqi.gameboost.util.addBuriedPointEvent
import com.peldelin.jiasuqi.gameboost.util.addSensorsEventV2
import com.peldelin.jiasuqi.gameboost.util.checkResultCS
import com.peldelin.jiasuqi.gameboost.util.toast
import com.peldelin.jiasuqi.gameboost.util.getHideStr
import com.peldelin.jiasuqi.gameboost.util.logD
import com.peldelin.jiasuqi.gameboost.util.version
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.PagerState
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.File
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import com.peldelin.jiasuqi.gameboost.db.AllSupportGames
import com.peldelin.jiasuqi.gameboost.db.DownLoadGameInfo
import com.peldelin.jiasuqi.gameboost.ui.dialog.isAutoOpenPcTime
import com.peldelin.jiasuqi.gameboost.ui.dialog.showLoadingLocalAppDialog
import com.peldelin.jiasuqi.gameboost.ui.dialog.showPCVipEndDialogTip
import com.peldelin.jiasuqi.gameboost.ui.dialog.showVipEndDialogTip
import com.peldelin.jiasuqi.gameboost.ui.home.checkHasUpdate
import com.peldelin.jiasuqi.gameboost.ui.home.updateFlag
import com.peldelin.jiasuqi.gameboost.ui.screen.MainActivity.Companion.allLocalPackages
import com.peldelin.jiasuqi.gameboost.util.downLoadInfoDao
import com.peldelin.jiasuqi.gameboost.util.gameAccListDao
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

/**
 * Requests run through launch from BaseGameViewModel, and most of them act only on
 * AkResult.Success. Each paged loader keeps its next page number in a field that grows by one only
 * when a page comes back non-empty. Calling it again after an empty page therefore asks for the
 * same page.
 */
class AkMainViewModel : BaseGameViewModel() {
    companion object {
        /**
         * Banner lists for four placements, filled by getBanner from activityGet ids 1 to 4. They
         * sit in the companion, so every screen that reads them sees the same latest list.
         */
        val homeBannerList = MutableStateFlow(listOf<ActivityGetData.Data>())
        val accListBannerList = MutableStateFlow(listOf<ActivityGetData.Data>())
        val chargeBannerList = MutableStateFlow(listOf<ActivityGetData.Data>())
        val freeSpeedBannerList = MutableStateFlow(listOf<ActivityGetData.Data>())
        /**
         * Shared appointment list. getBookGameList appends to it and bumps bookListPage, so the
         * list and its page counter must be reset together or pages would be skipped.
         */
        val bookGameListData = MutableStateFlow(listOf<ServerData>())
        var bookListPage = 1

        /**
         * Filled by getConfig from the JSON string config.packageList, and null until that request
         * succeeds.
         */
        var plusPackageList: List<AppStartConfig.Package>? = null
        var realNameGameId: List<Int> = listOf()

        // 区服选择游戏ID
        var chooseServerGameId = mutableStateOf(0)

        // 区服选择游戏数据
        var chooseServerGameData = mutableStateOf<ServerData?>(null)

        // vip状态
        val vipTimeStatus = mutableStateOf(UserInfo.AccTimeStatus.STOP)

        // 总vip时长
        val allVipTime = mutableStateOf(0L)

        // 电脑总vip时长
        val pcVipTime = mutableStateOf(0L)

        // 电脑总时长
        val allPcVipTime = mutableStateOf(0L)

        // 剩余时长
        val noExTime = mutableStateOf(0L)

        // 移动vip时长
        val mobileVipTime = mutableStateOf(0L)

        // 用户信息
        val currentUserInfo = mutableStateOf<LoginResultData.UserInfo?>(null)

        // 是否vip
        val isVip = mutableStateOf(UserInfo.isVip)

        // 是否时电脑加速
        val isPcAccing = mutableStateOf(false)

        // 隐藏用户名中间值
        val userName = mutableStateOf(
            if (UserInfo.userNick.length == 11) UserInfo.userNick.getHideStr() else UserInfo.userNick
        )

        // 是否登录
        val isLogin = mutableStateOf(UserInfo.isLogin)

        // 是否显示红点和数量
        val unReadData = MutableStateFlow<UnReadRespData?>(null)

        // 预约开服游戏选择区服按钮状态
        val autoBtnState = mutableStateOf("")

        /**
         * Created with 1 as its initial page, so the home pager opens on its second page.
         * setHomePage jumps to a page with scrollToPage rather than animating.
         */
        @OptIn(ExperimentalPagerApi::class)
        val pagerState = PagerState(1)

        @OptIn(ExperimentalPagerApi::class)
        suspend fun setHomePage(page: Int) {
            pagerState.scrollToPage(page)
        }

        // 主页启动游戏，底部弹窗
        // 底部弹窗显示状态
        @SuppressLint("StaticFieldLeak")
        @OptIn(ExperimentalMaterialApi::class)
        val bs = ModalBottomSheetState(
            ModalBottomSheetValue.Hidden,
            Density(App.CONTEXT),
            isSkipHalfExpanded = true,
            confirmValueChange = {
            // 启动加速弹窗只有在加速失败后才允许改变状态
            bottomSheetType.value != BottomSheetType.StartAcc || accState.value is AccState.Fail
        })

        // 底部弹窗type
        val bottomSheetType = MutableStateFlow<BottomSheetType>(BottomSheetType.Empty)

        // 底部弹窗隐藏显示
        val bsShow = MutableStateFlow(false)
    }

    // 主页内容数据

    // 游戏分栏
    val gameColumList = MutableStateFlow(listOf<GameColumRespData>())

    /**
     * Created on first use and then reused for every request of this instance. The top-level
     * functions below create a fresh UserRepository on each call instead.
     */
    internal val userRepository: UserRepository by lazy { UserRepository() }

    // 国服数据
    val cnGameListData = MutableStateFlow(listOf<ServerData>())

    // 国服数据分页
    var cnListPage = 1

    // 外服数据
    val foreignGameListData = MutableStateFlow(listOf<ServerData>())

    // 外服数据分页
    var foreignListPage = 1

    // 我的预约需要
    val myBookList = MutableStateFlow(listOf<ServerData>())

    // 点击更多列表数据
    val moreGameList = mutableStateListOf<GameColumRespData>()

    // 分页
    var moreListPage = 1

    // 详情数据
    val gameDetailStateDataV2 = MutableStateFlow<GameDetailDataV2?>(null)

    val isPicHorizontal = mutableStateOf(true)

    // 是否显示手动退出弹窗
    val showAutoStopDialog = mutableStateOf(false)

    /**
     * Starts as Default. getOpenAd sets it to SelfAd when the app's own splash ad is chosen;
     * adData then holds that ad, and closeBtnText shows the countdown from setAdCLoseTime.
     */
    var splashViewType = MutableStateFlow<SplashViewData>(SplashViewData.Default)
    var adData: ActivityGetData.Data? = null
    /**
     * Holds the countdown job started by setAdCLoseTime.
     */
    var adCLoseTimeScope: Job? = null
    val closeBtnText = mutableStateOf("")

    /**
     * Set by getMobileNetworkSignal. startGetDbm starts a new job only when this is null or no
     * longer active.
     */
    var getDbmJob: Job? = null

    /**
     * Set once, on the first signal request. While it is non-null, getMobileNetworkSignal
     * registers no further listener.
     */
    @SuppressLint("StaticFieldLeak")
    var mTelephonyManager: TelephonyManager? = null

    /**
     * Replaces gameColumList with the whole column list on success. Null data leaves the old list
     * in place.
     */
    fun getGameColum() {
        launch {
            userRepository.getGameColum()?.let { result ->
                when (result) {
                    is AkResult.Loading -> {

                    }

                    is AkResult.Success -> {
                        result.data?.let {
                            gameColumList.value = it
                        }
                        logD("result : $result")
                    }

                    is AkResult.Error -> {
                        result.exception.message
                    }

                    else -> {}
                }
            }
        }
    }

    /**
     * Loads the next page, passing 1 as the first argument of getCnForGameList, and appends it.
     * Example: with cnListPage 3 and 10 new items, the list grows by 10 and the next call asks for
     * page 4. An empty page changes nothing.
     */
    fun getCnGameList() {
        launch {
            userRepository.getCnForGameList(1, cnListPage)?.let { result ->
                when (result) {
                    is AkResult.Loading -> {}

                    is AkResult.Success -> {
                        result.data?.let {
                            if (it.isNotEmpty()) {
                                // A new list is built and assigned so the StateFlow emits a new
                                // value; mutating the current list in place would not notify
                                // collectors.
                                val list = mutableListOf<ServerData>()
                                list.addAll(cnGameListData.value)
                                list.addAll(it)
                                cnGameListData.value = list
                                cnListPage += 1
                            }
                        }
                    }

                    is AkResult.Error -> {
                        result.exception.message
                    }

                    else -> {}
                }
            }
        }
    }

    /**
     * Same append-and-advance paging as getCnGameList, with 2 as the first argument and
     * foreignListPage as the cursor.
     */
    fun getForeignGameList() {
        launch {
            userRepository.getCnForGameList(2, foreignListPage)?.let { result ->
                when (result) {
                    is AkResult.Loading -> {}

                    is AkResult.Success -> {
                        result.data?.let {
                            if (it.isNotEmpty()) {
                                val list = mutableListOf<ServerData>()
                                list.addAll(foreignGameListData.value)
                                list.addAll(it)
                                foreignGameListData.value = list
                                foreignListPage += 1
                            }
                        }
                    }

                    is AkResult.Error -> {
                        result.exception.message
                    }

                    else -> {}
                }
            }
        }
    }

    /**
     * Loads at most 200 appointments with bookingStatus 1 in a single request. The result replaces
     * myBookList only when non-empty, so an empty reply keeps the previous list on screen.
     */
    fun getMineBookGameList() {
        launch {
            userRepository.getAppointmentList(
                AppointmentGameReq(
                    pageNum = 1,
                    pageSize = 200,
                    bookingStatus = 1
                )
            ).let { result ->
                logD("getMyAppointmentList : $result")
                when (result) {
                    is AkResult.Loading -> {}

                    is AkResult.Success -> {
                        result.data?.let {
                            if (it.isNotEmpty()) {
                                myBookList.value = it
                            }
                        }
                    }

                    is AkResult.Error -> {
                        result.exception.message
                    }

                    else -> {}
                }
            }
        }
    }

    /**
     * Pages through the shared appointment list with the request's default page size and status,
     * appending like getCnGameList. getBanner also calls it.
     */
    fun getBookGameList() {
        launch {
            userRepository.getAppointmentList(
                AppointmentGameReq(
                    pageNum = bookListPage
                )
            ).let { result ->
                logD("getAppointmentList : $result")
                when (result) {
                    is AkResult.Loading -> {}

                    is AkResult.Success -> {
                        result.data?.let {
                            if (it.isNotEmpty()) {
                                val list = mutableListOf<ServerData>()
                                list.addAll(bookGameListData.value)
                                list.addAll(it)
                                bookGameListData.value = list
                                bookListPage += 1
                            }
                        }
                    }

                    is AkResult.Error -> {
                        result.exception.message
                    }

                    else -> {}
                }
            }
        }
    }

    // id为栏id
    fun getGameListByColumID(id: Int) {
        // Page 1 means a fresh column. The list is cleared at once, before the request is sent, so
        // the screen empties while loading.
        if (moreListPage == 1) {
            moreGameList.clear()
        }
        launch {
            userRepository.getGameListByColumID(id, moreListPage)?.let { result ->
                when (result) {
                    is AkResult.Loading -> {}

                    is AkResult.Success -> {
                        result.data?.let {
                            if (it.isNotEmpty()) {
                                // Only the first column in the reply is used, and only if it holds
                                // games. An empty column leaves moreListPage unchanged, so no
                                // further page is requested past it.
                                if (it[0].games.isNotEmpty()) {
                                    moreGameList.add(it[0])
                                    moreListPage += 1
                                }
                            }
                        }
                    }

                    is AkResult.Error -> {
                        result.exception.message
                    }

                    else -> {}
                }
            }
        }
    }

    /**
     * Stores the reply in Dialog.googleHelperData for dialogs to read later; no UI state is
     * updated here.
     */
    fun getGoogleHelper() {
        launch {
            userRepository.getGoogleHelper()?.let { result ->
                when (result) {
                    is AkResult.Loading -> {}

                    is AkResult.Success -> {
                        logD("getGoogleHelper : ${result.data}")
                        Dialog.googleHelperData = result.data
                    }

                    is AkResult.Error -> {
                        result.exception.message
                    }

                    else -> {}
                }
            }
        }
    }

    /**
     * Fetches the tools, the V2 detail and the classic detail of one game at the same time. Both
     * details are published only after all three requests have finished.
     */
    fun getGameDetail(id: Int) {
        launch {
            var gameToolsList: List<ToolDataResultV2>? = null
            var gameDetailDataV2: GameDetailDataV2? = null
            var gameDetailResp: GameDetailResp? = null
            // The three async tasks run on viewModelScope and write into the captured vars. Each
            // var stays null unless its own result is Success.
            val gameTasks = listOf(
                viewModelScope.async {
                    userRepository.getToolDataV2(mutableListOf(id))?.let { result ->
                        if (result is AkResult.Success) {
                            gameToolsList = result.data
                        }
                    }
                },
                viewModelScope.async {
                    userRepository.getGameDetailV2(id)?.let { result ->
                        if (result is AkResult.Success) {
                            gameDetailDataV2 = result.data
                        }
                    }
                },
                viewModelScope.async {
                    userRepository.getGameDetail(id)?.let { result ->
                        if (result is AkResult.Success) {
                            gameDetailResp = result.data
                        }
                    }
                }
            )
            // Waiting for every task means the slowest of the three requests sets when the detail
            // page updates.
            gameTasks.forEach { it.await() }

            // Cleared before the tool lists are merged, then set again at the end together with
            // the V2 detail.
            gameDetailStateData.value = null
            if (gameToolsList?.isNotEmpty() == true) {
                gameToolsList?.first()?.list?.let { list ->
                    if (list.isNotEmpty()) {
                        // Only the first tool group is used. toolData drops tool types 3, 5 and 8,
                        // and activityList keeps type 8 only. Example: types [1, 3, 8, 9] give
                        // toolData [1, 9] and activityList [8]. If gameDetailResp is null, neither
                        // list is set.
                        gameDetailResp?.toolData =
                            gameToolsList?.first()?.list?.filter { tool ->
                                tool.tool_type != 3 && tool.tool_type != 5 && tool.tool_type != 8
                            }
                        gameDetailResp?.activityList =
                            gameToolsList?.first()?.list?.filter { tool ->
                                tool.tool_type == 8
                            }
                    }
                }
            }
            // Sent even when the detail request failed; in that case name and type become the
            // string "null", because toString is called on a null value.
            addSensorsEventV2(
                "APPgame_Detail", mapOf(
                    "gameID" to id.toString(),
                    "gameName" to gameDetailResp?.game_info?.game_name.toString(),
                    "gametype" to gameDetailResp?.game_info?.game_type.toString(),
                )
            )
            gameDetailStateDataV2.value = gameDetailDataV2
            gameDetailStateData.value = gameDetailResp
        }
    }

    /**
     * Cold flow that waits one second, then loops until its collector is cancelled. Each round
     * emits a heartbeat reply only while logged in, records an online-users point, then waits 61
     * seconds in total.
     */
    private fun heartBeat(): Flow<AkResult<LoginResultData.UserInfo>> = flow {
        delay(1000)
        while (true) {
            if (UserInfo.isLogin) {
                try {
                    // A thrown request is caught here, so one network failure does not end the
                    // loop.
                    emit(userRepository.getHeartBeat())
                } catch (e: Exception) {
                }
            }
            // 各种打点
            addBuriedPointEvent("online_users", type = "login")
            delay(60000)
            delay(1000)
        }
    }

    /**
     * Heartbeat collection job; null before the first startHeartBeat.
     */
    private var job: Job? = null

    /**
     * Starts collection only when no job exists or the old one has finished, so repeated calls do
     * not create parallel heartbeat loops. The signal listener is checked on every call.
     */
    fun startHeartBeat() {
        job.let {
            if (it == null) {
                initHeartBeatJob()
            } else if (!it.isActive) {
                initHeartBeatJob()
            }
        }
        startGetDbm()
    }

    /**
     * 开始监听蜂窝信号强度，结果写入 TestSpeedUtil.nestDbm
     */
    fun startGetDbm() {
        // Both branches run the same registration. A job that is still active leads to no action.
        // MainActivity.mainActivityContext must be set before this call, or the !! throws.
        getDbmJob.let {
            if (it == null) {
                getMobileNetworkSignal(MainActivity.Companion.mainActivityContext!!) { value ->
                    TestSpeedUtil.nestDbm = value
                }
            } else if (!it.isActive) {
                getMobileNetworkSignal(MainActivity.Companion.mainActivityContext!!) { value ->
                    TestSpeedUtil.nestDbm = value
                }
            }
        }
    }

    /**
     * 获取手机网络信号强弱
     */
    private fun getMobileNetworkSignal(mContext: Context, getDbm: (String) -> Unit) {
        // The coroutine only registers the listener, so getDbmJob finishes almost at once. Later
        // calls then pass the inactive check but skip registration, because mTelephonyManager is
        // already set.
        getDbmJob = launch {
            if (mTelephonyManager == null) {
                // 获取电话服务管理器
                mTelephonyManager =
                    mContext.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                // listen
                mTelephonyManager?.listen(
                    object : PhoneStateListener() {
                        override fun onSignalStrengthsChanged(signalStrength: SignalStrength?) {
                            super.onSignalStrengthsChanged(signalStrength)
                            // Reports SignalStrength.level, Android's bar count from 0 to 4, as a
                            // string; a null strength reports nothing.
                            signalStrength?.let { getDbm(it.level.toString()) }
                        }
                    },
                    PhoneStateListener.LISTEN_SIGNAL_STRENGTHS
                )
            }
        }
    }

    /**
     * Forwards each heartbeat result to HeartBeatCollector, then copies non-null Success data into
     * currentUserInfo.
     */
    private fun initHeartBeatJob() {
        job = launch {
            this@AkMainViewModel.heartBeat().collect { result ->
                // 全局心跳数据收集: VIP time and state, and the checks that stop a VIP session
                HeartBeatCollector.emit(result)
                if (result is AkResult.Success) {
                    result.data?.let { currentUserInfo.value = it }
                }
            }
        }
    }

    /**
     * Runs initDownLoadStatusAsync inside this ViewModel's launch, so the caller returns at once.
     */
    fun initDownLoadStatus() {
        launch {
            // 初始化各游戏下载状态
            initDownLoadStatusAsync()
        }
    }

    /**
     * Fetches the latest build from the server and compares build_num with the local version to
     * choose among a blocking dialog, red dots and a tracking event alone.
     */
    fun checkUpdate() {
        launch {
            userRepository.updateV2()?.let { result ->
                when (result) {
                    is AkResult.Loading -> {}

                    is AkResult.Success -> {
                        val updateData = result.data
                        logD(updateData.toString())
                        Dialog.updateData = updateData
                        updateData?.let {
                            // 如果当前记录的更新的版本号非0，则表示之前已有版本更新
                            // 若当前版本号大于记录的版本号，则更新红点状态
                            updateData.build_num.let { newVersion ->
                                // 当前记录的版本号
                                val nowRecorderVersion = UserInfo.lastApiUpdateVersion
                                // On the first run the server build is only recorded, and no red
                                // dots are raised. A later, newer build also resets
                                // updateRedHasUse so the dots can show again. Example: recorded
                                // 120 and server 125 give recorded 125 and updateRedHasUse false.
                                if (nowRecorderVersion == 0) {
                                    UserInfo.lastApiUpdateVersion = newVersion
                                } else if (nowRecorderVersion < newVersion) {
                                    UserInfo.lastApiUpdateVersion = newVersion
                                    UserInfo.updateRedHasUse = false
                                }
                            }
                            // A newer build with update_logic 20 or 30 opens the update dialog. A
                            // newer build with 10 only lights the three red dots, once per newer
                            // build, because updateRedHasUse is set afterwards. Every other case
                            // logs result 0.
                            if (updateData.build_num > version && (updateData.update_logic == 20 || updateData.update_logic == 30)) {
                                Dialog.showUpdateDialog.value = true
                                addSensorsEventV2(
                                    "APP_Update_initial",
                                    mapOf(
                                        "status" to "1",
                                        "result" to "1",
                                        "localversion" to version.toString(),
                                        "svrversion" to updateData.build_num.toString()
                                    )
                                )
                            } else if (updateData.build_num > version && updateData.update_logic == 10) {
                                if (!UserInfo.updateRedHasUse) {
                                    UserInfo.updateRed1PointShow = true
                                    UserInfo.updateRed2PointShow = true
                                    UserInfo.updateRed3PointShow = true
                                    UserInfo.updateRedHasUse = true
                                }
                            } else {
                                addSensorsEventV2(
                                    "APP_Update_initial",
                                    mapOf(
                                        "status" to "1",
                                        "result" to "0",
                                        "localversion" to version.toString(),
                                        "svrversion" to updateData.build_num.toString()
                                    )
                                )
                            }
                            logD(" checkUpdate() $updateData")
                        }
                    }

                    is AkResult.Error -> {
                        result.exception.message
                    }

                    else -> {}
                }
            }
        }
    }

    fun getIsSupportDownload() {
        launch {
            userRepository.isSupportDownload()?.let { result ->
                when (result) {
                    is AkResult.Loading -> {}
                    is AkResult.Success -> {
                        // True only when is_support is exactly 1; null data gives false.
                        MainActivity.supportDownload.value = result.data?.is_support == 1
                        logD("getIsSupportDownload ${MainActivity.supportDownload.value}")
                    }

                    is AkResult.Error -> {
                        result.exception.message
                    }

                    else -> {}
                }
            }
        }
    }

    fun refreshToken() {
        launch {
            userRepository.refreshToken()
        }
    }

    fun isShowFeedback() {
        // Does nothing while logged out. Otherwise it copies show and status into MainActivity for
        // the feedback dialog.
        if (isLogin.value)
            launch {
                userRepository.isShowFeedback()?.let { result ->
                    when (result) {
                        is AkResult.Loading -> {}
                        is AkResult.Success -> {
                            result.data?.let {
                                MainActivity.showFeedbackDialog.value = it.show
                                MainActivity.feedbackStatus.value = it.status
                            }
                        }

                        is AkResult.Error -> {
                            result.exception.message
                        }

                        else -> {}
                    }
                }
            }
    }

    /**
     * On success it re-reads feedback visibility, then runs onSuccess. A failed request never
     * calls onSuccess.
     */
    fun feedBack(score: Int, str: String, onSuccess: (() -> Unit)?) {
        launch {
            userRepository.feedBack(FeedbackReqData(score, str))?.let { result ->
                when (result) {
                    is AkResult.Loading -> {}
                    is AkResult.Success -> {
                        result.data
                        isShowFeedback()
                        onSuccess?.invoke()
                    }

                    is AkResult.Error -> {
                        result.exception.message
                    }

                    else -> {}
                }

            }
        }
    }

    /**
     * The file is downloaded only when file_url differs from the last one that finished
     * downloading. The URL is stored in onFinish(), so a failed download is tried again on the
     * next call. Each download overwrites visitCtrl.txt in filesDir.
     */
    fun checkVisitCtrl(gameId: Int? = null, serverId: Int? = null) {
        launch {
            userRepository.checkVisitCtrl(gameId, serverId)?.let { result ->
                when (result) {
                    is AkResult.Loading -> {}

                    is AkResult.Success -> {
                        result.data?.let {
                            // 先下载文件然后操作
                            if (UserInfo.visitCtrlFileUrl != it.file_url) {
                                DownloadUtil.download(
                                    it.file_url,
                                    "${App.CONTEXT.filesDir.absolutePath}/visitCtrl.txt",
                                    VisitCtrlDownloadListener(it)
                                )

                            }
                        }
                    }

                    is AkResult.Error -> {
                        result.exception.message
                    }

                    else -> {}
                }
            }
        }
    }

    /**
     * Shows the notice at most show_times times (default 1) per window. The window restarts on the
     * first call made more than 24 hours (86,400,000 ms) after it began. Example: show_times 2
     * shows it on the first two calls, not on the third, and again after a reset a day later.
     */
    fun getGonggao() {
        launch {
            userRepository.getGonggao()?.let { result ->
                when (result) {
                    is AkResult.Loading -> {}
                    is AkResult.Success -> {
                        result.data?.let { gongGao ->
                            if (!gongGao.context?.toString().isNullOrEmpty()
                            ) {
                                if (System.currentTimeMillis() - UserInfo.lastGongGaoTime > 86400000
                                ) {
                                    UserInfo.gonggaoShowTime = 0
                                    UserInfo.lastGongGaoTime = System.currentTimeMillis()
                                }
                                if (UserInfo.gonggaoShowTime < (gongGao.show_times ?: 1)) {
                                    UserInfo.gonggaoShowTime += 1
                                    Dialog.showGonggao(gongGao.context.toString())
                                }
                            }
                        }
                    }

                    is AkResult.Error -> {
                        result.exception.message
                    }

                    else -> {}
                }
            }
        }
    }

    /**
     * MainActivity.isInitData is cleared after the request whatever the result: success, error or a
     * null result.
     */
    fun getConfig() {
        launch {
            userRepository.getAppStartConfig().let { result ->
                logD("getAppConfig result：$result")
                result?.let {
                    when (it) {
                        is AkResult.Loading -> {}
                        is AkResult.Success -> {
                            it.data?.let { config ->
                                val packageListType =
                                    object :
                                        TypeToken<MutableList<AppStartConfig.Package>>() {}.type
                                // packageList arrives as a JSON string. The TypeToken keeps the
                                // generic element type, so Gson builds AppStartConfig.Package
                                // items.
                                plusPackageList = Gson().fromJson(
                                    config.packageList, packageListType
                                )
                                // 是否打开立即启动游戏
                                if (UserInfo.isFirstOpen) {
                                    UserInfo.startGameImmediately =
                                        config.startGameImmediately
                                }
                                // 是否显示意见反馈
                                MainActivity.isShowFeedbackTab = config.showFeedbackTab
                                // 是否显示评价弹窗
                                MainActivity.isShowFeedbackDialog =
                                    config.showFeedbackDialog
                                // 点击加速时是否弹出授权
                                MainActivity.openAuth = config.openAuth
                                // 上传ip/设备id
                                MainActivity.uploadIp = config.uploadIp
                                // 是否需要实名认证
                                UserInfo.userRealNameAuth = config.isNeedRealName
                                // 国服是否实名
                                UserInfo.isNationalRealName = config.isNationalRealName
                                // 实名弹窗影藏天数
                                UserInfo.realNameShowDay = config.realNameShowDay
                                // 外服是否实名
                                UserInfo.isForeignRealName = config.isForeignRealName
                                // 多少倍加速实名
                                UserInfo.speedNumRealName = config.speedNumRealName
                                // 充值是否需要实名
                                UserInfo.isChargeNeedRealName =
                                    config.isChargeNeedRealName
                                // 显示更新时间
                                UserInfo.showUpdateTime = config.showUpdateTime
                                // app启动节点隔离--最小探测时间
                                MainActivity.needBeIsolatedBoosterMinTime =
                                    config.needBeIsolatedBoosterMinTime
                                // app启动节点隔离--异常剔除探测最小时延
                                MainActivity.needBeIsolatedBoosterTime =
                                    config.needBeIsolatedBoosterTime
                                // app启动节点隔离--隔离时间
                                MainActivity.isolationNodeTime =
                                    config.isolationNodeTime
                                // The reward ad id and the newcomer free time are copied into
                                // global holders that FreeTimeDialog and App read.
                                FreeTimeDialog.rewardAdId = config.rewardAdId
                                App.newerFreeTime = config.newerFreeTime

                            }
                        }

                        is AkResult.Error -> {
                            it.exception.message
                        }

                        else -> {}
                    }
                }
                // 获取完app需要配置后,再初始化数据结束
                MainActivity.isInitData = false

            }
        }
    }

    /**
     * 申请加速: asks for the typed game name to be supported; a failure's message is shown.
     */
    fun applyGame(gameName: String) {
        launch {
            userRepository.applyGame(ApplyGameReqData(gameName))?.checkResultCS({ it?.toast() }) {}
        }
    }

    /**
     * Sends the current text of code. On failure, codeExchangeError receives err and the message.
     * On success, codeExchangeSuccess receives the states to fill and the reply data.
     */
    fun codeExchange(
        code: MutableState<String>,
        err: MutableState<String>?,
        showSuccessDialog: MutableState<Boolean>,
        successStr: MutableState<String>,
    ) {
        launch {
            userRepository.codeExchange(CodeExchangeReqData(code.value))?.let {
                it.checkResultCS(
                    { msg -> codeExchangeError(err, msg) } // 兑换码使用失败
                ) { data ->
                    codeExchangeSuccess(code, successStr, showSuccessDialog, data)
                }
            }
        }
    }

    /**
     * 展示开屏广告
     */
    fun showGmAdSplash(splashView: FrameLayout?, enter: () -> Unit) {
        // Needs both mainActivity and splashView. If either is null, nothing runs and enter is not
        // called from here.
        MainActivity.Companion.mainActivity?.let {
            splashView?.let { ad ->
                logD("GMAdSplashGMAdSplashGMAdSplash")
                val gmAdSplash = GMAdSplash(it, ad, enter)
                gmAdSplash.loadSplashAd()
                launch {
                    // withTimeoutOrNull yields null both when MainActivity.AD_TIME_OUT runs out
                    // and when the block itself yields null, as when getSplashAd returns null.
                    // Either case destroys the ad and calls enter.
                    withTimeoutOrNull(MainActivity.AD_TIME_OUT) {
                        gmAdSplash.getSplashAd()?.showSplashView(gmAdSplash.mSplashContainer)
                    } ?: run {
                        // 广告未能展示时直接进入
                        gmAdSplash.destroyAd()
                        enter()
                    }
                }
            }

        }
    }

    fun getUnRead() {
        launch {
            userRepository.getUnRead().let { result ->
                when (result) {
                    is AkResult.Loading -> {}

                    is AkResult.Success -> {
                        // Replaces unReadData on every Success, even with null data.
                        unReadData.value = result.data
                    }

                    is AkResult.Error -> {
                        result.exception.message
                    }

                    else -> {}
                }
            }
        }
    }

    fun getAllSupportGames() {
        launch {
            // initDownLoadStatus starts its own coroutine, so updateLocalGames does not wait for
            // the download states.
            initDownLoadStatus()
            updateLocalGames()
        }
    }

    fun getLocalApp() {
        launch {
            getLocalAppAsync()
        }
    }

    // 获取自动关闭按钮状态
    fun getAutoStopBtnState() {
        launch {
            userRepository.getAutoStopBtnState().let { result ->
                when (result) {
                    is AkResult.Loading -> {

                    }

                    is AkResult.Success -> {
                        result.data?.let {
                            // autoBtnState holds the server's time string. setAutoStop re-reads it
                            // after a successful change.
                            autoBtnState.value = it.time
                        }
                    }

                    is AkResult.Error -> {
                        result.exception.message
                    }

                    else -> {}
                }

            }
        }
    }

    // 设置自动关闭
    fun setAutoStop(
        time: String = "",
        opType: Int,
    ) {
        launch {
            userRepository.setAutoStop(time, opType)?.let {
                it.checkResultCS {
                    getAutoStopBtnState()
                }
            }

        }
    }

    fun getVipRemainTime() {
    }

    // 获取banner配置
    fun getBanner() {
        // The outer coroutine starts five children that run in parallel. Placements 1 to 4 each
        // fill their own list only on Success with a non-null list, and the fifth loads the next
        // appointment page.
        launch {
            launch {
                userRepository.activityGet(1)?.let { result ->
                    if (result is AkResult.Success) {
                        result.data?.list?.let { homeBannerList.value = it }
                    }
                }
            }
            launch {
                userRepository.activityGet(2)?.let { result ->
                    if (result is AkResult.Success) {
                        result.data?.list?.let { accListBannerList.value = it }
                    }
                }
            }
            launch {
                userRepository.activityGet(3)?.let { result ->
                    if (result is AkResult.Success) {
                        result.data?.list?.let { chargeBannerList.value = it }
                    }
                }
            }
            launch {
                userRepository.activityGet(4)?.let { result ->
                    if (result is AkResult.Success) {
                        result.data?.list?.let { freeSpeedBannerList.value = it }
                    }
                }
            }
            launch {
                // getBookGameList launches its own coroutine, so this child finishes almost at
                // once.
                getBookGameList()
            }
        }
    }

    /**
     * Runs the startup steps in order: load the ip/domain list, pick the splash ad unit, then
     * choose between the app's own splash ad from placement 8 and showGmAd. showGmAd is also the
     * first argument passed to launch.
     */
    fun getOpenAd(showGmAd: () -> Unit, downTimeFinsh: () -> Unit) {
        launch({ showGmAd() }) {
            try {
                // A synchronous execute call made inside the coroutine. A non-empty body replaces
                // the stored value; an empty body keeps the last stored value, which is then
                // decrypted. A null body goes to the fallback.
                UserRepository().getIpAndDomain().execute().body()?.string()
                    ?.let {
                        if (it.isNotEmpty()) {
                            UserInfo.ipAndDomain = it
                        }
                        logD(" UserInfo.ipAndDomain ${UserInfo.ipAndDomain}")
                        // Each decrypted line is split on spaces and stored as Pair(second token,
                        // first token); for example, a line "A B" adds Pair("B", "A"). A line with
                        // fewer than two tokens throws and lands in the catch, which runs the
                        // fallback.
                        val list = AESdecrypt(UserInfo.ipAndDomain).split("\n")
                        logD("list : $list")
                        list.forEach { ii ->
                            MainActivity.ipDomainList.add(
                                Pair(
                                    ii.split(" ")[1],
                                    ii.split(" ")[0]
                                )
                            )
                        }
                        logD("ipDomainList : ${MainActivity.ipDomainList}")
                        // Marks ipDomainList as ready for other code; the fallback sets the same
                        // flag.
                        MainActivity.isIpDomainFinish = true
                    } ?: handleIpAndDomainError()
            } catch (error: Exception) {
                logD("error : $error")
                handleIpAndDomainError()
            }
            try {
                // 获取gm广告id
                userRepository.getAdId().let { result ->
                    when (result) {
                        is AkResult.Loading -> {}
                        is AkResult.Success -> {
                            logD("ad list : ${result.data}")
                            // If several entries have ad_name 1, the last one becomes mAdUnitId.
                            result.data?.forEach { resp ->
                                if (resp.ad_name == 1)
                                    mAdUnitId = resp.ad_id
                            }
                            logD("getADId : ${result.data}")
                        }

                        is AkResult.Error -> {
                            result.exception.message
                        }

                        else -> {}
                    }
                }
            } catch (error: Exception) {
            }
            userRepository.activityGet(8).let { result ->
                when (result) {
                    is AkResult.Loading -> {}
                    is AkResult.Success -> {
                        logD("adadadadad : ${result.data}")
                        result.data?.list?.let { list ->
                            if (list.isNotEmpty()) {
                                // The splash counter resets once more than 24 hours have passed
                                // since its window began, like the notice counter in getGonggao.
                                if (System.currentTimeMillis() - UserInfo.lastSplashTime > 86400000) {
                                    UserInfo.splashShowTime = 0
                                    UserInfo.lastSplashTime = System.currentTimeMillis()
                                }
                                // The app's own ad shows when show_num is 0, when the user is VIP,
                                // or while the window's count is below show_num (default 1).
                                // Otherwise showGmAd runs. Example: show_num 2 gives the own ad on
                                // the first two launches of a window, and showGmAd from the third
                                // launch on.
                                if ((list[0].show_num == 0) || UserInfo.isVip || UserInfo.splashShowTime < (list[0].show_num
                                        ?: 1)
                                ) {
                                    UserInfo.splashShowTime += 1
                                    // Only the first ad of the list is kept for the splash screen
                                    // to draw.
                                    adData = list[0]
                                    splashViewType.value = SplashViewData.SelfAd
                                    setAdCLoseTime(downTimeFinsh)
                                } else {
                                    // 这个位置就是打开广告的地方
                                    showGmAd()
                                }
                            } else {
                                showGmAd()
                            }
                        } ?: showGmAd()
                    }

                    is AkResult.Error -> {
                        result.exception.message
                        showGmAd()
                    }

                    else -> {}
                }
            }
        }
    }

    /**
     * Counts down from 3: closeBtnText shows 3, 2 and 1 for one second each. onfinish runs after
     * about three seconds, unless the job is cancelled first.
     */
    fun setAdCLoseTime(onfinish: () -> Unit) {
        val time = 3
        adCLoseTimeScope = launch {
            // 倒计时结束后关闭广告
            for (i in time downTo 1) {
                closeBtnText.value = i.toString()
                delay(1000)
            }
            onfinish()
        }
        adCLoseTimeScope?.invokeOnCompletion {
            adCLoseTimeScope?.cancel()
        }
    }
}

/**
 * Last heartbeat reply, written by refreshHeartbeatInfo. It is also null when a reply carried no
 * user data.
 */
var heartBeatResult: LoginResultData.UserInfo? = null

/**
 * True only when is_bind_wx in the latest reply is true.
 */
var hasBindWx = mutableStateOf(false)

/**
 * System packages found by getLocalApps, which only ever appends to this list.
 */
val localSystemApps = mutableListOf<PackageInfo>()

/**
 * Fetches a heartbeat on MainScope, outside any ViewModel, and passes Success data to
 * refreshHeartbeatInfo. switchVipTime calls it to pick up the new time state.
 */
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

/**
 * Compares the new reply with the totals still stored in UserInfo. The end-of-time checks must
 * therefore run before those totals are overwritten further down.
 */
fun refreshHeartbeatInfo(result: LoginResultData.UserInfo?) {
        MainScope().launch {
            logD("getHeartBeat:$result")
            val oldValue = UserInfo.total_seconds
            val oldSpecialValue = UserInfo.vpn_special_time
            // Missing fields count as zero, so a null result reads as no time left at all.
            val totalSeconds = result?.total_seconds ?: 0L
            val vpnTime = result?.vpn_special_time ?: 0L
            heartBeatResult = result
            hasBindWx.value = (result?.is_bind_wx == true)
            noExTime.value = result?.no_ex_total_seconds ?: 0L
            // PC time has run out: the old total was positive, both new totals are zero, and no
            // mobile time was held before. The expiry detail is fetched and the PC end tip is
            // shown once, guarded by hasShowPCVipEndDialogTip. Example: old total 120, new total
            // 0, vpn 0, old special 0.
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

                            else -> {}
                        }
                } catch (_: Throwable) {

                }
            } else {
                // Mobile-only time has run out: the old special time was positive, the new one is
                // zero or less, and there was no total time before or after. The VIP end tip is
                // shown once.
                if (oldSpecialValue > 0L && vpnTime <= 0 && oldValue == 0L && totalSeconds == 0L && !UserInfo.hasShowVipEndDialogTip) {
                    UserInfo.hasShowVipEndDialogTip = true
                    showVipEndDialogTip.value = true
                }
            }
            UserInfo.total_seconds = totalSeconds
            UserInfo.vpn_special_time = vpnTime
            // VIP time adds the total, mobile and no_ex seconds, and any positive sum counts as
            // VIP. Example: 3600 + 0 + 600 = 4200, so isVip becomes true.
            UserInfo.allTime =
                totalSeconds + vpnTime + (result?.no_ex_total_seconds ?: 0L)
            UserInfo.isVip = UserInfo.allTime > 0
            isVip.value = UserInfo.isVip
            // Status changes only while time remains; with zero time, the previous status stays. A
            // start_mobile_time_com that differs from the fixed timestamp literal means PC;
            // otherwise a differing start_mobile_time means MOBILE; otherwise STOP.
            if (UserInfo.allTime > 0) {
                vipTimeStatus.value =
                    when {
                        result?.start_mobile_time_com != "2022-03-01 00:00:00" -> UserInfo.AccTimeStatus.PC
                        result?.start_mobile_time != "2022-03-01 00:00:00" -> UserInfo.AccTimeStatus.MOBILE
                        else -> UserInfo.AccTimeStatus.STOP
                    }
            }
            // Any start_pc_time other than the literal, null included, sets isPcAccing to true.
            isPcAccing.value = result?.start_pc_time != "2022-03-01 00:00:00"
            // Time is gone while a VIP server or mode 1 is accelerating outside a free period. The
            // VPN is stopped and the end dialog is raised.
            if (!UserInfo.isVip && accState.value == AccState.Success) {
                if ((selectServer.value?.is_vip == 1 || currentMode.value == 1) && !MainActivity.isFreePeriod.value) {
                    stopVpnService()
                    Dialog.showVipEndDialogState.value = true
                }
            }
            // runCatching keeps an exception from these fields from skipping the totals published
            // below.
            runCatching {
                result?.apply {
                    MainActivity.free_periodStr = free_period
                    MainActivity.freeSpeedShowAd.value = ad_mode == 1
                    // Ads are needed only when ad_mode is 1, ad_cnt is below ad_total, the user is
                    // not VIP, and the app channel is not the one excluded here.
                    MainActivity.needShowAd = MainActivity.freeSpeedShowAd.value && ad_cnt < ad_total && !isVip.value
                            && App.channel != "PV00035"
                    MainActivity.isFreePeriod.value = is_free_period
                    // A VIP who is still accelerating on a VIP server or mode 1 with status STOP
                    // gets time started through switchVipTime(1).
                    if (UserInfo.isVip && accState.value == AccState.Success) {
                        if ((selectServer.value?.is_vip == 1 || currentMode.value == 1) && !MainActivity.isFreePeriod.value && vipTimeStatus.value == UserInfo.AccTimeStatus.STOP) {
                            switchVipTime(1)
                        }
                    }
                }
            }
            // pcVipTime is total_seconds alone, while allPcVipTime also adds no_ex_total_seconds.
            // switchVipTime uses allPcVipTime to decide whether PC time is available.
            allVipTime.value = UserInfo.allTime
            pcVipTime.value = result?.total_seconds ?: 0L
            allPcVipTime.value = (result?.total_seconds ?: 0L) + (result?.no_ex_total_seconds ?: 0L)
            mobileVipTime.value = result?.vpn_special_time ?: 0L
            // currentUserInfo is also written by initHeartBeatJob, so the last writer wins.
            currentUserInfo.value = result
            // This and the next check share every condition except isAutoOpenPcTime. So when
            // mobile time runs out, exactly one of switching to PC time or stopping happens.
            if (accState.value == AccState.Success && (selectServer.value?.is_vip == 1 || currentMode.value == 1) && !MainActivity.isFreePeriod.value && vipTimeStatus.value == UserInfo.AccTimeStatus.MOBILE && mobileVipTime.value <= 0 && pcVipTime.value >= 0 && isAutoOpenPcTime) {
                try {
                    MainScope().launch {
                        autoOpenPcTime()
                    }
                } catch (_: Throwable) {

                }
            }
            if (accState.value == AccState.Success && (selectServer.value?.is_vip == 1 || currentMode.value == 1) && !MainActivity.isFreePeriod.value && vipTimeStatus.value == UserInfo.AccTimeStatus.MOBILE && mobileVipTime.value <= 0 && pcVipTime.value >= 0 && !isAutoOpenPcTime) {
                stopVpnService()
            }
        }.let { job -> job.invokeOnCompletion { job.cancel() } }
}

/**
 * switch 0 stops the running pool: mobile time through switchVipTime(0) when the status is MOBILE,
 * otherwise PC time through switchPcVipTime(1). Any other value starts time: mobile when
 * mobileVipTime is positive, then PC when allPcVipTime is positive. With neither, no request is
 * sent. Example: switch 1, mobile 0 and PC 300 call switchPcVipTime(0).
 */
fun switchVipTime(switch: Int, onSuccess: (() -> Unit)? = null) {
        MainScope().launch {
            try {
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
                // A thrown request returns early and skips the refresh. Otherwise the heartbeat is
                // refreshed whether or not the switch succeeded.
                return@launch
            }
            try {
                refreshHeartBeat()
            } catch (e: Exception) {
                logD("error : ${e.message}")
            }
        }.let { job -> job.invokeOnCompletion { job.cancel() } }
}

/**
 * Lists installed packages by asking PackageManager for the packages of every uid from 10000 to
 * 19999, in 50 parallel IO tasks. Non-system packages go to allLocalPackages and system ones to
 * localSystemApps.
 */
suspend fun getLocalApps() {
    val allLocalPackage = mutableSetOf<PackageInfo>()
    logD("getLocalAppsgetLocalAppsgetLocalApps")
    val packageManager = MainActivity.mainActivityContext!!.packageManager
    val pool = mutableListOf<Deferred<Unit>>()
    // 将应用 uid 区间分段，并发查询各 uid 下的包
    repeat(50) { cursor ->
        val beginPos = 10000
        // Segment bounds are inclusive and use integer division. Cursor 0 covers 10000..10199,
        // cursor 1 covers 10199..10399, and cursor 49 covers 19799..19999.
        pool.add(MainScope().async(Dispatchers.IO) {
            (cursor * 9999 / 50 + beginPos..(cursor + 1) * 9999 / 50 + beginPos).forEach { uid ->
                packageManager.getPackagesForUid(uid)?.forEach {
                    try {
                        // A package that fails to load is skipped by the catch below. A package
                        // whose flags lack FLAG_SYSTEM counts as a user app.
                        val packageInfo = packageManager.getPackageInfo(it, 0)
                        packageInfo?.let { info ->
                            // 多个 IO 协程同时写入，需加锁
                            if ((info.applicationInfo!!.flags and ApplicationInfo.FLAG_SYSTEM) == 0) {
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
    // All 50 tasks are awaited before anything is published, so callers see the complete scan at
    // once.
    pool.forEach { it.await() }
    // This appends to allLocalPackages and keeps what it already held.
    allLocalPackages += allLocalPackage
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
    // The loading dialog shows only until the first full update finishes; later runs are silent.
    if (!UserInfo.hasUpdateLocalGame) {
        showLoadingLocalAppDialog.value = true
    }
    // Installed packages are scanned only when allLocalPackages is empty; otherwise the earlier
    // scan is reused.
    if (allLocalPackages.isEmpty()) {
        getLocalApps()
    }

    // The support list is downloaded again when the cached table is empty, or when more than two
    // hours (7,200,000 ms) have passed since lastUpdateSupportListTime. Otherwise the cache is
    // used as it is.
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

                    else -> {}
                }
        } catch (_: Exception) {
        }
    }

    // Read again so the freshly inserted rows are used for matching.
    supportGames = supportGamesDao()?.getAll()
    if (!UserInfo.hasUpdateLocalGame) {
        UserInfo.hasUpdateLocalGame = true
    }

    // A supported game matches when app_name equals an installed package, when one of its
    // comma-separated names does, or when a name ending in ".*" is a dotted prefix of one.
    // Example: "com.a.b.*" matches "com.a.b" and "com.a.b.c" but not "com.a.bc".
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
    // Games already in the acceleration list are refreshed as well, even when not installed.
    // deleteNoExitGames later removes the ones without an installed package.
    gameAccListDao()?.getAllList()?.forEach {
        if (!ids.contains(it.game_id)) {
            ids.add(it.game_id)
        }
    }
    logD("getLocalList ids$ids")
    var gameInfoList: List<ServerData>? = null
    var gameToolsList: List<ToolDataResultV2>? = null
    var gameActivitiesList: List<ToolDataResultV2>? = null
    // Area-server info and tools are fetched in parallel on MainScope, and both are awaited. A
    // failed request leaves its list null.
    val infoJob = MainScope().async {
        try {
            val userResult = UserRepository().getAreaServer(ids.toList())
            if (userResult != null)
                when (userResult) {
                    is AkResult.Success -> {
                        gameInfoList = userResult.data
                    }

                    is AkResult.Error -> userResult.exception.message

                    else -> {}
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
                            // Both lists hold the same filtered groups; the per-game filters below
                            // decide which entries each keeps.
                            gameToolsList =
                                userResult.data?.filter { it.list.isNotEmpty() }
                            gameActivitiesList =
                                userResult.data?.filter { it.list.isNotEmpty() }
                        }
                    }

                    is AkResult.Error -> userResult.exception.message

                    else -> {}
                }
        } catch (e: Exception) {
            logD("e : ${e.message}")
        }
    }
    infoJob.await()
    toolJob.await()
    logD("gameInfoListgameInfoList : $gameInfoList")
    // A new game gets its tools and type-8 activities attached and is inserted. An existing row
    // keeps its last acceleration time, its delete flag and each server's selection, matched by
    // server id, before it is updated.
    gameInfoList?.forEach { item ->
        val itemByDb = gameAccListDao()?.getGameById(item.game_id)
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
            // Skips the merge steps below for a game that was just inserted.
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
    // Download rows are refreshed from the same server reply, only when the info request
    // succeeded.
    gameInfoList?.let { updateDownloadList(it) }

    deleteNoExitGames()
    // Flipping updateFlag tells observers the list was rebuilt, whether or not any data changed.
    updateFlag.value = !updateFlag.value
    showLoadingLocalAppDialog.value = false
}

fun updateDownloadList(serverData: List<ServerData>) {
    // A download row is created only when none exists and checkHasUpdate is true. Any existing
    // row then gets its url refreshed, and a null url becomes "".
    serverData.forEach { inServer ->
        if (downLoadInfoDao()?.getGameById(inServer.game_id) == null) {
            if (checkHasUpdate(inServer)) {
                // A new row starts with id and downloadLocation set to -1 and takes its version
                // fields from game_version, falling back to 0 and "".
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

/**
 * Removes each accelerated game whose comma-separated packages match no installed package, using
 * the same ".*" prefix rule as updateLocalGames. With an empty scan, nothing is deleted.
 */
fun deleteNoExitGames() {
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

/**
 * Fallback when the remote list cannot be used. It stores the built-in encrypted value, parses it
 * the same way as getOpenAd, and marks the list ready.
 */
private fun handleIpAndDomainError() {
    UserInfo.ipAndDomain =
        "vyLqorf+4fr0xQg1uMltoyPbe4bl8KmOImfDbevm1JpJqAbM3CWbrmWH7gZcWcf1GlyV03t5MhQ5J/8UsU5BC3bHlIRj4+QLwFdF90jsjRbE7fB3UnJ+9f+whzIEgahAg4jAj/YHqmk062yiVAo7AZREVbZFzYCGl8rrHJx+feRXUmoMtzfTgrhbZ6elKDWjCmweIOH40tNzdtkUdOGJrqz1zCTdPoNFPOZFj/V9NnH/gI/d5+iW3Uk/uWQGVAeumjJ/ReNvX1HfJuphgPub7Uuqqx26zo9Tq1iL1at+1CM="
    AESdecrypt(UserInfo.ipAndDomain).split("\n").forEach {
        it.split(" ").apply {
            MainActivity.ipDomainList.add(Pair(this[1], this[0]))
        }
    }
    MainActivity.isIpDomainFinish = true
}
