package com.peldelin.jiasuqi.gameboost.ui.dialog

import android.content.pm.PackageInfo
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import coil.compose.rememberImagePainter
import com.peldelin.jiasuqi.gameboost.R
import com.peldelin.jiasuqi.gameboost.mode.ActivityGetData
import com.peldelin.jiasuqi.gameboost.mode.GoogleHelperData
import com.peldelin.jiasuqi.gameboost.ui.home.showCodeChangeDialog
import com.peldelin.jiasuqi.gameboost.ui.screen.LocalNavController
import com.peldelin.jiasuqi.gameboost.ui.screen.MainActivity
import com.peldelin.jiasuqi.gameboost.util.UserInfo
import com.peldelin.jiasuqi.gameboost.util.launchAPK
import com.peldelin.jiasuqi.gameboost.util.logD
import com.peldelin.jiasuqi.gameboost.util.toast
import com.peldelin.jiasuqi.gameboost.viewmodel.AkMainViewModel
import com.peldelin.jiasuqi.gameboost.viewmodel.DownloadViewModel

/**
 * Dialog visibility is driven by the mutableStateOf flags. The plain vars hold the data a dialog
 * reads and are not observed by Compose.
 */
object Dialog {
    val showChooseSplitTunnelDialog = mutableStateOf(false)
    private val showFirstAccTipsState = mutableStateOf(false)
    val showMainAdDialog = mutableStateOf(false)
    private var mainAdData: ActivityGetData.Data ?= null

    val showGoogleHelperDialog = mutableStateOf(false)
    var googleHelperData: GoogleHelperData ?= null

    val showChooseGameDialog = mutableStateOf(false)
    /**
     * This is filled by showChooseLaunchGameDialog and read by chooseLaunchGameDialog while
     * showChooseGameDialog is true.
     */
    private var launchGameList = mutableListOf<PackageInfo>()


    @Composable
    fun mainAdDialog() {
        val navController = LocalNavController.current

        if (showMainAdDialog.value)
            Dialog(
                onDismissRequest = {
                    showMainAdDialog.value = false
                    when (mainAdData?.show_type) {
                        1 -> {
                            UserInfo.setMainAdShowTypeClose(true)
                        }
                    }
                },
                properties = DialogProperties(
                    dismissOnBackPress = false,
                    dismissOnClickOutside = false
                )
            ) {
                mainAdDialogContent(navController)
            }
    }

