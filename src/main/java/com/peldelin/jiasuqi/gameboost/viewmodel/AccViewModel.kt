/*
 * A view model for the acceleration screen. It holds Compose state and flows for the UI to read,
 * starts coroutines through the base class's launch, calls UserRepository from them and writes the
 * results back into that state. Ping values are sampled once a second by timeFLow, and updateChart
 * shifts each sample into two fixed 30-slot chart lists. Other paths cover the real-name check,
 * applying for and booking games, building the local app list, the config filter, the trans-ball
 * setup and a document-tree lookup. Dialog flags and the post-auth action live in the companion,
 * so every instance shares them.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import android.net.Uri
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.documentfile.provider.DocumentFile
import com.peldelin.jiasuqi.gameboost.App
import com.peldelin.jiasuqi.gameboost.base.AkResult
import com.peldelin.jiasuqi.gameboost.base.BaseGameViewModel
import com.peldelin.jiasuqi.gameboost.mode.AccGuideData
import com.peldelin.jiasuqi.gameboost.mode.ApplyGameReqData
import com.peldelin.jiasuqi.gameboost.mode.CheckAuthResultData
import com.peldelin.jiasuqi.gameboost.mode.DuckConfigData
import com.peldelin.jiasuqi.gameboost.mode.RealNameAuthReqData
import com.peldelin.jiasuqi.gameboost.mode.ToolDataResultV2
import com.peldelin.jiasuqi.gameboost.mode.ToolDataV2
import com.peldelin.jiasuqi.gameboost.mode.TransBallConfigReq
import com.peldelin.jiasuqi.gameboost.ui.screen.MainActivity
import com.peldelin.jiasuqi.gameboost.ui.screen.PackageData
import com.peldelin.jiasuqi.gameboost.ui.screen.inputCardNum
import com.peldelin.jiasuqi.gameboost.ui.screen.inputRealName
import com.peldelin.jiasuqi.gameboost.util.UserInfo
import com.peldelin.jiasuqi.gameboost.util.checkResultCS
import com.peldelin.jiasuqi.gameboost.util.gameAccListDao
import com.peldelin.jiasuqi.gameboost.util.logD
import com.peldelin.jiasuqi.gameboost.util.supportGamesDao
import com.peldelin.jiasuqi.gameboost.util.toast
import com.quatator.transballlibrary.TransBallManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectIndexed
import kotlinx.coroutines.flow.flow
import kotlin.jvm.internal.Ref

class AccViewModel : BaseGameViewModel() {
    /**
     * Created on first use. It is internal so that the top-level applyGameRequest can reach it
     * through the view model.
     */
    internal val userRepository: UserRepository by lazy { UserRepository() }

    val showStopAccTipsDialog = mutableStateOf(false)
    /**
     * A sliding window of 30 chart samples. updateChart always removes index 0 before it appends,
     * so the size stays 30 and the oldest sample sits at index 0.
     */
    var afterPingData2 = mutableStateListOf<Int>(
        0, 0, 0, 0, 0,
        0, 0, 0, 0, 0,
        0, 0, 0, 0, 0,
        0, 0, 0, 0, 0,
        0, 0, 0, 0, 0,
        0, 0, 0, 0, 0,
    )
    var beforePingData2 = mutableStateListOf<Int>(
        0, 0, 0, 0, 0,
        0, 0, 0, 0, 0,
        0, 0, 0, 0, 0,
        0, 0, 0, 0, 0,
        0, 0, 0, 0, 0,
        0, 0, 0, 0, 0,
    )

    // 绘制在其他应用上的权限申请提醒
    val showDrawOverPermissionDialog = mutableStateOf(false)

    // 有权查看使用情况应用程序列表的权限申请提醒
    val showAppUsePermissionDialog = mutableStateOf(false)

    /**
     * The latest ping values. timeFLow reads them only at each tick, so only the value present at
     * a tick is charted.
     */
    val afterPing = mutableStateOf(0)
    val beforePing = mutableStateOf(0)
    /**
     * A cold, endless flow. Each collector runs its own loop, gets a first pair at once and then
     * one every 1000 ms, and the loop ends only when that collector is cancelled.
     */
    val timeFLow: Flow<Pair<Int, Int>> = flow {
        while (true) {
            emit(Pair(beforePing.value, afterPing.value))
            delay(1000)
        }
    }
    private var startTimeJob: Job? = null
    var maxChartY = 300

    fun updateChart() {
        // Cancelling the earlier collector first keeps two collectors from shifting the lists
        // twice per second. For example, after three ticks with beforePing at 40, the last three
        // entries of beforePingData2 are 40 and the list still holds 30 entries.
        startTimeJob?.cancel()
        startTimeJob = launch {
            timeFLow
                .collectIndexed { _, value ->
                    beforePingData2.removeAt(0)
                    beforePingData2.add(value.first)
                    afterPingData2.removeAt(0)
                    afterPingData2.add(value.second)
                }
        }
    }

    /**
     * Fetches the auth state and always hands it to checkAuthResult. A Success supplies its data,
     * while an Error or a null result leaves content null. Any Exception thrown by the request or
     * by the handler is logged, not rethrown.
     */
    suspend fun nameAuthCheck(
        alwaysCheck: Boolean = false,
        needAuth: suspend CoroutineScope.(isAuth: Int, alwaysCheck: Int) -> Unit
    ) {
        try {
            var content: CheckAuthResultData? = null
            val requestResult = userRepository.nameAuthCheck()
            requestResult?.let { result ->
                when (result) {
                    is AkResult.Success -> {
                        content = result.data
                    }
                    is AkResult.Error -> {
                        val err = result.exception
                        val errMsg = err.message
                    }
                }
            }
            // content is null when the request failed or returned null. checkAuthResult is still
            // called in that case.
            coroutineScope {
                // coroutineScope gives needAuth a receiver scope and does not return until the
                // children started in it finish. A failing child therefore surfaces inside the
                // try. The value is handed over in a Ref.ObjectRef holder.
                checkAuthResult(this, Ref.ObjectRef<CheckAuthResultData?>().apply { element = content }, needAuth)
            }

        } catch (e: Exception) {
            ("erroe :" + e.message).logD()
        }
    }

    fun switchVipTime(isChecked: Int, onSuccess: (() -> Unit)? = null) {
        launch {
            // A null result does nothing. Otherwise checkResultCS gets a success handler built
            // from onSuccess.
            val requestResult = userRepository.switchVipTime(isChecked)
            requestResult?.let { result ->
                result.checkResultCS(
                    onSuccess = switchVipTimeSuccess(onSuccess)
                )
            }
        }
    }

    /**
     * 允许游戏列表
     */
    fun applyGame(selectetApp: MutableSet<PackageData>) {
        // The empty first lambda sits in the slot that setConfig fills with its Throwable handler,
        // so a failure here has no follow-up.
        launch({}) {
            this.applyGameRequest(selectetApp, this@AccViewModel)
        }
    }


    //游戏预约
    fun bookGame(
        id: Int,
        type: Int = 0,
        onSuccess: (() -> Unit)? = null,
    ) {
        launch {
            // A null result is silent. A success runs onSuccess before reading the data, and an
            // Error only shows the booking-failed toast.
            val requestResult = userRepository.bookGame(id, type)

            requestResult?.let { result ->
                when (result) {
                    /*  预约成功 */
                    is AkResult.Success -> {
                        onSuccess?.invoke()
                        val data = result.data
                    }
                    /*  预约失败 */
                    is AkResult.Error -> {
                        val err = result.exception
                        val msg = err.message
                        "预约失败！".toast()
                    }

                }
            }
        }
    }


    fun getApplyGames(onSuccess: (MutableList<PackageData>) -> Unit) {
        this.launch({}) {
            // Copies the shared MainActivity.allLocalPackages into a new list, so the filters
            // below never change it.
            val localPackages: MutableList<android.content.pm.PackageInfo> = ArrayList()
            localPackages.addAll(MainActivity.allLocalPackages)
            // Stays null unless the blacklist request succeeds with data. In that case every later
            // filter is skipped and onSuccess receives an empty list.
            var localInfo: MutableList<android.content.pm.PackageInfo>? = null
            val requestResult = userRepository.getApplyBlackList()

            requestResult?.let { result ->
                when (result) {
                    /*  成功 */
                    is AkResult.Success -> {
                        val resultList = result.data
                        // Keeps the local packages whose name matches no blacklisted game_pkg. For
                        // example, blacklist ["a.b"] with local ["a.b", "c.d"] leaves ["c.d"].
                        localInfo = resultList?.map {
                            it.game_pkg
                        }?.let { blackPackage ->
                            localPackages.filter { packageInfo ->
                                blackPackage.all { it != packageInfo.packageName }
                            }.toMutableList()

                        }
                    }
                    /*  失败 */
                    is AkResult.Error -> {
                        val err = result.exception
                        val msg = err.message

                    }
                }
            }

            // Each app_name entry is treated in three ways below: as a whole package name, as a
            // comma-separated list of names, and as a prefix pattern ending in ".*".
            val supportedGmesList = supportGamesDao()?.getAll()?.map {
                it?.app_name
            }
            /**
             * 去除支持加速游戏
             */
            localInfo = localInfo?.filter { packageInfo ->
                supportedGmesList?.all { packageName -> packageName != packageInfo.packageName }
                    ?: true
            }?.toMutableList()

            /**
             * 排除支持加速游戏的子包
             */
            localInfo = localInfo?.filter { packageInfo ->
                supportedGmesList?.all { packageName -> packageName?.split(",")?.any { it == packageInfo.applicationInfo?.packageName } != true }
                    ?: true
            }?.toMutableList()
            /**
             * 排除支持加速游戏的类似包名
             */
            localInfo = localInfo?.filter { packageInfo ->
                supportedGmesList?.all { packageName ->
                    val packageNameList = packageName?.split(",")?.any {
                        // For each comma part that contains ".*", every ".*" is stripped to give a
                        // prefix. A package matches only if it starts with that prefix and the
                        // character right after the prefix is a dot. With "com.foo.*",
                        // "com.foo.bar" leaves ".bar" and matches, while "com.foobar" leaves "bar"
                        // and does not. For "com.foo" itself nothing remains, firstOrNull gives
                        // null, and the builder holds "null", so it does not match.
                        val stringBuilder = java.lang.StringBuilder()
                        it.apply {
                            if (!contains(".*")) return@any false
                            val groupName = replace(".*", "")
                            packageInfo.applicationInfo!!.packageName.apply {
                                if (!startsWith(groupName)) return@any false
                                val result = replace(groupName, "")
                                stringBuilder.append(result.firstOrNull())
                            }
                        }
                        val aa = if (stringBuilder.toString() == ".") true else false
                        aa
                    } ?: false
                    // An entry lets the package through only when none of its parts matched.
                    return@all !packageNameList
                } ?: true
            }?.toMutableList()

            val tempList: MutableList<PackageData> = mutableListOf()

            // Each surviving package is wrapped with false as the first PackageData argument.
            localInfo?.forEach {
                tempList.add(
                    PackageData(
                        false,
                        it.applicationInfo!!,
                    )
                )
            }
            // Runs inside the launched coroutine once all filters are done.
            onSuccess.invoke(tempList)
        }
    }

    /**
     * 实名认证
     */
    fun nameAuth(resultCallBack: () -> Unit, errorCallback: (String) -> Unit) {
        // The error callback gets the exception message, or an empty string when there is none.
        // The card number and the name are read from the input state when the coroutine runs, with
        // the card number first.
        launch({ errorCallback(it.message ?: "") }) {

            val nameAuthReqData =
                RealNameAuthReqData(inputCardNum.value, inputRealName.value)
            val requestResult = userRepository.nameAuth(nameAuthReqData)
            requestResult?.let { result ->
                result.checkResultCS(
                    onError = errorCallback.nameAuthErrorHandler(),
                    onSuccess = resultCallBack.nameAuthSuccess()
                )
            }
        }
    }

    /**
     * Set by searchPath when a matching child is found. It stays null otherwise.
     */
    internal var documentFile: DocumentFile? = null
    var downTimejob: Job? = null

    /**
     * Starts at 5, the same as startDownTime's default.
     */
    val downTimeValue = mutableStateOf(5)

    /**
     * 开始倒计时
     */
    fun startDownTime(
        startTime: Int = 5
    ) {
        // This job is not kept in downTimejob, so stopDownTime does not cancel it.
        launch {
            downTime(startTime, this@AccViewModel)
        }
    }


    fun checkPermissionAndShowTransBall() {
        // The first callback raises the overlay-permission dialog and the second the usage-access
        // dialog. TransBallManager decides which one is called.
        TransBallManager.checkPermissionAndShowDialog(
            {
                showDrawOverPermissionDialog.value = true
            },
            {
                showAppUsePermissionDialog.value = true
            }
        )
    }

    val isSupportTrans = mutableStateOf(false)
    fun checkIsSupportTransBall(gameId: Int) {
        launch {
            val requestResult = userRepository.getTransBallGameList()
            requestResult?.let { result ->
                when (result) {
                    /*  success */
                    is AkResult.Success -> {
                        val list = result.data
                        "getTransBallGameList : $list".logD()
                        list?.let {
                            // Only ever sets the flag to true and never resets it here, so a
                            // positive result stays in place after a check for a different gameId.
                            if (it.any { it.game_id == gameId }) {
                                isSupportTrans.value = true
                            }
                        }
                    }
                    /*  Error */
                    is AkResult.Error -> {
                        val err = result.exception
                        val errMsg = err.message
                    }

                }
            }
        }
    }


    val guideList = MutableStateFlow<List<AccGuideData.listData>>(emptyList())
    fun getAccGuide(id: Int) {
        launch {
            val requestResult = userRepository.accGuide(id)
            requestResult?.let { result ->
                when (result) {
                    /*  success */
                    is AkResult.Success -> {
                        val data = result.data

                        // Only the item_data of the first returned element feeds guideList. A null
                        // data or null item_data keeps the previous list.
                        data?.first()?.item_data?.let {
                            "getAccGuide $it".logD()
                            guideList.value = it
                        }
                    }
                    /*  Error */
                    is AkResult.Error -> {
                        val err = result.exception
                        val errMsg = err.message
                    }
                }
            }
        }
    }

    /**
     * 开始倒计时
     */
    fun startGameDownTime(
        onStart: (gameId: Int) -> Unit,
        onTime: (downTime: Int) -> Unit,
        onCompletion: () -> Unit,
        onfinish: () -> Unit,
    ) {
        // Cancels any running countdown so that only one gameDownTime runs at a time.
        downTimejob?.cancel()
        downTimejob = launch {
            gameDownTime(onStart, onCompletion, onfinish, onTime)
        }
    }

    /**
     * 停止倒计时
     */
    fun stopDownTime() {
        // The interruption toast shows only when acceleration succeeded, immediate start is on,
        // accTime is below 4, the game row has no game_url and the countdown is still active. The
        // job is cancelled whatever the outcome.
        if (accState.value == AccState.Success && UserInfo.startGameImmediately && accTime.value < 4) {
            val packageName =
                gameAccListDao()?.getGameById(accGameId.value)?.game_url
            if (packageName.isNullOrEmpty() && downTimejob?.isActive == true) {
                "已中断游戏自启动".toast(true)
            }
        }
        downTimejob?.cancel()
        downTimejob = null
    }

    var gameToolsList: List<ToolDataResultV2>? = null

    var accPageToolData = MutableStateFlow<List<ToolDataV2>>(emptyList())
    fun getGameToolData(id: Int) {
        launch {
            val requestResult = userRepository.getGamesTools(listOf(id))
            requestResult?.let { result ->
                when (result) {
                    /*  success */
                    is AkResult.Success -> {
                        val data = result.data

                        if (!data.isNullOrEmpty()) {
                            // A null or empty response leaves the earlier gameToolsList in place.
                            // Otherwise it keeps only the groups that have tools.
                            gameToolsList = data.filter { it.list.isNotEmpty() }
                        }

                        gameToolsList?.apply {
                            // Only the first group feeds the page, without tool types 3, 5 and 8.
                            // When no group is left, accPageToolData keeps its earlier value.
                            if (isNotEmpty() && first().list.isNotEmpty()) {
                                accPageToolData.value = first().list.filter {
                                    it.tool_type != 3
                                            && it.tool_type != 5
                                            && it.tool_type != 8
                                }
                            }
                        }
                    }
                    /*  Error */
                    is AkResult.Error -> {
                        val err = result.exception
                        val errMsg = err.message
                    }
                }
            }
        }
    }


    internal fun searchPath(
        patchUri: String = "content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fdata%2Fcom.Gaggle.fun.GooseGooseDuck/document/primary%3AAndroid%2Fdata%2Fcom.Gaggle.fun.GooseGooseDuck%2Ffiles",
        onfinish: () -> Unit,
    ) {
        // Cleared first so that a match from an earlier call cannot survive a search that finds
        // nothing.
        documentFile = null


        var uri =
            Uri.parse("content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fdata%2Fcom.Gaggle.fun.GooseGooseDuck")

        val documentTree =
            DocumentFile.fromTreeUri(App.CONTEXT, uri)
        // Only the direct children of the tree are compared, by their full uri string, with
        // patchUri. The first equal one is stored and return@apply ends the loop. A null tree
        // skips the search.
        documentTree?.apply {
            val files = listFiles()
            "tree size : ${files.size}".logD()
            files.forEach {
                ("it.uri.toString() " + it.uri.toString()).logD()
                if (it.uri.toString() == patchUri) {
                    documentFile = it
                    return@apply
                }
            }
        }
        // Called synchronously on every path, whether a file was found or not.
        onfinish()
    }

    fun getTransBallConfig() {
        launch {
            // Defaults to 0, so a failed or null first request still lets the config call run with
            // no reminders.
            var remindCount = 0
            val requestResult = userRepository.getTransBallList()
            requestResult?.let { result ->
                when (result) {
                    /*  Success */
                    is AkResult.Success -> {
                        val data = result.data
                        remindCount = data?.remind_count ?: 0
                    }
                    /*  Error */
                    is AkResult.Error -> {
                        val err = result.exception
                        val errMsg = err.message
                    }

                }
            }
            // Sent only after the first request has finished, since remindCount must be known
            // before setTransConfig.
            val configResult = userRepository.getTransBallConfig(
                TransBallConfigReq(
                    accGameId.value
                )
            )

            configResult?.let { result ->
                when (result) {
                    /*  Success */
                    is AkResult.Success -> {
                        val data = result.data
                        // The config is applied only for a Success with non-null data. The package
                        // name comes from the local game row for accGameId.
                        data?.apply {
                            TransBallManager.setTransConfig(
                                data.init_language,
                                data.target_language,
                                gameAccListDao()?.getGameById(accGameId.value)?.game_package.toString(),
                                remindCount
                            )
                        }
                    }
                    /*  Error */
                    is AkResult.Error -> {
                        val err = result.exception
                        val errMsg = err.message
                    }

                }
            }
        }
    }


    private fun findDocumentFile(d: DocumentFile, filePath: String) {
        val files = d.listFiles()
        "findDocumentFile files size : ${files.size}".logD()
        if (documentFile == null) {
            for (i in files) {
                if (i.isFile) continue
                "外层目录 ： ${i.uri}".logD()
                if (i.uri.toString() == filePath) {
                    documentFile = i
                    return
                }
                findDocumentFile(i, filePath)
            }
        }
    }

    /**
     * Holds the unfiltered server list. resultConfigData is the filtered view that the UI reads.
     */
    val allConfigData = mutableListOf<DuckConfigData>()
    val resultConfigData = mutableStateListOf<DuckConfigData>()

    val btnClickable = mutableStateOf(false)

    fun getDuckConfig(play_type: Int, room_cap: Int) {
        launch {
            // Cleared before the request, so a failure leaves the list empty, and a success starts
            // from fresh data instead of appending to old data.
            allConfigData.clear()
            val requestResult = userRepository.getDuckConfig()
            requestResult?.checkResultCS(
                onSuccess = getDuckConfigSuccess(
                    play_type,
                    room_cap
                )
            )
        }
    }

    /**
     * play_type 1 keeps everything, and 2 to 4 keep match_type 1 to 3. room_cap 1 keeps
     * everything, and 2 to 4 keep rooms of 8, 12 and 16. Any other value leaves resultConfigData
     * empty. For example, play_type 3 with room_cap 2 shows match_type 2 rooms of 8.
     */
    fun setConfigData(play_type: Int, room_cap: Int) {
        val tempList = mutableListOf<DuckConfigData>()
        when (play_type) {
            1 -> {
                tempList.addAll(allConfigData)
            }
            2 -> {
                tempList.addAll(allConfigData.filter { it.match_type == 1 })
            }
            3 -> {
                tempList.addAll(allConfigData.filter { it.match_type == 2 })
            }
            4 -> {
                tempList.addAll(allConfigData.filter { it.match_type == 3 })
            }
        }

        resultConfigData.clear()
        when (room_cap) {
            1 -> resultConfigData.addAll(tempList)
            2 -> resultConfigData.addAll(tempList.filter { it.room_cap == 8 })
            3 -> resultConfigData.addAll(tempList.filter { it.room_cap == 12 })
            4 -> resultConfigData.addAll(tempList.filter { it.room_cap == 16 })
        }
    }

    /**
     * The returned handler captures both filter codes, so the filter runs with the codes that were
     * passed when the request was made.
     */
    private fun getDuckConfigSuccess(
        play_type: Int,
        room_cap: Int
    ): suspend CoroutineScope.(List<DuckConfigData>?) -> Unit = { data ->
        data?.let { allConfigData.addAll(it) }
        setConfigData(play_type, room_cap)
    }

    private fun setConfigError(): suspend CoroutineScope.(Throwable) -> Unit = {
        "配置失败".toast(true)
    }

    fun setConfig(data: DuckConfigData) {
        // A failure inside setConfigRequest shows the config-failed toast.
        launch(setConfigError()) {
            setConfigRequest(data, this@AccViewModel)
        }
    }

    /**
     * These values belong to the class, not to an instance, so every AccViewModel reads and writes
     * the same dialog flags and the same post-auth action.
     */
    companion object {
        val showNameAuthDialog = mutableStateOf(false)

        //实名认证后执行
        var nameAuthLaterAction: suspend CoroutineScope.() -> Unit = {}

        val showNameAuthTimeTipsDialog = mutableStateOf(false)
        val showNameAuthDoneDialog = mutableStateOf(false)

        /**
         * Built from App.CONTEXT when the companion is first accessed.
         */
        val configPath = App.CONTEXT.filesDir.absolutePath + "/duckConfig/presets.bytes"

        val showReqDocumentFilePermissionDialog = mutableStateOf(false)
    }

}

// 实名认证 result handlers for checkResultCS: a failure passes the message on (empty when there is none).
private fun ((String) -> Unit).nameAuthErrorHandler(): suspend CoroutineScope.(String?) -> Unit = {
    this@nameAuthErrorHandler(it ?: "")
}

/**
 * The success handler ignores the returned data and only invokes the callback.
 */
private fun (() -> Unit).nameAuthSuccess(): suspend CoroutineScope.(Any?) -> Unit = {
    this@nameAuthSuccess()
}

/**
 * 申请加速: one request for each chosen app, with its label and package; a failure's message is shown.
 */
internal suspend fun CoroutineScope.applyGameRequest(selectetApp: MutableSet<PackageData>, viewModel: AccViewModel) {
    // Requests are sent one after another, each awaited before the next, in the set's iteration
    // order. A null result is skipped, and a success does nothing further.
    selectetApp.forEach { app ->
        val requestResult = viewModel.userRepository.applyGame(
            ApplyGameReqData(
                app.applicationInfo.loadLabel(App.CONTEXT.packageManager).toString(),
                app.applicationInfo.packageName
            )
        )
        requestResult?.checkResultCS({ it?.toast() }) {}
    }
}

