/*
 * Hosts the app's single Compose activity. onCreate starts the floating ball, the download
 * notification and the reward-ad manager, and draws edge to edge. It then composes SetupNavGraph
 * from Screen.launch and registers the permission launchers in init. The activity, its
 * NavController and those launchers are published through companion and top-level fields, so code
 * outside the composition can navigate and ask for permissions. SetupNavGraph wraps the NavHost
 * and the shared dialogs in one ModalBottomSheetLayout, whose content is picked by
 * AkMainViewModel.bottomSheetType and opened when bsShow turns true. Deep links and back presses
 * are decided from the current route and the acceleration state.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.core.view.WindowCompat
import androidx.fragment.app.FragmentActivity
import androidx.navigation.NavController
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import androidx.navigation.compose.rememberNavController
import com.peldelin.jiasuqi.gameboost.App
import com.peldelin.jiasuqi.gameboost.ad.AdRewardManager
import com.peldelin.jiasuqi.gameboost.ad.adRewardManager
import com.peldelin.jiasuqi.gameboost.download.DownloadGameUtil
import com.peldelin.jiasuqi.gameboost.ui.Screen
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.peldelin.jiasuqi.gameboost.ui.BindWxBsDialog
import com.peldelin.jiasuqi.gameboost.ui.InviteShareBottomDialog
import com.peldelin.jiasuqi.gameboost.ui.dialog.Dialog
import com.peldelin.jiasuqi.gameboost.ui.dialog.FreeTimeDialog
import com.peldelin.jiasuqi.gameboost.ui.dialog.DownloadNoWifiTipsDialog
import com.peldelin.jiasuqi.gameboost.ui.dialog.NoAppTipsDialog
import com.peldelin.jiasuqi.gameboost.ui.dialog.PCVipEndTipsDialog
import com.peldelin.jiasuqi.gameboost.ui.dialog.VipEndTipsDialog
import com.peldelin.jiasuqi.gameboost.ui.dialog.feedbackDialog
import com.peldelin.jiasuqi.gameboost.ui.dialog.feedbackUploadPicDialog
import com.peldelin.jiasuqi.gameboost.ui.dialog.goOutWebTipsDialog
import com.peldelin.jiasuqi.gameboost.ui.dialog.goScoreDialog
import com.peldelin.jiasuqi.gameboost.ui.dialog.loadingDialog
import com.peldelin.jiasuqi.gameboost.ui.dialog.mobileTimeTipsDialog
import com.peldelin.jiasuqi.gameboost.ui.dialog.pcAccTipsDialog
import com.peldelin.jiasuqi.gameboost.ui.dialog.xiaomiInstallTipsDialog
import com.peldelin.jiasuqi.gameboost.ui.dialog.yuyueCancelTips
import com.peldelin.jiasuqi.gameboost.ui.dialog.yuyueSuccessTips
import com.peldelin.jiasuqi.gameboost.ui.home.StartAccDialogView
import com.peldelin.jiasuqi.gameboost.ui.shareBottomDialog
import com.peldelin.jiasuqi.gameboost.ui.home.MainPage
import com.peldelin.jiasuqi.gameboost.ui.theme.AkTheme
import com.peldelin.jiasuqi.gameboost.ui.theme.Colors
import com.peldelin.jiasuqi.gameboost.util.gameAccListDao
import com.peldelin.jiasuqi.gameboost.util.logD
import com.peldelin.jiasuqi.gameboost.viewmodel.AccState
import com.peldelin.jiasuqi.gameboost.viewmodel.AkMainViewModel
import com.peldelin.jiasuqi.gameboost.viewmodel.BottomSheetType
import com.peldelin.jiasuqi.gameboost.viewmodel.accGameId
import com.peldelin.jiasuqi.gameboost.viewmodel.accState
import com.peldelin.jiasuqi.gameboost.viewmodel.setAccStopped
import com.peldelin.jiasuqi.gameboost.viewmodel.startAcc
import com.peldelin.jiasuqi.gameboost.viewmodel.stopVpnService
import com.peldelin.jiasuqi.gameboost.viewmodel.updateTransBall
import com.google.accompanist.insets.ProvideWindowInsets
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import com.umeng.socialize.UMShareAPI
import com.quatator.transballlibrary.TransBallManager
import java.util.Collections
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * Single activity whose companion fields point at the most recently constructed instance, so
 * creating a new instance replaces what other code sees.
 */
