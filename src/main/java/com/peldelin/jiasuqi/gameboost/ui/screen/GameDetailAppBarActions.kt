/*
 * Supplies the trailing app-bar content for a game detail screen as a composable called in a
 * RowScope. Once the page scroll passes a pixel threshold, it shows the game's icon and name. The
 * share image is always shown. Tapping it writes a ShareInfo into the shared shareGameDetailData
 * state, then sets AkMainViewModel's bottom-sheet type to Share and finally sets bsShow to true.
 * These writes are the only link to the share sheet. Any nullable data is read through safe calls.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

import androidx.compose.foundation.Image
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.peldelin.jiasuqi.gameboost.R
import com.peldelin.jiasuqi.gameboost.mode.GameDetailResp
import com.peldelin.jiasuqi.gameboost.ui.ShareInfo
import com.peldelin.jiasuqi.gameboost.ui.shareGameDetailData
import com.peldelin.jiasuqi.gameboost.ui.theme.Colors
import com.peldelin.jiasuqi.gameboost.viewmodel.AkMainViewModel
import com.peldelin.jiasuqi.gameboost.viewmodel.BottomSheetType

/**
 * px is a pixel offset compared with ScrollState.value. data may be null, so the header falls back
 * to a missing icon and an empty title.
 */
class GameDetailAppBarActions(private val scrollState: ScrollState, private val px: Float, private val data: GameDetailResp?) {
    @Composable
    operator fun RowScope.invoke() {
        // The comparison is strict: with px = 200f the header is hidden at value 200 and appears
        // at 201. Reading value here makes scrolling recompose this block.
        if (scrollState.value > px) {
            AsyncImage(
                model = data?.game_info?.game_icon,
                contentDescription = "",
                modifier = Modifier
                    .offset(x = (-19).dp)
                    .padding(end = 8.dp)
                    .size(40.dp)
                    .clip(RoundedCornerShape(12.dp)),
            )

            // This uses the same -19dp offset as the icon so the two stay aligned. weight(1f)
            // gives the title the remaining row width, which pushes the share image to the end.
            Column(
                modifier = Modifier
                    .offset(x = (-19).dp)
                    .weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // A null response, game_info or name renders as empty text.
                Text(
                    text = "${data?.game_info?.game_name ?: ""}",
                    style = TextStyle(
                        fontSize = 17.sp,
                        fontWeight = FontWeight(400),
                        color = Colors.white,
                    )
                )
            }

        }

        Image(
            painterResource(R.mipmap.ic_share),
            contentDescription = "",
            modifier = Modifier
                .padding(end = 10.dp)
                .size(28.dp)
                .clickable {
                    // Unlike the title, this has no fallback, so a null name or game_id is written
                    // into the share title and URL as the text "null".
                    val name = "${data?.game_info?.game_name}--Ak加速器"
                    val url =
                        "https://report.share.example/mobile/share/?game_id=${data?.game_info?.game_id}"
                    // The payload and sheet type are set before bsShow turns true, so they are
                    // already in place when the sheet opens.
                    shareGameDetailData.value = ShareInfo(url, name)
                    AkMainViewModel.bottomSheetType.value = BottomSheetType.Share
                    AkMainViewModel.bsShow.value = true
                },
            contentScale = ContentScale.Crop
        )

    }
}
