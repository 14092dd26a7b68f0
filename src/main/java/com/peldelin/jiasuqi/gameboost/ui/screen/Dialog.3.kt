/*
 * Builds a server picker for one game inside the Dialog object. ServiceChooseView first resolves
 * the game record, preferring the copy that gameAccListDao finds by game_id and falling back to
 * the ServerData held in the passed state. It splits that game's servers into VIP and free lists
 * by is_vip. It then lays out a header with the game icon and two text lines, followed by each
 * list as an optional titled divider row and a three-column grid of ServerItemView cells. Because
 * gameData.value is read during composition, a change to that state recomposes the picker.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

import androidx.compose.foundation.Canvas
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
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

/**
 * Holds no fields, so its composables are called directly, as in Dialog.ServiceChooseView.
 */
object Dialog {

    // The composable that lets the user choose a server region,
    // listing the VIP lines and the free lines of a game.
    @Composable
    fun ServiceChooseView(gameData: MutableState<ServerData?>) {
        // A null state value or a null game_id makes the lookup use id 0, and a null DAO leaves
        // game null.
        var game = gameAccListDao()?.getGameById(gameData.value?.game_id?:0)
        // When the DAO finds the game, the else branch queries it again with the same id, so the
        // stored record wins over the passed ServerData. The state value is used only when the
        // lookup yields null.
        if (game == null) {
            game = gameData.value
        }else{
            game = gameAccListDao()?.getGameById(gameData.value?.game_id?:0)
        }
        logD("ServiceChooseView  game $game")
        // Both lists are rebuilt on every recomposition, since they are not remembered.
        val vipList = ArrayList<ServerData.Server>()
        val freeList = ArrayList<ServerData.Server>()
        // A null game or null servers leaves both lists empty, so both section titles are skipped
        // and both grids show no cells. Any is_vip other than 1 counts as free: servers with
        // is_vip 1, 0 and 2 give one VIP entry and two free entries.
        game?.servers?.forEach {
            if (it.is_vip == 1) {
                vipList.add(it)
            } else {
                freeList.add(it)
            }
        }
        // navigationBarsPadding keeps the content above the system navigation bar, and
        // wrapContentHeight lets the box grow only as tall as its children.
        Box(
            modifier = Modifier
                .navigationBarsPadding()
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(horizontal = 16.dp, vertical = 24.dp),
            contentAlignment = Alignment.TopStart
        ) {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The 60dp row height matches the 60dp icon, so the text column is centred against
                // the icon.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(60.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    AsyncImage(
                        modifier = Modifier
                            .size(60.dp)
                            .clip(RoundedCornerShape(12.dp)),
                        model = game?.game_icon ,
                        contentDescription = ""
                    )
                    // weight(1f) gives this text column all the row width left after the icon and
                    // its 12dp start padding.
                    Column(
                        modifier = Modifier
                            .padding(start = 12.dp)
                            .weight(1f),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        Text(
                            text = "选择区服并加速",
                            style = TextStyle(
                                color = Colors.white,
                                fontSize = 17.sp,
                                fontWeight = FontWeight.Bold
                            )
                        )
                        Text(
                            modifier = Modifier.padding(top = 4.dp),
                            text = "该游戏提供多区服加速服务，请选择",
                            style = TextStyle(
                                color = Colors.gray80F1F3FF,
                                fontSize = 12.sp
                            )
                        )
                    }
                }
                // Only the title row is conditional. The grid below is always composed, though it
                // shows nothing for an empty list.
                if (vipList.isNotEmpty()) {
                    Row(
                        modifier = Modifier
                            .padding(top = 24.dp)
                            .fillMaxWidth(),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = "VIP线路",
                            style = TextStyle(
                                color = Colors.white,
                                fontSize = 14.sp,
                                fontWeight = FontWeight.Bold
                            )
                        )
                        // The VIP badge comes from a local mipmap resource rather than a URL,
                        // drawn at a fixed 45 by 16 dp.
                        AsyncImage(
                            modifier = Modifier
                                .padding(start = 5.dp)
                                .width(45.dp)
                                .height(16.dp),
                            model = R.mipmap.ic_mode_vip, contentDescription = ""
                        )
                        // With weight(1f) the canvas stretches over the rest of the row. The line
                        // is drawn at half the canvas height, so it forms a rule centred beside
                        // the title.
                        Canvas(
                            modifier = Modifier
                                .padding(start = 8.dp)
                                .weight(1f),
                            onDraw = {
                                drawLine(
                                    color = Colors.gray80F1F3FF,
                                    start = Offset(0f, size.height / 2),
                                    end = Offset(size.width, size.height / 2)
                                )
                            }
                        )
                    }

                }
                // GridCells.Fixed(3) splits the width into three equal columns with 10dp gaps.
                // Seven servers, for example, fill rows of 3, 3 and 1, with 16dp between the rows.
                LazyVerticalGrid(
                    modifier = Modifier
                        .padding(top = 16.dp)
                        .fillMaxWidth(),
                    columns = GridCells.Fixed(3),
                    verticalArrangement = Arrangement.spacedBy(16.dp),
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                ) {
                    // Each cell is the server's selectable item, labelled with its name.
                    items(vipList) { server ->
                        ServerItemView(server, game!!)
                    }
                }

                // The free section repeats the VIP title layout but has no badge image.
                if (freeList.isNotEmpty()) {
                    Row(
                        modifier = Modifier
                            .padding(top = 24.dp)
                            .fillMaxWidth(),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = "免费线路",
                            style = TextStyle(
                                color = Colors.white,
                                fontSize = 14.sp,
                                fontWeight = FontWeight.Bold
                            )
                        )
                        Canvas(
                            modifier = Modifier
                                .padding(start = 8.dp)
                                .weight(1f),
                            onDraw = {
                                drawLine(
                                    color = Colors.gray80F1F3FF,
                                    start = Offset(0f, size.height / 2),
                                    end = Offset(size.width, size.height / 2)
                                )
                            }
                        )
                    }

                }
                // The 30dp bottom padding separates the free grid from the trailing spacer.
                LazyVerticalGrid(
                    modifier = Modifier
                        .padding(top = 16.dp, bottom = 30.dp)
                        .fillMaxWidth(),
                    columns = GridCells.Fixed(3),
                    verticalArrangement = Arrangement.spacedBy(16.dp),
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                ) {
                    // game!! cannot fail here, because a cell exists only for a freeList entry,
                    // and entries are added only when game is non-null. The VIP grid relies on the
                    // same reasoning.
                    items(freeList) { server ->
                        ServerItemView(server, game!!)
                    }
                }
                // The spacer adds a further 20dp below the last grid so the final row is not flush
                // with the box's 24dp bottom padding.
                Spacer(
                    modifier = Modifier
                        .height(20.dp)
                )
            }
        }
    }
}
