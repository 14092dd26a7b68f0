/*
 * Runs the launch (splash) screen. On first open it shows a dialog; otherwise it asks
 * AkMainViewModel for an opening ad and shows either a self-served image ad or an SDK splash ad
 * hosted in a FrameLayout. Which view appears comes from the view model's splashViewType, unless
 * the file-level showGMAd flag forces the SDK ad. Every exit from this screen navigates to "main"
 * and pops "launch", most of them through goToMain, which also sets MainActivity.hasIntoApp.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import coil.compose.AsyncImage
import com.peldelin.jiasuqi.gameboost.R
import com.peldelin.jiasuqi.gameboost.ui.dialog.Dialog
import com.peldelin.jiasuqi.gameboost.ui.theme.Colors
import com.peldelin.jiasuqi.gameboost.util.UserInfo
import com.peldelin.jiasuqi.gameboost.util.acClick
import com.peldelin.jiasuqi.gameboost.util.logD
import com.peldelin.jiasuqi.gameboost.viewmodel.AkMainViewModel
import com.peldelin.jiasuqi.gameboost.viewmodel.SplashViewData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Global Compose state read during composition; when true, the SDK splash ad is shown directly and
 * the open-ad request below is skipped.
 */
val showGMAd = mutableStateOf(false)
var mAdUnitId = "YOUR_AD_UNIT_ID"
/**
 * Global state; while it is true, the bottom logo strip under the SDK ad stays hidden.
 */
val showLoadingText = mutableStateOf(true)

/**
 * Composable for the "launch" route; it reads localNavController, so an enclosing composition must
 * provide that value.
 */
