package com.peldelin.jiasuqi.gameboost.ui.home

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil.compose.AsyncImage
import com.peldelin.jiasuqi.gameboost.R
import com.peldelin.jiasuqi.gameboost.mode.ServerData
import com.peldelin.jiasuqi.gameboost.ui.screen.localNavController
import com.peldelin.jiasuqi.gameboost.ui.theme.Colors
import com.peldelin.jiasuqi.gameboost.util.gameAccListDao
import com.peldelin.jiasuqi.gameboost.util.logD
import com.peldelin.jiasuqi.gameboost.viewmodel.AccState
import com.peldelin.jiasuqi.gameboost.viewmodel.AkMainViewModel
import com.peldelin.jiasuqi.gameboost.viewmodel.accGameId
import com.peldelin.jiasuqi.gameboost.viewmodel.accState
import com.peldelin.jiasuqi.gameboost.viewmodel.currentMode
import com.peldelin.jiasuqi.gameboost.viewmodel.selectServer
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Bottom-sheet body for starting acceleration on the game in gameId. Fail shows a close button and
 * an error. Every other state shows the game, the mode and server, and the progress.
 */
@Composable
fun StartAccDialogView(gameId: MutableState<Int>) {
    val navController = localNavController.current
    var gameData: ServerData? = gameAccListDao()?.getGameById(gameId.value)
    val coroutineScope = rememberCoroutineScope()

    val accState = accState.collectAsState().value
    // If the DAO is unavailable or has no game for this id, accGameId becomes -1.
    accGameId.value = (gameData?.game_id) ?: -1
    if (accState is AccState.Init) {
        // In Init, the game is read again and selectServer is set to its first server marked
        // isSelected. If none is marked, selectServer keeps its previous value.
        gameData = gameAccListDao()?.getGameById(gameId.value)
        gameData?.servers?.firstOrNull { it?.isSelected == true }?.let {
            selectServer?.value = it
        }
    } else if (accState is AccState.Success) {
        // This runs during composition, so it can fire again on each recomposition while the state
        // stays Success. launchSingleTop keeps repeat calls from stacking more "accelerate"
        // destinations.
        navController.navigate("accelerate") {
            launchSingleTop = true
        }
        // Saves lastAcTime only once acceleration has succeeded, then hides the sheet. Nothing is
        // written when gameData is null.
        coroutineScope.launch {
            delay(20)
            gameData?.lastAcTime = System.currentTimeMillis()
            gameData?.let {
                gameAccListDao()?.update(it)
            }
            AkMainViewModel.bs?.hide()
        }
    }

    Column(
        modifier = Modifier
            .navigationBarsPadding()
            .height(300.dp)
            .fillMaxWidth()
            .background(
                Color(0xFF394B56),
                shape = RoundedCornerShape(topStart = 50f, topEnd = 50f)
            )
            .padding(top = 14.dp, bottom = 24.dp)
            .padding(horizontal = 13.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        if (accState is AccState.Fail) {
            Image(
                painter = painterResource(id = R.mipmap.ic_bottom_close),
                contentDescription = "",
                modifier = Modifier
                    .padding(top = 2.dp)
                    .size(24.dp)
                    .align(Alignment.End)
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null // 禁用水波纹效果
                    ) {
                        // The close button is the only way to dismiss the sheet from the Fail
                        // state.
                        coroutineScope.launch {
                            AkMainViewModel.bs?.hide()
                        }
                    }
            )
            AsyncImage(
                model = R.mipmap.ic_acc_error,
                contentDescription = "",
                modifier = Modifier
                    .padding(top = 26.dp, bottom = 20.dp)
                    .size(50.dp)
                    .clip(RoundedCornerShape(12.dp))
            )
            Text(
                text = "加速失败请检查网络后重新加速",
                style = TextStyle(
                    color = Colors.text_gray,
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Bold
                )
            )
        } else {
            AsyncImage(
                model = gameData?.game_icon,
                contentDescription = "",
                modifier = Modifier
                    .padding(top = 30.dp, bottom = 16.dp)
                    .size(60.dp)
                    .clip(RoundedCornerShape(12.dp))
            )
            Row(
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.Start
            ) {
                Text(
                    text = gameData?.game_name ?: "",
                    style = TextStyle(
                        color = Colors.text_gray,
                        fontSize = 17.sp,
                        fontWeight = FontWeight.Bold
                    )
                )
            }
            // A currentMode of 0 is labelled "普通模式", and any other value is labelled "电竞模式".
            val text = "${if (currentMode.value == 0) "普通模式" else "电竞模式"}  | ${selectServer.value?.zh_name}"
            Text(
                text = text, modifier = Modifier.padding(top = 10.dp), style = TextStyle(
                    color = Colors.text_gray,
                    fontSize = 12.sp,
                )
            )
            // The bar follows progress only while Loading. Every other state draws it at 0.
            val progress = (accState as? AccState.Loading)?.progress ?: 0f
            LinearProgressIndicator(
                progress = progress,
                modifier = Modifier
                    .padding(top = 37.dp)
                    .width(320.dp)
                    .height(12.dp)
                    .clip(RoundedCornerShape(50.dp)),
                color = Colors.textColorBlue,
                backgroundColor = Colors.textColorBlackBg,
            )
            // Loading progress is a 0..1 fraction turned into a truncated percentage, for example
            // 0.456 × 100 = 45.6, shown as "45%". Success always reads "100%". Any other state
            // leaves the suffix empty, so only "正在加速" shows.
            val per1 = if (accState is AccState.Loading) {
                "${(accState.progress * 100).toInt()}%"
            } else if (accState is AccState.Success) {
                logD("  is AccState.Success")
                "${100}%"
            } else {
                ""
            }
            Text(
                text = "正在加速${per1}", modifier = Modifier.padding(top = 8.dp), style = TextStyle(
                    color = Colors.text_gray,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold
                )
            )
        }
    }
}
