package com.peldelin.jiasuqi.gameboost.ui.screen

import android.annotation.SuppressLint
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.AsyncImage
import com.peldelin.jiasuqi.gameboost.R
import com.peldelin.jiasuqi.gameboost.ui.theme.Colors
import com.peldelin.jiasuqi.gameboost.util.gameAccListDao
import com.peldelin.jiasuqi.gameboost.viewmodel.AccViewModel
import com.peldelin.jiasuqi.gameboost.viewmodel.accGameDetailResp
import com.peldelin.jiasuqi.gameboost.viewmodel.accGameId

/**
 * 加速界面
 */

/**
 * 游戏状态卡片
 */
@SuppressLint("StateFlowValueCalledInComposition")
@Composable
fun GameCardView(

) {
    val viewModel: AccViewModel = viewModel()
    // 停止加速提示弹窗
    stopAccTipDialog()
    // 这里是游戏信息数据库对象
    val detailRespTmp = remember {
        // Remembered without keys, so the lookup runs once when the card enters composition; a
        // later change to accGameId does not re-query. A null DAO leaves the result null.
        gameAccListDao()?.getGameById(accGameId.value.toInt())
    }
    val cor = rememberCoroutineScope()

    Box(
        Modifier
            .padding(start = 16.dp, top = 16.dp, end = 16.dp)
            .height(188.dp)
            .fillMaxWidth()
            .background(Color.Transparent, RoundedCornerShape(16.dp))
            .clip(RoundedCornerShape(16.dp)),
        contentAlignment = Alignment.TopStart
    ) {
        // The cover comes from accGameDetailResp, not from the database row above. The placeholder
        // shows until the image loads, and Crop fills the 188dp card without letterboxing.
        AsyncImage(
            model = accGameDetailResp?.game_detail?.cover_url,
            contentDescription = "",
            modifier = Modifier
                .fillMaxSize()
                .clip(RoundedCornerShape(16.dp)),
            contentScale = ContentScale.Crop,
            placeholder = painterResource(id = R.mipmap.ic_acc_top_card_default_bg),
        )


        // The badge is drawn only while the free-period flag is true.
        if (MainActivity.isFreePeriod().value){
            // Only topEnd and bottomStart are rounded, so the badge's outer corner follows the
            // card's 16dp top-right corner.
            Box(modifier = Modifier
                .width(98.dp)
                .height(33.dp)
                .background(
                    Colors.accBtnBg, RoundedCornerShape(
                        topStart = 0.dp,
                        topEnd = 16.dp,
                        bottomEnd = 0.dp,
                        bottomStart = 16.dp
                    )
                )
                .align(Alignment.TopEnd),
                contentAlignment = Alignment.Center) {
                Text(
                    text = "免费加速中",
                    color = Colors.white,
                    fontSize = 14.sp,
                    style = TextStyle(fontWeight = FontWeight.Bold)
                )
            }
        }
    }
}
