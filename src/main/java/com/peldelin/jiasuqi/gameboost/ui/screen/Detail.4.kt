package com.peldelin.jiasuqi.gameboost.ui.screen

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import coil.compose.AsyncImage
import com.peldelin.jiasuqi.gameboost.R
import com.peldelin.jiasuqi.gameboost.mode.ServerData
import com.peldelin.jiasuqi.gameboost.mode.ToolDataV2
import com.peldelin.jiasuqi.gameboost.ui.theme.Colors
import com.peldelin.jiasuqi.gameboost.util.gameToolItemClickV2
import com.peldelin.jiasuqi.gameboost.viewmodel.AccViewModel

@Composable
private fun toolPageItem(toolList: List<ToolDataV2>, data: ServerData) {
    // Read once here and passed to every item, so all clicks navigate with the same controller.
    val navController = LocalNavController.current
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(25.dp),
        verticalAlignment = Alignment.Top
    ) {
        // Each tool is a fixed 60dp column with 25dp gaps, so three tools need 3*60 + 2*25 =
        // 230dp. The Row neither scrolls nor wraps, and an empty list leaves it empty.
        toolList.forEach {
            RowItem(it, navController, data)
        }
    }
}

@Composable
private fun RowItem(item: ToolDataV2, navController: NavHostController, data: ServerData) {
    val accViewModel: AccViewModel = viewModel()
    val viewScope = rememberCoroutineScope()
    // Remembered so the same interaction source survives recomposition.
    val interactionSource = remember { MutableInteractionSource() }
    Column(
        modifier = Modifier
            .width(60.dp)
            .clickable(interactionSource = interactionSource, indication = null) {
                gameToolItemClickV2(item, navController, data)
            },
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The default game icon is shown while icon_list loads.
        AsyncImage(
            model = item.icon_list,
            contentDescription = "",
            modifier = Modifier.size(32.dp),
            placeholder = painterResource(id = R.mipmap.ic_game_icon_default)
        )
        // Long names stay on one line and end in an ellipsis within the 60dp column.
        Text(
            modifier = Modifier
                .padding(top = 8.dp)
                .fillMaxWidth(),
            // Tool types 7, 1 and 2 show their title, all others their tool name
            text = "${
                if (item.tool_type == 7 || item.tool_type == 1 || item.tool_type == 2) {
                    item.title
                } else {
                    item.tool_name
                }
            }",
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            softWrap = false,
            maxLines = 1,
            style = TextStyle(color = Colors.text_gray_0d7, fontSize = 13.sp)
        )
    }
}
