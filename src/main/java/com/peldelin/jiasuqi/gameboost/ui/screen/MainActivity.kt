package com.peldelin.jiasuqi.gameboost.ui.screen

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.Color
import androidx.core.view.WindowCompat
import androidx.fragment.app.FragmentActivity
import androidx.navigation.NavController
import androidx.navigation.compose.rememberNavController
import com.peldelin.jiasuqi.gameboost.App
import com.peldelin.jiasuqi.gameboost.download.DownloadGameUtil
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

class MainActivity : FragmentActivity() {
    var navController2: NavController? = null

    init {
        mainActivity = this
        mainActivityContext = this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        try {
            TransBallManager.init(this@MainActivity, App.CONTEXT) {
                updateTransBall()
            }
        } catch (e: Exception) {
            logD("e : ${e.message}")
        }

        logD("gttask : ${intent.getStringExtra("gttask")}")
        DownloadGameUtil.initDownloadNotification(this@MainActivity)
        WindowCompat.setDecorFitsSystemWindows(window, false)

        setContent {
            ProvideWindowInsets {
                val systemUiController = rememberSystemUiController()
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
                    this.navController2 = navController
                    appNavController = navController

                    CompositionLocalProvider(
                        LocalNavController provides navController,
                    ) {
                        SetupNavGraph(navController, startDestination = Screen.SPLASH.route)
                    }
                }
            }
        }
        init()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        logD("onNewIntent")
        val uri = intent.data
        if (uri != null) {
            logD("uri.pat : ${uri.path}")
            if (uri.path.isNullOrEmpty().not()) {
                appNavController?.navigate(uri.path?.replaceFirst("/", "")!!)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        val shouldShowCloseData =
            AkMainViewModel.bottomSheetType.value == BottomSheetType.SetStopTime && AkMainViewModel.bsShow.value
        if (shouldShowCloseData) {
            closeBsData.value = true
        } else {
            val gameUrl = gameAccListDao()?.getGameById(accGameId.value)?.game_url
            if ((gameUrl.isNullOrEmpty().not()) && accState.value == AccState.Success) {
                try {
                    MainScope().launch {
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

    private fun init() {
        reqVpnService = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            logD("it.resultCode == ${it.resultCode}")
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
                TransBallManager.drawOverAgree()
            }

        reqInstallAppPermission = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) {
        }

        reqDocumentFilePermission = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) {
            logD("it.resultCode  : ${it.resultCode}")
            if (it.resultCode == Activity.RESULT_OK) {
                App.CONTEXT.contentResolver.takePersistableUriPermission(
                    it.data?.data!!,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                )
            }
        }
    }

    companion object {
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

        val ipDomainList =
            Collections.synchronizedList(arrayListOf<Pair<String, String>>()) //ip 地址列表

        var supportDownload =
            mutableStateOf(App.channel == "PV00040")//是否是支持下载的渠道

        val showFeedbackDialog = mutableStateOf(false)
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

    }
}
