package com.peldelin.jiasuqi.gameboost.ui.screen

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.peldelin.jiasuqi.gameboost.ui.AppBar
import com.peldelin.jiasuqi.gameboost.ui.theme.Colors
import com.peldelin.jiasuqi.gameboost.util.CustomerServiceHelper
import com.peldelin.jiasuqi.gameboost.util.UserInfo
import com.peldelin.jiasuqi.gameboost.util.addSensorsEventV2
import com.peldelin.jiasuqi.gameboost.util.getAndroidId
import com.peldelin.jiasuqi.gameboost.util.goWebView
import com.peldelin.jiasuqi.gameboost.util.joinQQGroup
import com.peldelin.jiasuqi.gameboost.util.logD
import com.peldelin.jiasuqi.gameboost.util.toast
import com.peldelin.jiasuqi.gameboost.viewmodel.UserCenterViewModel
import kotlinx.coroutines.launch

@Composable
fun HelperCenterPage() {
    val navController = localNavController.current
    val bsType = remember {
        mutableStateOf(1)
    }
    val scope = rememberCoroutineScope()
    val viewModel = viewModel<UserCenterViewModel>()
    val issueCheckNewReply = remember {
        mutableStateOf(false)
    }
    LaunchedEffect(Unit) {
        // Fetches only when the view model has no cached info. A reused view model therefore never
        // refreshes qqNum.
        if (viewModel.qqInfo == null) viewModel.getQQInfo {
            // With no full-width colon, get(1) throws and the catch swallows it, so qqNum keeps
            // its previous value. Example: "abc：123" gives "123".
            try {
                // The group number follows the full-width colon in qq_group
                qqNum.value = it?.qq?.qq_group?.split("：")?.get(1) ?: ""
            } catch (e: Throwable) {
            }
        }
        // Only logged-in users are checked. Otherwise issueCheckNewReply stays false and the
        // feedback button always opens the sheet.
        if (UserInfo.isLogin()) {
            "issueCheck ".logD()
            viewModel.issueCheck {
                issueCheckNewReply.value = it
            }
        }
    }
    // bsType picks which sheet body renders; 1 is customer service and 2 is tickets. It must be
    // set before show() is called.
    BasicBottomSheetContentPageView({ bs ->
        when (bsType.value) {
            1 -> {
                Box(
                    Modifier
                        .padding(top = 8.dp)
                        .height(50.dp)
                        .fillMaxWidth()
                        .clickable {
                            // Joining uses qq_server, not the qq_group shown in the label. If the
                            // info has not loaded yet, the tap only closes the sheet.
                            if (viewModel.qqInfo != null) {
                                val s = viewModel.qqInfo?.qq?.qq_server
                                joinQQGroup(s)
                                addSensorsEventV2(
                                    "APPsupport_button_click", mapOf("button" to "加入QQ群")
                                )
                            }
                            // hide() suspends, so it runs in the remembered scope rather than in
                            // the click callback.
                            scope.launch {
                                bs.hide()
                            }
                        },
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        "官方Q群（${qqNum.value}）",
                        color = Colors.text_F1F3FF,
                        fontSize = 15.sp
                    )
                }
                Spacer(
                    modifier = Modifier
                        .height(2.dp)
                        .fillMaxWidth()
                        .background(Color(0xFF2C3B44))
                )
                Box(
                    Modifier
                        .height(50.dp)
                        .clickable {
                            CustomerServiceHelper.startHelperPage()
                            scope.launch {
                                bs.hide()
                            }
                        }
                        .fillMaxWidth(),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        "在线客服（9:00--20:00）",
                        color = Colors.text_F1F3FF,
                        fontSize = 15.sp
                    )
                }
                Spacer(
                    modifier = Modifier
                        .height(4.dp)
                        .fillMaxWidth()
                        .background(Color(0xFF2C3B44))
                )
                // Only the last row takes navigationBarsPadding, so Cancel sits above the system
                // navigation bar.
                Box(
                    Modifier
                        .navigationBarsPadding()
                        .height(50.dp)
                        .clickable {
                            scope.launch {
                                bs.hide()
                            }
                        }
                        .fillMaxWidth(),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        "取消",
                        color = Colors.text_F1F3FF,
                        fontSize = 17.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
            }

            2 -> {
                Box(
                    Modifier
                        .padding(top = 8.dp)
                        .height(50.dp)
                        .clickable {
                            // Creating a ticket is gated by the server check. An empty err_msg
                            // means it is allowed; otherwise the message is toasted and the sheet
                            // stays open.
                            viewModel.issueCheckResult {
                                if (it.err_msg.isEmpty()) {
                                    // The device's Android ID is passed as mid, so tickets are
                                    // tied to the device rather than the account.
                                    navController.goWebView("https://feedback.example/mobile/create_feedback?mid=${getAndroidId()}", null)
                                    scope.launch {
                                        bs.hide()
                                    }
                                } else it.err_msg.toast()
                            }

                        }
                        .fillMaxWidth(),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        "创建工单",
                        color = Colors.text_F1F3FF,
                        fontSize = 15.sp
                    )
                }
                Spacer(
                    modifier = Modifier
                        .height(2.dp)
                        .fillMaxWidth()
                        .background(Color(0xFF2C3B44))
                )
                Box(
                    Modifier
                        .height(50.dp)
                        .clickable {
                            // This is the same ticket list the feedback button opens directly when
                            // there is a new reply.
                            navController.goWebView("https://feedback.example/mobile" + "?mid=${getAndroidId()}", null)
                            scope.launch {
                                bs.hide()
                            }
                        }
                        .fillMaxWidth(),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        "我的工单",
                        color = Colors.text_F1F3FF,
                        fontSize = 15.sp
                    )
                }
                Spacer(
                    modifier = Modifier
                        .height(4.dp)
                        .fillMaxWidth()
                        .background(Color(0xFF2C3B44))
                )
                Box(
                    Modifier
                        .navigationBarsPadding()
                        .height(50.dp)
                        .clickable {
                            scope.launch {
                                bs.hide()
                            }
                        }
                        .fillMaxWidth(),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        "取消",
                        color = Colors.text_F1F3FF,
                        fontSize = 17.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
            }
        }

    }) {
        Column(
            Modifier
                .fillMaxSize()
                .background(Colors.mainBackground),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            AppBar("帮助与反馈")
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                // The web view fills the box, and the button row is drawn over its bottom edge.
                AkWebView("https://feedback.example/mobile/help/")
                Row(
                    Modifier
                        .padding(bottom = 42.dp)
                        .padding(horizontal = 16.dp)
                        .fillMaxWidth()
                        .align(Alignment.BottomCenter),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // The border is drawn before clip, and clip comes before clickable so the
                    // ripple stays inside the pill.
                    Box(
                        Modifier
                            .height(40.dp)
                            .width(156.dp)
                            .background(Colors.mainBackground, CircleShape)
                            .border(1.dp, Colors.textColorBlue, RoundedCornerShape(50.dp))
                            .clip(RoundedCornerShape(50.dp))
                            .clickable {
                                // The type is set before show() so the sheet opens with the
                                // customer-service options.
                                bsType.value = 1
                                scope.launch {
                                    it.show()
                                }
                            }, contentAlignment = Alignment.Center
                    ) {
                        Text(
                            "在线客服",
                            color = Colors.textColorBlue,
                            fontSize = 16.sp
                        )
                    }
                    // The weighted spacer pushes the two 156dp buttons to opposite edges.
                    Spacer(Modifier.weight(1f))
                    Box(
                        Modifier
                            .height(40.dp)
                            .width(156.dp)
                            .clip(RoundedCornerShape(50.dp))
                            .background(Colors.blue2, RoundedCornerShape(50.dp))
                            .clickable {
                                // A new reply skips the sheet and opens the ticket list straight
                                // away.
                                if (issueCheckNewReply.value) {
                                    navController.goWebView("https://feedback.example/mobile?mid=${getAndroidId()}", null)
                                } else {
                                    bsType.value = 2
                                    scope.launch {
                                        it.show()
                                    }
                                }
                            }, contentAlignment = Alignment.Center
                    ) {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Text("问题反馈", color = Colors.white, fontSize = 16.sp)
                            // The red dot appears only while issueCheck has reported a new reply.
                            if (issueCheckNewReply.value) {
                                Spacer(
                                    Modifier
                                        .padding(start = 6.dp)
                                        .size(8.dp)
                                        .background(Color(0xFFFF5151), CircleShape)
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