    @Composable
    fun mainAdDialogContent(
        navController: NavHostController,
    ) {
        // Nothing is drawn when no ad data has been stored.
        val data = mainAdData ?: return

        // The ad URL is always opened first. Type 2 then closes the dialog and opens the iframe
        // screen, with missing fields passed as empty strings. Type 1 closes the dialog and
        // records it as closed. Any other type leaves the dialog open.
        fun showAdFun() {
            MainActivity.goUrl(data.adsUrl)
            when (data.show_type) {
                2 -> {
                    showMainAdDialog.value = false
                    navController.navigate(
                        Screen.Iframe(
                            url = data.frameUrl ?: "",
                            title = data.adTitle ?: "",
                            title2 = data.adSubTitle ?: "",
                            h1 = data.h1Title ?: "",
                            h2 = data.h2Title ?: "",
                        )
                    )
                }
                1 -> {
                    showMainAdDialog.value = false
                    UserInfo.setMainAdShowTypeClose(true)
                }
            }
        }
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(24.dp))
                .background(Color.White)
                .padding(bottom = 15.dp)
        ) {

            Column(
                modifier = Modifier.fillMaxWidth()
            ) {
                WebImageByCoil(
                    modifier = Modifier
                        .fillMaxWidth()
                        .aspectRatio(ratio = 560f/330f, false)
                        .clickableNoEffect { showAdFun() },
                    data = data.ads_pic
                )

                Text(text = data.ads_title ?: "",
                         color = Color(0xffff0000),
                         fontSize = 25.sp,
                        fontFamily = FontFamily(Font(R.font.ysbt)),
                        lineHeight = 20.sp,
                            modifier = Modifier.padding(top = 15.dp)
                                .clickableNoEffect { showAdFun()
                                },

                        )
                Text(text = data.ads_сontent ?: "",
                    color = Color(0xff000000),
                    fontSize = 12.sp,
                    textAlign = TextAlign.Center,
                    modifier = Modifier
                        .padding(top = 15.dp, start = 10.dp, end = 10.dp)
                        .clickableNoEffect { showAdFun() }
                )
                akBlueButton(text = data.ads_button ?: "",
                    modifier = Modifier.padding(top = 15.dp),
                    onClick = {showAdFun()}
                )
                gapHeight(height = 40.3.dp)

            }
        }
    }

    @Composable
    fun gologinDialog(showDialog: MutableState<Boolean>) {
        if (showDialog.value)
            Dialog(
                onDismissRequest = {
                    showDialog.value = false
                    "ondismissRequset ".logD()
                    showMainAdDialog()
                }
            ) {
                gologinDialogContent(showDialog = showDialog)
            }
    }

    fun showGoogleHelperDownloadDialog() {
        showGoogleHelperDialog.value = true
    }


    @Composable
    fun googleHelperDialog(showGoogleHelperDialog: MutableState<Boolean>) {
        if (showGoogleHelperDialog.value) {
            // The view model is obtained only while the dialog is showing.
            val downloadViewModel: DownloadViewModel = viewModel()
            Dialog(
                onDismissRequest = {
                    showGoogleHelperDialog.value = false
                }
            ) {
                googleHelperDialogContent(
                    showGoogleHelperDialog = showGoogleHelperDialog,
                    downloadViewModel = downloadViewModel
                )
            }
        }
    }

    fun showChooseLaunchGameDialog(packages: String) {
            // Every comma-separated entry is either an exact package name or a prefix ending in
            // ".*". An empty input gives one empty entry that matches nothing, so it falls through
            // to the toast.
            val result = packages.split(",")
            // The list is reused between calls. It is cleared first so entries from an earlier
            // request never show up in the chooser.
            launchGameList.clear()
            launchGameList.addAll(
                result.flatMap { packageFilter ->
                    if (packageFilter.contains(".*")) {
                        // a trailing ".*" matches the prefix itself or any sub-package of it
                        MainActivity.allLocalPackages
                            .filter {
                                // For a filter such as "com.a.b.*" the prefix is "com.a.b".
                                // "com.a.b" is kept (nothing left over), "com.a.b.c" is kept (the
                                // leftover starts with '.'), and "com.a.bc" is dropped (the
                                // leftover starts with 'c').
                                val replaceResult = it.packageName.replace(packageFilter.replace(".*", ""), "")
                                it.packageName.startsWith(packageFilter.replace(".*", ""))
                                        &&
                                        if (replaceResult.isNotEmpty()) replaceResult.firstOrNull() == '.'
                                        else true
                            }
                    } else {
                        // Packages reached by more than one entry are merged by distinctBy below,
                        // so each installed app appears once.
                        MainActivity.allLocalPackages
                            .filter { it.packageName == packageFilter }
                    }
                }.distinctBy { it.packageName }
            )

        "result  :${result}".logD()
        "launchGameList  :${launchGameList}".logD()

        // The list is filled before the flag is set because chooseLaunchGameDialog reads it
        // directly and does not observe it. Two or more matches open the chooser, exactly one is
        // launched at once, and none shows a toast.
        if (launchGameList.size > 1) showChooseGameDialog.value = true
        else if (launchGameList.size == 1) launchAPK(launchGameList.first().packageName)
        else "没有安装应用".toast()
    }

    @Composable
    fun chooseLaunchGameDialog() {
            if (showChooseGameDialog.value)
                Dialog(
                    onDismissRequest = {
                        showChooseGameDialog.value = false
                    },
                    content = {
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .clip(RoundedCornerShape(40.dp))
                                .background(Color.White)
                                .wrapContentHeight()
                                .padding(bottom = 30.dp)
                        ) {
                            akImageByPainter(
                                painter = rememberImagePainter(R.drawable.choose_launch_game_top),
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .clipByMember(
                                        topStart = 40.dp,
                                        topEnd = 40.dp,
                                    ))

                            DialogBottomText(
                                modifier = Modifier.padding(top = 30.dp),
                                text = "已检测到您安装了多个版本的游戏，点击你想加速的版本"
                            )

                            // Each button is labelled with the installed app's label. It captures
                            // its own package name, so a tap closes the chooser and launches that
                            // package.
                            launchGameList.forEach {
                                val mPackageName = it.packageName
                                val manager = market_.packageManager

                                akSecondButton(
                                    text = manager.getApplicationLabel(manager.getApplicationInfo(mPackageName, 0)).toString(),
                                    modifier = Modifier
                                        .padding(top = 25.dp)
                                        .padding(horizontal = 30.dp),
                                    buttonStyle = ButtonStyle.LARGE,
                                    onClick = {
                                        showChooseGameDialog.value = false
                                        launchAPK(mPackageName)
                                    }
                                )
                            }
                        }

                    }
                )
    }


    var gonggaoString = ""
    val showGongGaoDialog = mutableStateOf(false)
    fun showGonggao(str: String) {
        // The text is stored before the flag is raised, so the dialog reads the new string when it
        // is first composed.
        gonggaoString = str
        showGongGaoDialog.value = true
    }
    @Composable
    fun gongGaoDialog() {
        if (showGongGaoDialog.value)
            Dialog(
                onDismissRequest = {
                    showGongGaoDialog.value = false
                },
                content = {
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clip(RoundedCornerShape(40.dp))
                            .background(Color.White)
                            .wrapContentHeight()
                            .padding(bottom = 20.dp)
                    ) {
                        akImageByPainter(
                            painter = rememberImagePainter(R.drawable.custom_user_icon_bg),
                            modifier = Modifier
                                .fillMaxWidth()
                                .clipByMember(
                                    topStart = 40.dp,
                                    topEnd = 40.dp,
                                )
                        )

                        Text(
                            "公告",
                            color = Color(0xff000000),
                            fontSize = 20.sp,
                            modifier = Modifier.padding(top = 15.dp),
                            fontFamily = FontFamily(Font(R.font.ysbt)),
                            textAlign = TextAlign.Center
                        )

                        Text(
                            gonggaoString,
                            color = Color(0xff000000),
                            fontSize = 12.sp,
                            fontFamily = FontFamily(Font(R.font.ysbt)),
                            modifier = Modifier
                                .padding(start = 25.dp)
                                .padding(top = 15.dp),
                            textAlign = TextAlign.Center
                        )

                        akBlueButton(
                            text = "确定",
                            modifier = Modifier.padding(top = 30.dp)
                                .padding(horizontal = 30.dp),
                            onClick = {
                                showGongGaoDialog.value = false
                            }
                        )

                    }

                }
            )
    }


    val showLaunchDialog = mutableStateOf(false)

    @Composable
    fun launchDialog() {
        if (showLaunchDialog.value) {
            val navController = LocalNavController.current
            Dialog(
                onDismissRequest = {
                    showFirstAccTipsState.value = false
                },
                properties = DialogProperties(
                    dismissOnBackPress = false,
                    dismissOnClickOutside = false
                )
            ) {
                launchDialogContent(navController)
            }
        }
    }

    /**
     * The fetched data is stored both in MainActivity.adData and in the local field used by the
     * content.
     */
    fun showMainAdDialog() {
        GetAppMainWinService().httpGetMainAd(
            result = {
                MainActivity.adData = it.data
                mainAdData = it.data
            },
            callback = {
                if (showMainAdDialog.value.not())
                if (mainAdData == null
                    ||
                    mainAdData?.ads_pic == null
                ) Unit
                else {
                    // The dialog opens only when it is not already showing and the stored ad has a
                    // picture. Otherwise the call changes nothing visible.
                    showMainAdDialog.value = true
                }
            }
        )

    }

    @Composable
    fun codeChangeDialog() {
        val viewmodel: AkMainViewModel = viewModel()
        // These states are remembered outside the if, so they persist while the dialog is hidden.
        // Dismissal resets only codeText.
        var codeText =  remember { mutableStateOf("") }

        var editText = remember { mutableStateOf("") }
        if (showCodeChangeDialog.value)
            Dialog(
                onDismissRequest = {
                    showCodeChangeDialog.value = false
                    codeText.value = ""
                }
            ) {
                codeChangeDialogContent(codeText, editText)
            }
    }
}