class MainActivity : FragmentActivity() {
    /**
     * Set on every composition of the AkTheme content, together with appNavController.
     * rememberNavController keeps one instance, so both always hold the same controller.
     */
    var navController2: NavController? = null

    /**
     * Runs at construction, before onCreate, so mainActivity and mainActivityContext are already
     * set before any UI exists.
     */
    init {
        mainActivity = this
        mainActivityContext = this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        try {
            // The lambda calls updateTransBall and is handed to the library as its callback. An
            // exception is only logged, so startup goes on without the floating ball.
            TransBallManager.init(this@MainActivity, App.CONTEXT) {
                updateTransBall()
            }
        } catch (e: Exception) {
            logD("e : ${e.message}")
        }

        // getStringExtra returns null when the launching intent has no gttask extra; the value is
        // only logged.
        logD("gttask : ${intent.getStringExtra("gttask")}")
        DownloadGameUtil.initDownloadNotification(this@MainActivity)
        // adRewardManager is a top-level var, so each new activity replaces the manager bound to
        // the previous one.
        adRewardManager = AdRewardManager(this@MainActivity)
        // With decor fitting off, content draws behind the status and navigation bars;
        // ProvideWindowInsets below hands the pages the insets they need for padding.
        WindowCompat.setDecorFitsSystemWindows(window, false)

        setContent {
            ProvideWindowInsets {
                val systemUiController = rememberSystemUiController()
                // SideEffect runs after every successful recomposition of this scope, so the
                // transparent status bar and the navigation bar colour are applied again each
                // time.
                SideEffect {
                    systemUiController.setStatusBarColor(
                        color = Color.Transparent, darkIcons = false
                    )
                    systemUiController.setNavigationBarColor(
                        color = Colors.trans, darkIcons = false
                    )
                }

                AkTheme {
                    val navController = rememberNavController()
                    // Assigned during composition rather than in onCreate, so appNavController
                    // stays null until the first frame is composed.
                    this.navController2 = navController
                    appNavController = navController

                    // A static local: readers are not tracked, which suits a value that never
                    // changes for the life of this composition.
                    CompositionLocalProvider(
                        LocalNavController provides navController,
                    ) {
                        SetupNavGraph(navController, startDestination = Screen.launch)
                    }
                }
            }
        }
        // Called after setContent but still inside onCreate, because AndroidX requires
        // registerForActivityResult before the activity reaches STARTED.
        init()
    }

