package com.peldelin.jiasuqi.gameboost.ui.screen

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.navigation.NavHostController
import com.peldelin.jiasuqi.gameboost.R
import com.peldelin.jiasuqi.gameboost.mode.AccGuideData
import com.peldelin.jiasuqi.gameboost.ui.home.showModeChooseDialog
import com.peldelin.jiasuqi.gameboost.util.UserInfo
import com.peldelin.jiasuqi.gameboost.util.deviceBrand
import com.peldelin.jiasuqi.gameboost.util.logD
import com.peldelin.jiasuqi.gameboost.viewmodel.AccViewModel
import com.peldelin.jiasuqi.gameboost.viewmodel.startGameImmediately
import com.quatator.transballlibrary.TransBallManager
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import kotlinx.coroutines.launch

val starGameBtn = mutableStateOf("开启")
val yunshuBaseUrl: String = "https://help.example/"

@Composable
private fun accGuideItem(
    data: AccGuideData.listData,
    showStartGameDialog: MutableState<Boolean>,
    navController: NavHostController,
    netState: MutableState<Int>,
) {
    val scope = rememberCoroutineScope()
    when {
        data.item_type == 4 -> {
            // The row appears only while the viewmodel flag is false. Its button toggles the
            // separate UserInfo flag.
            if (!startGameImmediately) {
                AccToolItemViewType1(title = "加速后开启游戏", btn = starGameBtn.value) {
                    if (!UserInfo.startGameImmediately) {
                        showStartGameDialog.value = true
                        // The coroutine belongs to this item's composition and is cancelled when
                        // the item leaves it.
                        scope.launch {
                            accGuideItemAction4_1()
                        }
                    } else {
                        // Turning the flag off also resets the shared button label. That label is
                        // top-level state, so every reader recomposes.
                        UserInfo.startGameImmediately = false
                        starGameBtn.value = "开启"
                    }

                }
            }


        }

        data.item_type == 2 -> {
            if (!hasGoogleServices()) {
                AccToolItemViewType1(title = "谷歌三件套", "详情") {
                    // The full URL is encoded into a single path segment so its slashes cannot
                    // split the "webView/{url}/0" route. launchSingleTop keeps repeated taps from
                    // stacking copies of the top destination.
                    navController.navigate("webView/${URLEncoder.encode(yunshuBaseUrl + "3274", StandardCharsets.UTF_8.toString())}/0") {
                        launchSingleTop = true
                    }
                    scope.launch {
                        accGuideItemAction2_2()
                    }
                }
            }
        }

        data.item_type == 3 -> {
            // The row is shown only for netState 2, 3 or 4.
            if (netState.value == 2 || netState.value == 3 || netState.value == 4) {
                AccToolItemViewType1(title = "WiFi+流量网络未同时开启", "设置", true) {
                    showModeChooseDialog()
                }
            }
        }

        data.item_type == 1 -> {
            // The brand is lowercased before matching. Huawei and honor share a page, and unlisted
            // brands get the default one.
            val url =
                yunshuBaseUrl + when (deviceBrand.lowercase()) {
                    "oppo" -> "3265"
                    "vivo" -> "3259"
                    "huawei" -> "3268"
                    "honor" -> "3268"
                    "xiaomi" -> "3282"
                    else -> "3271"
                }
            AccToolItemViewType1(title = "后台防杀", "设置") {
                navController.navigate("webView/${URLEncoder.encode(url, StandardCharsets.UTF_8.toString())}/0") {
                    launchSingleTop = true
                }
                scope.launch {
                    accGuideItemAction4_2()
                }
            }
        }

        data.item_type == 5 -> {
            logD("it.item_name ${data.item_name}")
            logD("it.note ${data.note}")
            AccToolItemViewType1(
                title = data.item_name,
                btn = data.note
            ) {
                data.extra.let {
                    // An empty extra makes the tap a no-op.
                    if (it.isNotEmpty()) {
                        navController.navigate("webView/${URLEncoder.encode(data.extra, StandardCharsets.UTF_8.toString())}/0") {
                            launchSingleTop = true
                        }
                        scope.launch {
                            accGuideItemAction5_2()
                        }

                    }
                }

            }
        }


    }
}

@Composable
private fun transBallView(viewModel: AccViewModel) {
    val transBallOpen by TransBallManager.transOpen.collectAsState()
    val navController = LocalNavController.current
    AccToolItemViewType2(
        R.mipmap.ic_acc_trans, "开启后一键翻译", "使用说明>",
        { navController.navigate("transBallInfo") },
        transBallOpen,
        remember(transBallOpen, viewModel) {
            { check: Boolean ->
                if (transBallOpen) {
                    // Branches on the collected state, not the check argument. The remember key
                    // includes transBallOpen, so the lambda is rebuilt on each change and never
                    // acts on a stale value.
                    TransBallManager.stopTransService()
                } else {
                    viewModel.checkPermissionAndShowTransBall()
                }
            }
        }
    )
}
