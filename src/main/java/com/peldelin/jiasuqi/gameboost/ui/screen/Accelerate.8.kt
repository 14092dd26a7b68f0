package com.peldelin.jiasuqi.gameboost.ui.screen

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.peldelin.jiasuqi.gameboost.R
import com.peldelin.jiasuqi.gameboost.mode.ServerData
import com.peldelin.jiasuqi.gameboost.ui.home.showChooseService
import com.peldelin.jiasuqi.gameboost.ui.home.showModeChooseDialog
import com.peldelin.jiasuqi.gameboost.ui.theme.Colors
import com.peldelin.jiasuqi.gameboost.viewmodel.currentMode

/**
 * Card showing the acceleration info. The server picker and mode switch appear only while isAccing
 * is true; the delay view below them is always shown.
 */
@Composable
fun AccInfoView(serverData: ServerData, isAccing: Boolean) {
    val delayState = remember { mutableStateOf(false) }
    // The border gradient fades to fully transparent, so only the top edge of the card shows a
    // visible outline.
    Column(
        modifier =
            Modifier
                .padding(top = 10.dp)
                .padding(horizontal = 16.dp)
                .wrapContentHeight()
                .fillMaxWidth()
                .border(
                    width = 1.dp,
                    brush = Brush.verticalGradient(listOf(Color(0x8C21CECF), Color(0))),
                    shape = RoundedCornerShape(15.dp)
                )
                .background(
                    brush =
                        Brush.verticalGradient(
                            listOf(Color(0xFF305665), Color(0xFF2B3F48))
                        ),
                    shape = RoundedCornerShape(15.dp),
                    alpha = 1F
                )
                .padding(vertical = 24.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Fades in and out as acceleration starts and stops, instead of snapping the card's
        // height.
        AnimatedVisibility(isAccing, enter = fadeIn(), exit = fadeOut()) {
            Row(
                modifier =
                    Modifier.padding(horizontal = 24.dp).padding(bottom = 26.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // clickable comes before background and padding, so the whole 26dp pill, including
                // its horizontal padding, is tappable.
                Row(
                    modifier =
                        Modifier.height(26.dp)
                            .clickable {
                                showChooseService(serverData)
                            }
                            .background(Color(0xFF4D6C79), CircleShape)
                            .padding(horizontal = 14.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Shows the first server flagged isSelected. If servers is null or none is
                    // selected, the label is empty rather than failing.
                    Text(
                            text = serverData.servers?.firstOrNull { it.isSelected }?.zh_name?:"",
                            color = Colors.text_gray,
                            fontSize = 13.sp,
                            fontWeight = FontWeight.W400
                    )
                    Image(imageVector = ImageVector.vectorResource(R.drawable.ic_server_change),
                        contentDescription = "", modifier = Modifier.padding(start = 6.dp).size(16.dp) )
                }
                // Takes all spare width so the server pill sits at the left edge and the mode
                // switch at the right.
                Spacer(modifier = Modifier.weight(1F))
                Row(
                    modifier =
                        Modifier.height(26.dp)
                            .background(Color(0xFF4D6C79), CircleShape),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Only currentMode 0 highlights this segment and only 1 highlights the next.
                    // Any other value leaves both unhighlighted.
                    Box(modifier = Modifier.width(84.dp) .height(26.dp).background(if (currentMode.value == 0) Color(0xFF15C8C9) else Color.Transparent, CircleShape)
                        .clickable {
                            // Tapping either segment opens the same mode dialog instead of
                            // switching directly, so the change always goes through that dialog.
                            showModeChooseDialog()
                        }, contentAlignment = Alignment.Center ) { Text(
                    text = "普通模式",
                    color = Colors.text_gray,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.W400
                ) }
                    Row(
                        modifier =
                            Modifier.width(94.dp)
                                .height(26.dp)
                                .background(if (currentMode.value == 1) Colors.accVipModeBg else Colors.transBrush,  CircleShape)
                                .clickable {
                                    showModeChooseDialog()
                                },
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Center
                    ) {

                        Text(
                            text = "电竞模式",
                            color = Colors.text_gray,
                            fontSize = 13.sp,
                            fontWeight = FontWeight.W400
                        )

                        // Swaps to the unchosen icon whenever the competitive mode is not active.
                        Image(
                            painter = painterResource(if (currentMode.value == 1) R.mipmap.ic_acc_mode_vip else R.mipmap.ic_acc_mode_vip_unchoose),
                            contentDescription = "",
                            modifier = Modifier.padding(start = 4.dp).size(width = 14.dp, height = 12.dp)
                        )


                    }
                }
            }
        }
        ShowAccDelayView()
        AnimatedVisibility(isAccing, enter = fadeIn(), exit = fadeOut()) {
        }
    }
}
