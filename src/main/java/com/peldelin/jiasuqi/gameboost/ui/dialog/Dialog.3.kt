package com.peldelin.jiasuqi.gameboost.ui.dialog

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.peldelin.jiasuqi.gameboost.R
import com.peldelin.jiasuqi.gameboost.mode.ServerData
import com.peldelin.jiasuqi.gameboost.ui.theme.Colors
import com.peldelin.jiasuqi.gameboost.util.gameAccListDao
import com.peldelin.jiasuqi.gameboost.util.logD

object Dialog {
    /**
     * Shows the server picker for one game. The game comes from the local dao when it has a
     * matching row, otherwise from gameData.
     */
    @Composable
    fun ServiceChooseView(
        gameData: MutableState<ServerData?>,
    ) {

        // A missing game_id is looked up as 0. A null dao or no stored row falls through to the
        // passed-in value.
        val gameByName = gameAccListDao()?.getGameById(gameData.value?.game_id ?: 0)
        // The stored game wins over gameData whenever a row exists. The second getGameById call
        // repeats the same query, so both must return the same row.
        val game = if (gameByName != null) {
            gameAccListDao()?.getGameById(gameData.value?.game_id ?: 0)
        } else {
            gameData.value
        }

        logD("ServiceChooseView  game $game")

        // The servers are copied into a fresh list. When the game or its servers are null, the
        // list and the grid stay empty and only the header shows.
        val list = mutableListOf<ServerData.Server>().apply {
            game?.servers?.onEach { add(it) }
        }
        // This 24.dp is applied as vertical padding on top of navigationBarsPadding(), so the
        // bottom gap is the system inset plus 24.dp.
        val navigationBarsHeight = 24.dp
        Box(
            modifier = Modifier
                .navigationBarsPadding()
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(horizontal = 16.dp, vertical = navigationBarsHeight)
            ,
            contentAlignment = Alignment.TopStart,
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {

                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(60.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    AsyncImage(
                        model = game?.game_icon,
                        contentDescription = "",
                        modifier = Modifier
                            .size(60.dp)
                            .clip(RoundedCornerShape(12.dp)),
                    )
                    Column(
                        modifier = Modifier
                            .padding(start = 12.dp)
                            .weight(1f),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                    ) {

                        Row(
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            Text(
                                text ="选择区服并加速",
                                style = TextStyle(
                                    color = Colors.white,
                                    fontSize = 17.sp,
                                    fontWeight = FontWeight.Bold
                                )
                            )
                            AsyncImage(
                                model = if(game?.home_type == 1) R.mipmap.ic_server_choose_guofu else R.mipmap.ic_mode_vip,
                                contentDescription = "",
                                modifier = Modifier
                                    .padding(start = 5.dp)
                                    .wrapContentWidth()
                                    .height(18.dp),
                                contentScale = ContentScale.FillHeight
                            )
                        }
                        Text(
                            text = "该游戏提供多区服加速服务，请选择",
                            modifier = Modifier.padding(top = 4.dp),
                            style = TextStyle(color = Colors.gray80F1F3FF, fontSize = 12.sp),
                        )
                    }
                }
                // With three fixed columns, seven servers fill three rows, and the last row holds
                // a single item.
                LazyVerticalGrid(
                    columns = GridCells.Fixed(3),
                    modifier = Modifier
                        .padding(top = 33.dp)
                        .fillMaxWidth(),
                    verticalArrangement = Arrangement.spacedBy(24.dp),
                    horizontalArrangement = Arrangement.spacedBy(20.dp)
                ) {
                    // Keys must be unique within the grid, because Compose rejects duplicate keys
                    // at runtime. Two servers sharing an id will fail here.
                    itemsIndexed(list,
                        key = { _, item ->
                            item.id
                        }) { _, item ->
                        ServiceChooseViewItem(item, game)
                    }
                }

                Spacer(modifier = Modifier.height(20.dp))
            }
        }

    }
    
}