    /**
     * Treats the data URI path as a nav route. For example "/gameDetail/12" becomes
     * "gameDetail/12" with base "gameDetail" and is navigated to. setIntent is not called, so
     * getIntent still returns the first intent.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        logD("onNewIntent")
        val uri = intent.data
        if (uri != null) {
            logD("uri.pat : ${uri.path}")
            if (uri.path.isNullOrEmpty().not()) {
                // Only the leading slash is removed. The non-null assertion relies on the empty
                // check just above.
                val route = uri.path?.replaceFirst("/", "")!!
                val base = route.substringBefore("/")
                // Routes whose first segment is the webView or webViewNoBack route are never
                // navigated to from a link. For example "/webView/x/1" is dropped.
                if (base != Screen.webView && base != Screen.webViewNoBack) {
                    try {
                        // NavController throws IllegalArgumentException for a route it does not
                        // know; the error is logged and the link is ignored.
                        appNavController?.navigate(route)
                    } catch (e: IllegalArgumentException) {
                        logD("e : ${e.message}")
                    }
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Hands every activity result to UMShareAPI so share flows the SDK started from this
        // activity can finish.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Checks are made in order. An open SetStopTime sheet only raises closeBsData. A successful
     * acceleration of a game with a game_url deletes its record, stops the VPN and leaves. On
     * gameDetail an enlarged image is closed first. Otherwise back works as normal, except on
     * AcceleratingPage while the state is not Fail.
     */
    override fun onBackPressed() {
        val shouldShowCloseData =
            AkMainViewModel.bottomSheetType.value == BottomSheetType.SetStopTime && AkMainViewModel.bsShow.value
        if (shouldShowCloseData) {
            closeBsData.value = true
        } else {
            // Null when the DAO is null, when no game matches accGameId, or when that game has no
            // game_url; each case falls through to the route checks.
            val gameUrl = gameAccListDao()?.getGameById(accGameId.value)?.game_url
            if ((gameUrl.isNullOrEmpty().not()) && accState.value == AccState.Success) {
                try {
                    // MainScope runs on the main dispatcher and is not tied to this activity's
                    // lifecycle, so the delete and stopVpnService may still run after
                    // super.onBackPressed has begun finishing the activity.
                    MainScope().launch {
                        // The record is looked up again inside the coroutine. If it is gone by
                        // then nothing is deleted, but the VPN is still stopped.
                        gameAccListDao()?.getGameById(accGameId.value)?.let {
                            gameAccListDao()?.delete(it)
                        }
                        stopVpnService()
                    }
                } catch (e: Exception) {
                    logD(" error : ${e.message}")
                }
                super.onBackPressed()
                return
            }
            val inDetail = appNavController?.currentBackStackEntry?.destination?.route?.contains(
                "gameDetail"
            ) ?: false

            if (inDetail && showBigImageStatus.value) {
                showBigImageStatus.value = false
            } else {
                // True when the current route does not contain "AcceleratingPage" (a null route
                // counts as not containing it), or when acceleration failed. For example, on
                // AcceleratingPage in the Success state it is false and the press is swallowed.
                val inSpeedingPage =
                    (appNavController?.currentBackStackEntry?.destination?.route?.contains(
                        "AcceleratingPage"
                    ) ?: false).not() || accState.value == AccState.Fail

                if (inSpeedingPage) {
                    super.onBackPressed()
                }
            }
        }
    }

    /**
     * Registers the five result launchers and stores them in the companion. Composables and
     * view-model helpers launch them from there, so they are null until this activity's onCreate
     * has run.
     */
    private fun init() {
        reqVpnService = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            logD("it.resultCode == ${it.resultCode}")
            // A chooseServerGameId of 0 means no game was chosen. For example, a granted VPN
            // dialog with id 7 calls startAcc(7); a refusal or id 0 marks acceleration stopped and
            // sets the state to Fail.
            if (AkMainViewModel.chooseServerGameId.value != 0 && it.resultCode == Activity.RESULT_OK) {
                startAcc(AkMainViewModel.chooseServerGameId.value)
            } else {
                setAccStopped(true)
                accState.value = AccState.Fail
            }
        }

        reqAppUseLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) {   //本地游戏，访问权限授权结果
            logD("it.resultCode == ${it.resultCode}")
        }

        reqDrawOverLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
                logD("reqDrawOverLauncher.resultCode == ${it.resultCode}")
                // drawOverAgree is called whatever the result code; the library is left to see
                // whether overlay permission was granted.
                TransBallManager.drawOverAgree()
            }

        // The result is ignored; only the launcher is needed to open the install-permission
        // screen.
        reqInstallAppPermission = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) {
        }

        reqDocumentFilePermission = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) {
            logD("it.resultCode  : ${it.resultCode}")
            if (it.resultCode == Activity.RESULT_OK) {
                // Persists read and write access to the returned Uri, so it survives restarts.
                // Only flags the result intent granted can be persisted.
                App.CONTEXT.contentResolver.takePersistableUriPermission(
                    it.data?.data!!,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                )
            }
        }
    }

    /**
     * Process-wide state shared by every instance of the activity and by other screens; it
     * outlives any single activity.
     */
    companion object {
        /**
         * Starts empty and is replaced elsewhere with the scanned package list.
         */
        var allLocalPackages: List<PackageInfo> = ArrayList()
        var reqVpnService: ActivityResultLauncher<Intent>? = null                //VPN权限授权
        var reqAppUseLauncher: ActivityResultLauncher<Intent>? = null            //本地游戏，访问权限授权
        var reqDrawOverLauncher: ActivityResultLauncher<Intent>? = null          //授权悬浮窗权限
        var reqDocumentFilePermission: ActivityResultLauncher<Intent>? = null    //本地游戏，选择本地游戏目录权限授权
        var reqInstallAppPermission: ActivityResultLauncher<Intent>? = null      //安装应用权限授权

        var needBeIsolatedBoosterMinTime = 60
        var needBeIsolatedBoosterTime = 300
        var isolationNodeTime = 10

        val agreeReadLocalApp = mutableStateOf(false)   //用户是否同意读取本地应用列表
        val hasIntoApp = mutableStateOf(false)//用户点了立即体验进入主页面

        /**
         * The synchronized wrapper makes single calls thread-safe, but iterating it still needs a
         * synchronized block on the list.
         */
        val ipDomainList =
            Collections.synchronizedList(arrayListOf<Pair<String, String>>()) //ip 地址列表

        /**
         * Evaluated once, when the companion is initialised; true only when App.channel equals
         * that code.
         */
        var supportDownload =
            mutableStateOf(App.channel == "PV00040")//是否是支持下载的渠道

        val showFeedbackDialog = mutableStateOf(false)
        /**
         * Holds one of three values: -1 not fetched yet, 0 no feedback, 1 feedback present.
         */
        val feedbackStatus = mutableStateOf(-1)//有无反馈信息: -1:未获取 0：无 1：有

        var isFreePeriod =
            mutableStateOf(false)//当前时间是否是免费加速时段  true：免费时间段 false：收费时间段
        var free_periodStr = "0:00-14:00"//免费加速时段
        var freeSpeedShowAd = mutableStateOf(true)//是否启用广告判断免费的加速
        var closeBsData = mutableStateOf(false)
        var mainActivity: FragmentActivity? = null
        var mainActivityContext: Context? = null
        var appNavController: NavController? = null
        var isIpDomainFinish = false
        var needShowAd: Boolean = false   // 是否显示广告页面
        var openAuth: Boolean = false   // 奖励广告的处理开关 默认false
        var uploadIp: Boolean = false   // 界面有没有已提交上报IP
        var isInitData = false

        var isShowFeedbackDialog = false

        var isShowFeedbackTab = false   // 反馈是否显示Tab

        const val AD_TIME_OUT = 3500L   // 开屏广告等待时长(ms)，与 GMAdSplash 的加载超时相同

    }
}

/**
 * The NavHostController of the activity, provided around the NavHost in MainActivity.setContent.
 */
val LocalNavController = staticCompositionLocalOf<NavHostController> {
    // Reading it outside the CompositionLocalProvider in MainActivity.setContent throws, so only
    // composables under that provider may use it.
    error("LocalNavController is not provided")
}
/**
 * Both properties would compile to a getter named getLocalNavController; the JvmName gives this
 * alias a different JVM name so the two do not clash.
 */
@get:JvmName("getLocalNavControllerAlias")
val localNavController = LocalNavController

