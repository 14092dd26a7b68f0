/*
 * Renders one related-game cell for a lazy list: a 54dp rounded icon over a single centred name
 * line, inside a 60dp column. The lazy list calls invoke with an index, which is read straight
 * from items. Only the icon is clickable. Tapping it navigates to that game's detail route through
 * the held NavHostController.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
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
import com.peldelin.jiasuqi.gameboost.mode.GameDetailDataV2
import com.peldelin.jiasuqi.gameboost.ui.theme.Colors

/**
 * items must be the same list the lazy list was sized from, because indices are used directly.
 */
class GameDetailItemContent(
    private val items: List<GameDetailDataV2.RelatedGameData>,
    private val navController: NavHostController
) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        // An index outside items throws IndexOutOfBoundsException.
        val item = items[index]
        Column(
            modifier = Modifier.width(60.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            AsyncImage(
                model = item.logo_url,
                contentDescription = "",
                modifier = Modifier
                    .size(54.dp)
                    .clip(RoundedCornerShape(12.dp))
                    .clickable(
                        onClick = {
                            navController.navigate("gameDetail/${item.game_id}")
                        }
                    ),
                placeholder = painterResource(id = R.mipmap.ic_game_icon_default)
            )
            // Padding precedes height, so the text area is 34dp plus 8dp above and below, 50dp in
            // all. Long names are cut to one line with an ellipsis at 60dp.
            Text(
                text = "${item.game_name ?: ""}",
                modifier = Modifier
                    .padding(vertical = 8.dp)
                    .fillMaxWidth()
                    .height(34.dp),
                style = TextStyle(
                    fontSize = 12.sp,
                    color = Colors.white
                ),
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
        }
    }
}
