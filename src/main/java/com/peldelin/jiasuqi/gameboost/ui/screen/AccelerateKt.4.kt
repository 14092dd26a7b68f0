package com.peldelin.jiasuqi.gameboost.ui.screen

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.navigation.NavHostController
import com.peldelin.jiasuqi.gameboost.R
import com.peldelin.jiasuqi.gameboost.ui.theme.Colors
import java.net.URLEncoder
import java.nio.charset.StandardCharsets

// Asks the user to enable the floating-window permission for game tools, links to the guide, and offers 取消 and 去设置.
@Composable
fun transBallTipsDialog(showDialog: MutableState<Boolean>) {
    val navController = LocalNavController.current
    // Nothing is composed while hidden. Dismissing, 取消 and 去设置 all hide the dialog by setting
    // showDialog to false.
    if (!showDialog.value) return
    // Keyed on showDialog, so the lambda is rebuilt only when a different state object is passed
    // in.
    val onDismissRequest = remember(showDialog) { { showDialog.value = false } }
    Dialog(
        onDismissRequest = onDismissRequest,
        content = {
            Box(
                Modifier
                    .width(318.dp)
                    .wrapContentHeight()
                    .background(
                        color = Colors.dialogBgGray,
                        shape = RoundedCornerShape(16.dp)
                    )
                    .padding(top = 16.dp, bottom = 24.dp)
                    .padding(horizontal = 27.dp),
                contentAlignment = Alignment.TopCenter
            ) {
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Image(
                        painter = painterResource(R.mipmap.ic_ak_logo),
                        contentDescription = "",
                        modifier = Modifier
                            .padding(bottom = 2.dp)
                            .size(64.dp)
                    )
                    Text(
                        text = "使用游戏工具需开启悬浮窗权限。",
                        style = TextStyle(
                            color = Colors.text_gray,
                            fontSize = 17.sp,
                        ),
                        modifier = Modifier,
                        textAlign = TextAlign.Center
                    )
                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top,
                    ) {
                        // The guide link navigates without changing showDialog, so the dialog is
                        // still showing after it.
                        Text(
                            text = "开启教程>",
                            style = TextStyle(
                                color = Colors.blue2,
                                fontSize = 17.sp,
                            ),
                            textAlign = TextAlign.Center,

                            modifier = Modifier.clickable(onClick = {
                                navController.navigate("webView/${URLEncoder.encode("https://www.vendor.example/mobile/translation_guide",StandardCharsets.UTF_8.toString())}/0"){
                                    // If this destination is already on top of the back stack,
                                    // repeated taps reuse it instead of stacking copies.
                                    launchSingleTop = true
                                }

                            }),

                            )
                    }
                    Row(
                        modifier = Modifier.padding(top = 28.dp),
                        horizontalArrangement = Arrangement.spacedBy(12.dp),
                        verticalAlignment = Alignment.Top
                    ) {
                        // Both buttons pass their own interaction source with indication = null,
                        // so taps show no ripple.
                        val interactionSource = remember { MutableInteractionSource() }
                        // 取消 only hides the dialog and requests no permission.
                        val onFinish = remember(showDialog) { { showDialog.value = false } }
                        Box(
                            Modifier
                                .weight(1f)
                                .height(40.dp)
                                .border(
                                    width = 1.5.dp,
                                    color = Colors.textColorBlue,
                                    shape = CircleShape
                                )
                                .clip(RoundedCornerShape(50.dp))
                                .clickable(
                                    interactionSource = interactionSource,
                                    indication = null,
                                    onClick = onFinish
                                ),
                            contentAlignment = Alignment.Center
                        ) {
                            Text(
                                text = "取消",
                                style = TextStyle(
                                    color = Colors.textColorBlue,
                                    fontSize = 17.sp
                                )
                            )
                        }
                        val interactionSource1 = remember { MutableInteractionSource() }
                        // Keyed on showDialog like the other handlers. The launcher and package
                        // name are read when tapped, not when the lambda is built.
                        val onFinish1 = remember(showDialog) {
                            {

                                // The launcher is held on MainActivity and may be null. In that
                                // case this tap only closes the dialog and no settings screen
                                // opens.
                                val launcher = MainActivity.reqDrawOverLauncher
                                if (launcher != null) {
                                    val intent =
                                        Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION)
                                    // A "package:" URI opens the overlay permission screen on this
                                    // app's own entry instead of the list of all apps.
                                    intent.data =
                                        Uri.parse("package:" + MainActivity.mainActivity?.packageName)
                                    launcher.launch(intent)
                                }
                                // The dialog closes right after the launch, whether or not a
                                // launcher was available, without waiting for the permission
                                // result.
                                showDialog.value = false
                            }
                        }
                        Box(
                            Modifier
                                .weight(1f)
                                .height(40.dp)
                                .background(Colors.accBtnBg, RoundedCornerShape(50.dp))
                                .clip(RoundedCornerShape(50.dp))
                                .clickable(
                                    interactionSource = interactionSource1,
                                    indication = null,
                                    onClick = onFinish1
                                ),
                            contentAlignment = Alignment.Center
                        ) {
                            Text(
                                text = "去设置",
                                style = TextStyle(
                                    color = Colors.white,
                                    fontSize = 17.sp
                                )
                            )
                        }
                    }
                }
            }
        }
    )
}