/**
 * Registers every route of [Screen]. URL arguments come URL-encoded in one path segment and are
 * decoded by the navigation library.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun SetupNavGraph(navController: NavHostController, startDestination: String) {
    // collectAsState recomposes the sheet content whenever the view model switches
    // bottomSheetType.
    val bottomSheetType = AkMainViewModel.bottomSheetType.collectAsState().value
    // bsShow asks for the shared sheet; it goes back to false once the sheet is hidden.
    LaunchedEffect(Unit) {
        // The collection lasts as long as the composition. bs.show() suspends until its animation
        // ends, so the next value is handled only after that. A false value does not hide the
        // sheet.
        AkMainViewModel.bsShow.collect {
            if (it) AkMainViewModel.bs.show()
        }
    }
    // Restarts each time the sheet settles on a new value. Resetting bsShow on Hidden makes a
    // later true a change the collector above sees again.
    LaunchedEffect(AkMainViewModel.bs.currentValue) {
        if (AkMainViewModel.bs.currentValue == ModalBottomSheetValue.Hidden) {
            AkMainViewModel.bsShow.value = false
        }
    }
    // The sheet layout wraps the whole nav graph and the dialogs, so one shared sheet can open
    // over any page.
    ModalBottomSheetLayout(
        sheetContent = {
            when (bottomSheetType) {
                BottomSheetType.ChooseService -> Dialog.ServiceChooseView(AkMainViewModel.chooseServerGameData)
                BottomSheetType.ChooseMode -> Dialog.chooseModeBottomDialog()
                BottomSheetType.StartAcc -> StartAccDialogView(AkMainViewModel.chooseServerGameId)
                BottomSheetType.Share -> shareBottomDialog()
                BottomSheetType.InviteShare -> InviteShareBottomDialog()
                BottomSheetType.SetStopTime -> setAutoStopTimePage()
                BottomSheetType.BindWx -> BindWxBsDialog()
                // These types give the sheet a 1dp spacer instead of a view, so the sheet still
                // has content while nothing is to be shown.
                BottomSheetType.TransApplyGameList, BottomSheetType.chooseCharge,
                BottomSheetType.Empty -> Spacer(Modifier.height(1.dp))
            }
        },
        sheetState = AkMainViewModel.bs,
        sheetShape = RoundedCornerShape(50f, 50f),
        sheetBackgroundColor = Colors.bgGray
    ) {
        // Dialogs are composed after NavGraph in the same content, so they are drawn over
        // whichever page is current.
        NavGraph(navController, startDestination)
        MainDialogs(navController)
    }
}

/**
 * The dialogs that any page can raise through their show states.
 */
@Composable
private fun MainDialogs(navController: NavHostController) {
    // Each call composes its dialog on every page; a dialog appears only while its own show state
    // is true, so opening one needs only that state set.
    Dialog.UpdateDialog()
    Dialog.ApplyGameDialog()
    Dialog.PayDialog()
    Dialog.StartVipTimeTips()
    Dialog.StopAccTips()
    Dialog.VipEndDialog()
    Dialog.readInstallAppListTipsDialog()
    Dialog.updateOrAccTips()
    Dialog.downLoadingGameAccTipsDialog()
    Dialog.noSpaceTips()
    Dialog.GameUpdateDialog()
    Dialog.mainAdDialog()
    Dialog.chooseLaunchGameDialog()
    Dialog.gongGaoDialog()
    Dialog.oneClickTipsDialog()
    Dialog.accStopDialog(navController)
    Dialog.googleHelperDialog(Dialog.showGoogleHelperDialog)
    FreeTimeDialog.FreeTimeDialog(FreeTimeDialog.showFreeTimeDialog)
    FreeTimeDialog.getFreeTimeSuccessDialog(FreeTimeDialog.showGetFreeTimeSuccessDialog)
    NoAppTipsDialog()
    pcAccTipsDialog()
    mobileTimeTipsDialog()
    loadingDialog()
    DownloadNoWifiTipsDialog()
    xiaomiInstallTipsDialog()
    goOutWebTipsDialog()
    goScoreDialog()
    feedbackDialog()
    feedbackUploadPicDialog()
    yuyueCancelTips()
    yuyueSuccessTips()
    VipEndTipsDialog()
    PCVipEndTipsDialog()
    realNameAuthDialog()
}

