/*
 * Produces the per-index content lambda for a lazy row of hot games. The lambda reads
 * items[index], so callers may only pass indices below items.size. It lays out a 64dp-wide
 * centered column: the game icon, whose click runs HotGameDetailNavigator built from navController
 * and the item, then the name, then AccBtnCommon with HotGameSensorsReporter as its click handler.
 */
package com.peldelin.jiasuqi.gameboost.ui.home

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import coil.compose.AsyncImage
import com.peldelin.jiasuqi.gameboost.R
import com.peldelin.jiasuqi.gameboost.mode.ServerData
import com.peldelin.jiasuqi.gameboost.ui.screen.AccBtnCommon
import com.peldelin.jiasuqi.gameboost.ui.theme.Colors

// Item content of the hot game row: icon, name and accelerate button.
internal fun HotGameListItemIndexedContent(
    items: List<ServerData>,
    navController: NavHostController
): @Composable LazyItemScope.(index: Int) -> Unit = { index ->
    val data = items[index]
    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
        modifier = Modifier.width(64.dp)
    ) {
        // Loads game_icon asynchronously, showing the default icon mipmap as a placeholder. The
        // 60dp icon leaves 2dp on each side of the 64dp column. Setting indication to null removes
        // the press ripple, and the remembered interaction source stays the same across
        // recompositions.
        AsyncImage(
            model = data.game_icon,
            contentDescription = "",
            placeholder = painterResource(id = R.mipmap.ic_game_icon_default),
            modifier = Modifier
                .size(60.dp)
                .clip(shape = RoundedCornerShape(10.dp))
                .clickable(
                    indication = null,
                    interactionSource = remember { MutableInteractionSource() },
                    onClick = HotGameDetailNavigator(
                        navController,
                        data
                    )
                )
        )

        // The fixed 34dp height, at most two lines and an ellipsis keep every item the same height
        // whatever the name length. With 8dp of padding above and below, the name takes 50dp in
        // total.
        Text(
            text = data.game_name,
            modifier = Modifier.padding(top = 8.dp, bottom = 8.dp).fillMaxWidth().height(34.dp),
            style = TextStyle(color = Colors.white, fontSize = 12.sp),
            textAlign = TextAlign.Center,
            maxLines = 2,
            overflow = TextOverflow.Ellipsis
        )

        AccBtnCommon(data = data, extraText = "游戏库", buttonClick = HotGameSensorsReporter(data))

    }

}