@Composable
fun launchPage() {
    val scope = rememberCoroutineScope()
    logD("showAd : ${showGMAd.value}")
    val mainViewModel = viewModel<AkMainViewModel>()
    // The rotation angle runs from 0 to 360 degrees every 1200 ms, restarting at 0 each cycle.
    val transition = rememberInfiniteTransition()
    val rotateDeg by transition.animateFloat(
        initialValue = 0f,
        targetValue = 360f,
        animationSpec = infiniteRepeatable(
            animation = tween(1200, easing = LinearEasing),
            repeatMode = RepeatMode.Restart
        )
    )

    // Keyed on a constant, so it runs once while this composable stays in the composition; the
    // local app list is loaded only when it is still empty.
    LaunchedEffect(true) {
        if (MainActivity.allLocalPackages.isEmpty()) {
            mainViewModel.getLocalApp()
        }
    }

    if (UserInfo.isFirstOpen) {
        Dialog.launchDialog()
    } else {
        val nav = localNavController.current
        // The collected value starts as Default, which draws nothing, until the view model emits
        // another type.
        val splashViewType =
            if (showGMAd.value) SplashViewData.GMAd else mainViewModel.splashViewType.collectAsState(
                SplashViewData.Default
            ).value
        // Because the effect is keyed on Unit, the ad request starts once; if showGMAd is already
        // true, no request is made and the SDK ad is shown at once.
        if (!showGMAd.value) {
            LaunchedEffect(Unit) {
                // The first callback is the SDK-ad branch: VIP users go straight to main, and
                // others switch the view type to GMAd, which recomposes into GmSplashView. The
                // trailing callback always leaves for main.
                mainViewModel.getOpenAd(showGmAd = {
                    if (UserInfo.isVip) {
                        scope.launch {
                            // Navigation is moved onto the main dispatcher so it runs on the UI
                            // thread, whatever thread the view model calls back on.
                            withContext(Dispatchers.Main) {
                                goToMain(nav)
                            }
                        }
                    } else
                        mainViewModel.splashViewType.value = SplashViewData.GMAd
                }) {
                    scope.launch {
                        withContext(Dispatchers.Main) {
                            goToMain(nav)
                        }
                    }
                }
            }
        }

        // Only the self ad gets a 120 dp blank strip at the bottom of the box.
        val needPadding = (splashViewType is SplashViewData.SelfAd)
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(bottom = (if (needPadding) 120 else 0).dp)
        ) {
            when (splashViewType) {
                is SplashViewData.Default -> {}
                is SplashViewData.SelfAd -> {
                    logD(" is SplashViewData.SelfAd")
                    logD(" adData ${mainViewModel.adData} ")
                    val adData = mainViewModel.adData
                    // With no ad data, the SelfAd branch draws nothing, and the screen stays empty
                    // until some callback navigates away.
                    adData?.apply {
                        val imgUrl = img
                        val clickInteractionSource = remember { MutableInteractionSource() }
                        AsyncImage(
                            model = imgUrl,
                            contentDescription = "",
                            modifier = Modifier
                                .fillMaxSize()
                                .clickable(clickInteractionSource, null, onClick = {
                                    nav.navigate("main") {
                                        // This click path navigates before calling acClick, and
                                        // unlike goToMain it leaves MainActivity.hasIntoApp
                                        // unchanged.
                                        launchSingleTop = true
                                        // Popping up to and including "launch" removes the splash
                                        // from the back stack, so pressing back in main does not
                                        // return here.
                                        popUpTo(route = "launch") {
                                            inclusive = true
                                        }
                                    }
                                    acClick(adData, nav)
                                })
                            , contentScale = ContentScale.Crop
                        )
                        // The close button is drawn only when the view model supplies a non-empty
                        // label.
                        if (mainViewModel.closeBtnText.value.isNotEmpty()) {
                            val interactionSource = remember {
                                MutableInteractionSource()
                            }
                            Box(
                                contentAlignment = Alignment.Center,
                                modifier = Modifier
                                    .statusBarsPadding()
                                    .padding(top = 12.dp, end = 10.dp)
                                    .size(35.dp)
                                    .align(Alignment.TopEnd)
                                    .clickable(interactionSource, null) {
                                        // A tap leaves the screen only when the label is exactly
                                        // "X"; with any other label the button does nothing.
                                        if (mainViewModel.closeBtnText.value == "X") {
                                            scope.launch {
                                                withContext(Dispatchers.Main) {
                                                    goToMain(nav)
                                                }
                                            }
                                        }
                                    }
                                    .background(
                                        Colors.gray80F1F3FF, shape = RoundedCornerShape(
                                            25.dp
                                        )
                                    )
                            ) {
                                Text(
                                    text = mainViewModel.closeBtnText.value, color = Colors.white
                                )
                            }
                        }
                    }
                }

                is SplashViewData.GMAd -> {
                    // The ad view leaves the bottom 150 dp free for the logo strip drawn beneath
                    // it.
                    GmSplashView(Modifier
                        .padding(bottom = 150.dp)
                        .fillMaxSize())
                    // The strip is 150 dp tall and aligned to the bottom, matching the padding the
                    // ad view leaves.
                    if (!showLoadingText.value) {
                        Box(modifier = Modifier
                            .fillMaxWidth()
                            .height(150.dp)
                            .background(Color(0xFF141517))
                            .align(Alignment.BottomCenter), contentAlignment = Alignment.Center) {
                            Image(
                                painter = painterResource(id = R.mipmap.ic_logo_launch_bottom),
                                contentDescription = "",
                                modifier = Modifier.size(223.dp, 70.dp)
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Hosts the SDK splash ad in a classic Android view; the view model renders into the FrameLayout
 * and is given a callback that leaves the screen.
 */
@Composable
private fun GmSplashView(modifier: Modifier = Modifier.fillMaxSize()) {
    val mainViewModel = viewModel<AkMainViewModel>()
    val nav = localNavController.current
    val scope = rememberCoroutineScope()
    // A value of -1 in both dimensions is ViewGroup.LayoutParams.MATCH_PARENT, so the FrameLayout
    // fills the space the modifier gives it.
    AndroidView(
        factory = { context -> FrameLayout(context).apply { layoutParams = ViewGroup.LayoutParams(-1, -1) } },
        modifier = modifier,
        update = {
            logD("update ;}")
            scope.launch {
                // Each run of update launches its own coroutine, and the ad is placed into the
                // container only after 1500 ms.
                delay(1500)
                // Here it is the FrameLayout built by factory; the lambda passed is the one the
                // view model invokes to leave the splash.
                mainViewModel.showGmAdSplash(it) {
                    goToMain(nav)
                }
            }
        }
    )
}

/**
 * Shared exit path from the splash: it flags that the app has been entered, then replaces "launch"
 * with "main".
 */
private fun goToMain(nav: NavController) {
    MainActivity.hasIntoApp.value = true
    nav.navigate("main") {
        // launchSingleTop keeps repeated calls, such as an ad callback and a button tap, from
        // stacking several "main" destinations.
        launchSingleTop = true
        popUpTo(route = "launch") {
            inclusive = true
        }
    }
}