@Composable
private fun NavGraph(navController: NavHostController, startDestination: String) {
    // Routes with arguments take each argument as one path segment, so a value containing "/" must
    // be URL-encoded by the caller before navigate.
    NavHost(navController = navController, startDestination = startDestination) {
        composable(Screen.launch, content = ComposableSingletonsMainActivityKt23.lambda_23)
        composable(Screen.main) { MainPage() }
        composable(Screen.login, content = ComposableSingletonsMainActivityKt2.lambda_2)
        composable(Screen.msgCenter, content = ComposableSingletonsMainActivityKt7.lambda_7)
        composable(Screen.msgDetailPage) { MsgDetailPage() }
        composable(Screen.accelerate, content = ComposableSingletonsMainActivityKt35.lambda_35)
        // onBackPressed matches this route by the text AcceleratingPage, so renaming it changes
        // when back is blocked.
        composable(Screen.AcceleratingPage, content = ComposableSingletonsMainActivityKt34.lambda_34)
        // A link to this route is built as the webView route, the encoded url and then showShare.
        // showShare must parse as an Int, or the route does not match.
        composable(
            "${Screen.webView}/{url}/{showShare}",
            arguments = listOf(
                navArgument("url") { type = NavType.StringType },
                navArgument("showShare") { type = NavType.IntType }
            ),
            content = ComposableSingletonsMainActivityKt28.lambda_28
        )
        composable(
            "${Screen.webViewNoBack}/{url}/{showShare}",
            arguments = listOf(
                navArgument("url") { type = NavType.StringType },
                navArgument("showShare") { type = NavType.IntType }
            ),
            content = ComposableSingletonsMainActivityKt29.lambda_29
        )
        composable(Screen.setting) { SettingPage() }
        composable(Screen.accountDestory) { accountDestroyPage() }
        composable(Screen.pubgPage, content = ComposableSingletonsMainActivityKt3.lambda_3)
        composable(Screen.MyYuyuePage, content = ComposableSingletonsMainActivityKt25.lambda_25)
        // onBackPressed checks whether the route contains the text gameDetail to close an enlarged
        // image, and onNewIntent can open this route from a link such as "/gameDetail/12".
        composable(
            "${Screen.gameDetail}/{id}",
            arguments = listOf(navArgument("id") { type = NavType.IntType }),
            content = ComposableSingletonsMainActivityKt24.lambda_24
        )
        composable(Screen.helpCenter) { HelperCenter() }
        // type must parse as an Int; title is a free string and needs encoding if it contains a
        // slash.
        composable(
            "${Screen.helpCenterDetail}/{type}/{title}",
            arguments = listOf(
                navArgument("type") { type = NavType.IntType },
                navArgument("title") { type = NavType.StringType }
            ),
            content = ComposableSingletonsMainActivityKt27.lambda_27
        )
        composable(Screen.about, content = ComposableSingletonsMainActivityKt30.lambda_30)
        composable(Screen.charge, content = ComposableSingletonsMainActivityKt32.lambda_32)
        composable(Screen.chargeHistory, content = ComposableSingletonsMainActivityKt33.lambda_33)
        composable(Screen.useHistory) { useHisPage() }
        composable(Screen.codeExchange, content = ComposableSingletonsMainActivityKt21.lambda_21)
        composable(Screen.downLoadList) { DownloadListPage() }
        composable(Screen.search, content = ComposableSingletonsMainActivityKt6.lambda_6)
        composable(Screen.activityCenter) { ActivityCenterPage() }
        composable(Screen.userPubgGiftPage, content = ComposableSingletonsMainActivityKt4.lambda_4)
        composable(Screen.pubgCharge, content = ComposableSingletonsMainActivityKt5.lambda_5)
        composable(Screen.feedBack, content = ComposableSingletonsMainActivityKt31.lambda_31)
        composable(Screen.duckConfig, content = ComposableSingletonsMainActivityKt19.lambda_19)
        composable(
            "${Screen.duckPlayWay}/{content}",
            arguments = listOf(navArgument("content") { type = NavType.StringType }),
            content = ComposableSingletonsMainActivityKt20.lambda_20
        )
        // setAutoStopTimePage serves both as this full page and as the SetStopTime sheet content
        // in SetupNavGraph.
        composable(Screen.setAutoStopTime) { setAutoStopTimePage() }
        composable(
            "${Screen.finishInstall}/{id}",
            arguments = listOf(navArgument("id") { type = NavType.IntType }),
            content = ComposableSingletonsMainActivityKt26.lambda_26
        )
        composable(Screen.transBallInfo) { transBallInfoPage() }
        composable(Screen.applyGameList, content = ComposableSingletonsMainActivityKt8.lambda_8)
        composable(Screen.applyTransList, content = ComposableSingletonsMainActivityKt9.lambda_9)
        // The id segment must be an Int. A non-numeric value makes the route unknown, and navigate
        // throws IllegalArgumentException.
        composable(
            "${Screen.moreList}/{id}",
            arguments = listOf(navArgument("id") { type = NavType.IntType }),
            content = ComposableSingletonsMainActivityKt22.lambda_22
        )
    }
}
