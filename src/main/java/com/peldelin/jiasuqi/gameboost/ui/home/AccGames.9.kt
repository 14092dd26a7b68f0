package com.peldelin.jiasuqi.gameboost.ui.home

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.peldelin.jiasuqi.gameboost.R
import com.peldelin.jiasuqi.gameboost.ui.screen.MainActivity
import com.peldelin.jiasuqi.gameboost.ui.theme.Colors
import com.peldelin.jiasuqi.gameboost.viewmodel.currentMode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// Mode-switch banner: the current mode's label, an optional network hint and the switch button.
@Composable
fun ChangeModeView() {
    val scope = rememberCoroutineScope()

    val height = remember{ mutableStateOf(50.dp)}

    // Starts at 1, so the banner opens at 50 dp with no hint until the check reports otherwise.
    val netState = remember{ mutableStateOf(1)}

    val isFreePeriod = MainActivity.isFreePeriod.value

    // Keyed on the mode, so the height is recomputed on every switch, using the netState from the
    // last check.
    LaunchedEffect(currentMode.value) {
        if (currentMode.value == 0) {
            height.value = 50.dp
        } else {
            // Outside mode 0 the banner is 50 dp while netState is 1 and 72 dp otherwise, leaving
            // room for the hint row below the label.
            height.value = if(netState.value == 1) 50.dp else if(currentMode.value == 0) 50.dp else 72.dp
        }
    }
    // Runs once per entry into composition. The network state is only queried if mode 1 is already
    // active then; switching to mode 1 later reuses the last known netState.
    LaunchedEffect(true) {
        withContext(Dispatchers.IO) {
            delay(100)
            if (currentMode.value == 1) {
                val newNetState = onNetStateChanged(MainActivity.context)
                // Writes only on a change, so an unchanged state causes no recomposition.
                if (netState.value != newNetState) {
                    // Compose state is written back on the main dispatcher, not the IO one.
                    withContext(Dispatchers.Main) {
                        netState.value = newNetState
                        // Any state other than 1 gets 72 dp, but only states 2 and 3 show the hint
                        // row.
                        height.value = when {
                            newNetState != 1 -> 72.dp
                            else -> 50.dp
                        }
                    }
                }
            }
        }
    }
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 8.dp)
            .padding(horizontal = 16.dp)
            .height(height.value)
            .background(
                brush = Brush.verticalGradient(
                    listOf(
                        Color(0xFF36464E),
                        Color(0xFF2C3C44)
                    )
                ),
                shape = RoundedCornerShape(16.dp)
            )
    ) {

        Row(
            modifier = Modifier
                .align(Alignment.CenterStart)
                .padding(horizontal = 14.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column (
                modifier = Modifier
                    .weight(1f)
            ) {
                Row (
                    verticalAlignment = Alignment.CenterVertically
                ){

                    // The free period only changes the label for modes other than 0.
                    val modeTextRes = if(isFreePeriod) {
                        if (currentMode.value == 0) R.drawable.ic_normal_mode_text else R.drawable.ic_vip_mode_text_free_time
                    } else{
                        if (currentMode.value == 0) R.drawable.ic_normal_mode_text else R.drawable.ic_vip_mode_text
                    }
                    Image(
                        imageVector = ImageVector.vectorResource(id = modeTextRes),
                        contentDescription = "",
                        modifier = Modifier
                            .size(width = 74.dp, height = 16.dp),
                        contentScale = ContentScale.FillHeight
                    )

                    Spacer(modifier = Modifier.width(4.dp))


                    // The VIP badge is hidden during the free period.
                    if (currentMode.value == 1 && !isFreePeriod) {
                        Image(
                            painter = painterResource(R.mipmap.ic_vip_acc_mode),
                            contentDescription = "",
                            modifier = Modifier
                                .size(14.dp),
                        )
                    }
                }

                // Shown only in mode 1: state 3 prompts to turn on Wi-Fi, state 2 prompts to turn
                // on the mobile signal.
                if ((netState.value == 2 || netState.value == 3) && currentMode.value == 1) {
                    Spacer(modifier = Modifier.height(7.dp))
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        val (iconRes, text) = if (netState.value == 3) {
                            Pair(R.drawable.ic_mode_wifi, "打开WiFi，畅享双通道稳定网络")
                        } else {
                            Pair(R.drawable.ic_mode_nest, "打开通信信号，畅享双通道稳定网络")
                        }

                        Image(
                            imageVector = ImageVector.vectorResource(id = iconRes),
                            contentDescription = "",
                            modifier = Modifier.size(16.dp)
                        )

                        Text(
                            text = text, style = TextStyle(
                                color = Colors.text_gray50,
                                fontSize = 13.sp,
                                textAlign = TextAlign.Center,
                                lineHeight = 19.5.sp,
                            ),
                        )
                    }
                }
            }

            Box(
                modifier = Modifier
                    .height(30.dp)
                    .width(72.dp)
                    .border(
                        1.dp,
                        color = Colors.textColorBlue,
                        shape = RoundedCornerShape(50.dp)
                    ),
                contentAlignment = Alignment.Center
            ) {
                val textStyle2 = TextStyle(
                    color = Colors.textColorBlue,
                    fontWeight = FontWeight.Bold,
                )
                // A remembered source with a null indication makes the button clickable without a
                // ripple.
                val interactionSource = remember { MutableInteractionSource() }
                Text(
                    text = "切换",
                    modifier = Modifier
                        .clickable(
                            interactionSource = interactionSource,
                            indication = null,
                            onClick = {
                                scope.launch {
                                    // The launch is tied to this composable's scope and is
                                    // cancelled if the banner leaves composition.
                                    switchMode()
                                }

                            }
                        ),
                    fontSize = 14.sp,
                    style = textStyle2
                )
            }
        }


        // Declared after the Row, so it is drawn on top of it, inset 70 dp and always matching the
        // banner's current height.
        Image(
            painter = painterResource(
                if(isFreePeriod) {
                    if(currentMode.value == 0) R.mipmap.ic_mode_bg_1 else  R.mipmap.ic_mode_bg_2
                }else{
                    if ((currentMode.value == 0)) R.mipmap.ic_mode_bg_1 else  R.mipmap.ic_mode_bg_2
                }

            ),
            contentDescription = "",
            modifier = Modifier
                .padding(start = 70.dp)
                .height(height.value)
                .align(alignment = Alignment.CenterStart),
            contentScale = ContentScale.FillHeight,
        )

    }
}
