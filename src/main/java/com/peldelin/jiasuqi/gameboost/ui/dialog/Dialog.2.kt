package com.peldelin.jiasuqi.gameboost.ui.dialog

import android.util.Log
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.Text
import androidx.compose.material3.Divider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.peldelin.jiasuqi.gameboost.R
import com.peldelin.jiasuqi.gameboost.ui.screen.LocalNavController
import com.peldelin.jiasuqi.gameboost.ui.screen.MainActivity
import com.peldelin.jiasuqi.gameboost.ui.screen.yunshuBaseUrl
import com.peldelin.jiasuqi.gameboost.ui.theme.Colors
import com.peldelin.jiasuqi.gameboost.util.UserInfo
import com.peldelin.jiasuqi.gameboost.util.logD
import com.peldelin.jiasuqi.gameboost.util.startLoginActivity
import com.peldelin.jiasuqi.gameboost.viewmodel.currentMode
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Bottom sheet for choosing between normal mode (setMode(1)) and e-sports mode (setMode(3)). After
 * each change, currentMode is read back from ConfigHelper, so the UI shows the stored value rather
 * than the requested one.
 */
object Dialog {

    //底部弹窗：选择普通模式或电竞模式
    @Composable
    fun chooseModeBottomDialog() {
        val navController = LocalNavController.current
        val dialogScope = rememberCoroutineScope()

        //1显示VIP图标，2是4G/5G感叹号，3是WiFi感叹号
        var payModeIconState = remember {
            mutableStateOf(1)
        }

        // The fixed key makes this effect start once when the sheet enters composition. Leaving
        // composition cancels it, which is the only way the infinite loop below ends.
        LaunchedEffect(key1 = true, block = {
            //控制电竞模式是显示VIP图标还是开通选项
            delay(2000)
            if (payModeIconState.value == 1) {
                if (UserInfo.isVip()) {
                    payModeIconState.value = 1
                } else if (!MainActivity.isFreePeriod.value) {
                    payModeIconState.value = 0
                } else {
                    payModeIconState.value = 1
                }
            }

            //控制是否在电竞模式下显示感叹号
            while (true) {
                if (UserInfo.isLogin()) {
                    // The mobile-data check runs first. When it moves the state to 2, the state is
                    // no longer 0, so the WiFi check below is skipped in that same pass.
                    if (!apnisOpen.value && payModeIconState.value == 0) {
                        payModeIconState.value = 2
                    } else if (payModeIconState.value == 2) {
                        // Before clearing the mobile-data warning, waits 500 ms and re-reads
                        // apnisOpen. It clears to 1, not 0, and only if data is open by then.
                        delay(500)
                        if (apnisOpen.value) {
                            payModeIconState.value = 1
                        }
                    }

                    if (!wifiJudge(wm, cm) && payModeIconState.value == 0) {
                        payModeIconState.value = 3
                    } else if (payModeIconState.value == 3) {
                        // The WiFi warning is re-checked after 500 ms as well. It returns to 0,
                        // which shows no badge, once wifiJudge passes.
                        delay(500)
                        if (wifiJudge(wm, cm)) {
                            payModeIconState.value = 0
                        }
                    }
                } else {
                    // While logged out, the badge is reset to 0 on every pass, so no warning is
                    // ever shown.
                    payModeIconState.value = 0
                }
                delay(5000)
            }
        })

        Column(
            modifier = Modifier
                .navigationBarsPadding()
                .wrapContentHeight()
                .padding(bottom = 64.dp, top = 32.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Passing a remembered source with indication = null makes the whole row clickable
            // without a ripple.
            val interactionSource = remember { MutableInteractionSource() }
            Row(
                modifier = Modifier
                    .wrapContentHeight()
                    .padding(horizontal = 24.dp)
                    .clickable(interactionSource = interactionSource, indication = null) {
                        // Node selection is closed before the mode is stored. The node list is
                        // then refreshed from the top node's ping result. If there is no top node,
                        // or the result is null, showWiFiRate keeps its value.
                        dialogScope.launch {
                            GameStateUtil.gameState.value = GameStateUtil.CLOSE_NODE_SELECT
                            ConfigHelper.setMode(1)
                            currentMode.value = ConfigHelper.getMode()
                            Log.i("StartUp", "点击普通模式刷新")
                            //刷新节点列表
                            (ConfigHelper.getTop1Node()?.uuid)?.let {
                                NodeHelper.getNodePingResult(it)?.also {
                                    // A true ping result hides the WiFi rate and a false one shows
                                    // it.
                                    showWiFiRate.value = !it
                                }
                            }
                        }
                    },
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(45.dp)
                        .weight(1f),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        text = "普通模式",
                        modifier = Modifier
                            .padding(bottom = 4.dp)
                            .align(Alignment.Start),
                        style = TextStyle(
                            color = Color.White,
                            fontSize = 17.sp,
                            fontWeight = FontWeight.Bold
                        )
                    )

                    Text(
                        text = "锁定WiFi或4G/5G，单个网络稳定加速",
                        modifier = Modifier.weight(1f),
                        style = TextStyle(
                            color = Colors.gray80F1F3FF,
                            fontSize = 12.sp
                        )
                    )
                }
                AsyncImage(
                    model = if (currentMode.value == 1) {
                        R.mipmap.ic_mode_unchoose
                    } else {
                        R.mipmap.ic_mode_choose
                    },
                    contentDescription = "",
                    modifier = Modifier.size(24.dp)
                )
            }

            Divider(
                modifier = Modifier.padding(vertical = 24.dp, horizontal = 24.dp),
                color = Color(0xFF4B5D68)
            )

            val interactionSource2 = remember { MutableInteractionSource() }
            Row(
                modifier = Modifier
                    .wrapContentHeight()
                    .padding(horizontal = 24.dp)
                    .clickable(interactionSource = interactionSource2, indication = null) {
                        // When logged out, the login screen is opened and user info is fetched in
                        // the background. The mode stays unchanged, and the user has to tap again
                        // after logging in.
                        if (!UserInfo.isLogin()) {
                            startLoginActivity(navController)
                            dialogScope.launch {
                                UserInfo.getUserInfo()
                            }
                            return@clickable
                        }

                        // Non-VIP users can still switch to e-sports mode while the free period is
                        // on. Otherwise they get the pay dialog instead of a mode change.
                        if (!UserInfo.isVip()) {
                            if (MainActivity.isFreePeriod.value) {
                                dialogScope.launch {
                                    // In this branch the mode is stored before node selection is
                                    // closed, the reverse of the order in the VIP branch.
                                    ConfigHelper.setMode(3)
                                    GameStateUtil.gameState.value = GameStateUtil.CLOSE_NODE_SELECT
                                    currentMode.value = ConfigHelper.getMode()
                                    //刷新节点列表
                                    (ConfigHelper.getTop1Node()?.uuid)?.let {
                                        NodeHelper.getNodePingResult(it)?.also {
                                            showWiFiRate.value = !it
                                        }
                                    }
                                }
                            } else {
                                //vip已过期或普通用户
                                showPayDialog(false)
                                // The toast is posted 200 ms after the pay dialog is requested, on
                                // the sheet's scope.
                                dialogScope.launch {
                                    delay(200)
                                    Toast.makeText(
                                        aksContext,
                                        "您的加速权益已到期，请前往优惠界面续费",
                                        Toast.LENGTH_SHORT
                                    ).show()
                                }
                            }
                        } else {
                            // VIP path. It runs the same switch and node refresh as the
                            // free-period branch, with mode 3.
                            dialogScope.launch {
                                GameStateUtil.gameState.value = GameStateUtil.CLOSE_NODE_SELECT
                                ConfigHelper.setMode(3)
                                currentMode.value = ConfigHelper.getMode()
                                //刷新节点列表
                                (ConfigHelper.getTop1Node()?.uuid)?.let {
                                    NodeHelper.getNodePingResult(it)?.also {
                                        showWiFiRate.value = !it
                                    }
                                }
                            }
                        }
                    },
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .weight(1f),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.Start
                ) {
                    Row(
                        modifier = Modifier
                            .padding(bottom = 4.dp)
                            .align(Alignment.Start),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start
                    ) {
                        Text(
                            text = "电竞模式",
                            style = TextStyle(
                                color = Color.White,
                                fontSize = 17.sp,
                                fontWeight = FontWeight.Bold
                            )
                        )
                        // There is no branch for 0, so state 0 leaves only the title in this row.
                        when (payModeIconState.value) {
                            1 -> {
                                AsyncImage(
                                    model = R.mipmap.ic_mode_vip,
                                    contentDescription = "",
                                    modifier = Modifier
                                        .padding(start = 5.dp)
                                        .width(45.dp)
                                        .height(16.dp)
                                )
                            }
                            2 -> {
                                Box(
                                    modifier = Modifier
                                        .padding(start = 6.dp, end = 4.dp)
                                        .size(16.dp)
                                        .background(Color(0xFF25E2FF), CircleShape),
                                    contentAlignment = Alignment.Center
                                ) {
                                    Text(
                                        text = "!",
                                        style = TextStyle(
                                            color = Color.White,
                                            fontSize = 12.sp,
                                            lineHeight = 12.sp
                                        )
                                    )
                                }
                                Text(
                                    text = "4G/5G流量未打开",
                                    style = TextStyle(
                                        color = Colors.textColorBlue,
                                        fontSize = 13.sp,
                                        lineHeight = 19.5.sp
                                    )
                                )
                            }
                            3 -> {
                                Box(
                                    modifier = Modifier
                                        .padding(start = 6.dp, end = 4.dp)
                                        .size(16.dp)
                                        .background(Color(0xFF25E2FF), CircleShape),
                                    contentAlignment = Alignment.Center
                                ) {
                                    Text(
                                        text = "!",
                                        style = TextStyle(
                                            color = Color.White,
                                            fontSize = 12.sp,
                                            lineHeight = 12.sp
                                        )
                                    )
                                }
                                Text(
                                    text = "WiFi链接未打开",
                                    style = TextStyle(
                                        color = Colors.textColorBlue,
                                        fontSize = 13.sp,
                                        lineHeight = 19.5.sp
                                    )
                                )
                            }
                        }
                    }

                    val str = buildAnnotatedString {
                        append(
                            "WiFi和4G/5G双通道发送数据，保障极致体验"
                        )
                        // The annotation is pushed after the description and popped right after
                        // "详情". Only taps on that word find an annotation, and taps elsewhere do
                        // nothing.
                        pushStringAnnotation(
                            "tag", "${yunshuBaseUrl}3254"
                        )
                        withStyle(style = SpanStyle(color = Colors.textColorBlue)) {
                            append("详情")
                        }
                        pop()
                    }

                    ClickableText(
                        text = str,
                        modifier = Modifier.width(223.dp),
                        style = TextStyle(
                            color = Colors.gray80F1F3FF,
                            fontSize = 12.sp
                        ),
                        onClick = {
                            logD("offset ： $it")
                            str.getStringAnnotations(it, it).firstOrNull()?.let {
                                // The annotation's value is only checked for being non-empty. The
                                // route is rebuilt from the same URL rather than taken from the
                                // annotation.
                                val content = it.item
                                if (content.isNotEmpty()) {
                                    // The URL is form-encoded so that its slashes and colon stay
                                    // inside one route segment. The route becomes
                                    // "webView/<encoded url>/0".
                                    navController.navigate(
                                        "webView/${
                                            URLEncoder.encode(
                                                "${yunshuBaseUrl}3254", StandardCharsets.UTF_8.toString()
                                            )
                                        }/0"
                                    ) {
                                        // launchSingleTop means repeated taps while the web view
                                        // is on top do not stack a second copy.
                                        launchSingleTop = true
                                    }
                                    // Node selection is closed after the navigation is requested.
                                    dialogScope.launch {
                                        GameStateUtil.gameState.value = GameStateUtil.CLOSE_NODE_SELECT
                                    }
                                }
                            }
                        }
                    )
                }

                AsyncImage(
                    model = if (currentMode.value == 0) {
                        R.mipmap.ic_mode_unchoose
                    } else {
                        R.mipmap.ic_mode_choose
                    },
                    contentDescription = "",
                    modifier = Modifier.size(24.dp)
                )
            }
        }
    }
}
