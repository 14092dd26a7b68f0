package com.peldelin.jiasuqi.gameboost.ui.screen

import android.content.Intent
import android.provider.Settings
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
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

/**
 * Dialog asking the user to grant usage access so translation can work.
 */
@Composable
fun transBallAppUseTipsDialog(
    showDialog: MutableState<Boolean>,
) {
    // The controller is read here during composition because CompositionLocal values cannot be
    // read inside the click lambda.
    val navController: NavHostController = localNavController.current
    // The caller owns showDialog. The dialog is composed only while it is true, and every close
    // path sets it to false.
    if (showDialog.value) {
        // Back press or a tap outside only hides the dialog. No settings screen is opened.
        Dialog(onDismissRequest = { showDialog.value = false }) {
            Box(
                Modifier
                    .width(318.dp)
                    .wrapContentHeight()
                    .background(color = Colors.dialogBgGray, shape = RoundedCornerShape(16.dp))
                    .padding(top = 16.dp, bottom = 24.dp)
                    .padding(horizontal = 27.dp),
                contentAlignment = Alignment.TopCenter
            ) {
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally

                ) {
                    Image(
                        painter = painterResource(id = R.mipmap.ic_ak_logo),
                        contentDescription = "",
                        modifier = Modifier
                            .padding(bottom = 2.dp)
                            .size(64.dp)
                    )
                    Text(
                        "使用翻译需要开启“应用使用” ",
                        modifier = Modifier.padding(top = 2.dp),
                        style = TextStyle(color = Colors.text_gray, fontSize = 17.sp),
                        textAlign = TextAlign.Center
                    )
                    // The sentence continues from the line above. The link text sits in the same
                    // Row so it follows the sentence inline.
                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        Text(
                            "权限， 更快翻译。",
                            textAlign = TextAlign.Center,
                            style = TextStyle(color = Colors.text_gray, fontSize = 17.sp)
                        )
                        Text("开启教程>",
                            modifier = Modifier.clickable {
                                // Encoding the address turns its slashes into %2F, so the whole
                                // address stays one path segment of the "webView/{url}/0" route
                                // and does not break the route apart.
                                val url =
                                    URLEncoder.encode("https://www.boostapp.example/mobile/translation_guide/", StandardCharsets.UTF_8.toString())
                                navController.navigate(
                                    "webView/" +
                                            "${url}/0"
                                ) {
                                    // If the web view is already on top of the back stack, it is
                                    // reused instead of a second copy being stacked.
                                    launchSingleTop = true
                                }
                            },
                            textAlign = TextAlign.Center,
                            style = TextStyle(color = Colors.blue2, fontSize = 17.sp)
                        )
                    }
                    Row(
                        Modifier.padding(top = 28.dp),
                        horizontalArrangement = Arrangement.spacedBy(12.dp),
                        verticalAlignment = Alignment.Top
                    ) {
                        // The click uses its own remembered interaction source with no indication,
                        // so the button shows no ripple. remember keeps the same source across
                        // recompositions.
                        val interactionSource22 = remember { MutableInteractionSource() }
                        Box(
                            modifier = Modifier
                                .weight(1.0f)
                                .height(40.dp)
                                .border(width = 1.5.dp, color = Colors.textColorBlue, shape = CircleShape)
                                .clip(RoundedCornerShape(50.dp))
                                .clickable(
                                    interactionSource = interactionSource22,
                                    indication = null
                                ) {
                                    // Cancel only hides the dialog and leaves the permission
                                    // unchanged.
                                    showDialog.value = false
                                },
                            contentAlignment = Alignment.Center
                        ) {
                            Text(
                                text = "取消", style = TextStyle(
                                    color = Colors.textColorBlue,
                                    fontSize = 17.sp
                                )
                            )
                        }
                        val interactionSource3 = remember { MutableInteractionSource() }
                        Box(
                            modifier = Modifier
                                .weight(1.0f)
                                .height(40.dp)
                                .background(
                                    Colors.accBtnBg,
                                    shape = RoundedCornerShape(50.dp)
                                )
                                .clip(RoundedCornerShape(50.dp))
                                .clickable(interactionSource = interactionSource3, indication = null) {
                                    // Usage access is granted on a system settings screen, not
                                    // through a runtime permission prompt. If reqAppUseLauncher is
                                    // null, nothing opens, but the dialog still closes.
                                    MainActivity.reqAppUseLauncher?.launch(Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS))
                                    showDialog.value = false
                                },
                            contentAlignment = Alignment.Center
                        ) {
                            Text(
                                text = "立即开启",
                                style = TextStyle(color = Colors.white, fontSize = 17.sp)
                            )
                        }

                    }
                }
            }
        }
    }
}
