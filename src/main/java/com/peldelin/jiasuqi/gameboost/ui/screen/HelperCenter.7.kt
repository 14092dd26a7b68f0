package com.peldelin.jiasuqi.gameboost.ui.screen

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.peldelin.jiasuqi.gameboost.mode.UseLogData

// One usage-history row: activity name (with a "PC" tag when the name carries it),
// creation date below it, and the used duration on the right.
@Composable
fun usehisItem(data: UseLogData) {
    Row(
        modifier = Modifier.padding(horizontal = 28.dp).fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(4.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            // The marker is matched as an exact substring, parentheses included, anywhere in the
            // name; a name without the parentheses gets no badge.
            val isPc = data.act_name.contains("(PC\u7aef\u6d88\u8017)")
            // Every occurrence of the marker is removed, then trim drops the space left beside it,
            // so "Game (PC…)" shows as "Game".
            val name = if (isPc) data.act_name.replace("(PC\u7aef\u6d88\u8017)", "").trim() else data.act_name
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
            ) {
                Text(
                    text = name,
                    style = TextStyle(
                        color = Color(0xFFF1F3FF),
                        fontSize = 15.sp,
                        lineHeight = 22.sp,
                    ),
                    textAlign = TextAlign.Start,
                )
                if (isPc) {
                    // The gap is added only with the badge, so names without the marker have no
                    // trailing space.
                    Spacer(Modifier.width(6.dp))
                    Box(
                        modifier = Modifier
                            .border(1.dp, Color(0xFF3B4853), RoundedCornerShape(4.dp))
                            .background(Color(0xFF263038), RoundedCornerShape(4.dp))
                            .padding(horizontal = 7.dp, vertical = 3.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = "PC\u7aef\u6d88\u8017",
                            style = TextStyle(
                                color = Color(0xFF9CCBDB),
                                fontSize = 10.sp,
                            )
                        )
                    }
                }
            }
            Text(
                text = data.create_date,
                style = TextStyle(
                    color = Color(0xFF637D89),
                    fontSize = 12.sp,
                    lineHeight = 18.sp,
                ),
            )
        }
        Text(
            text = data.duration_fmt,
            style = TextStyle(
                color = Color.White,
                fontSize = 15.sp,
                lineHeight = 22.5.sp,
            ),
        )
    }
}

private fun hcDetailListItemFloat(state: State<Float>): Float {
    return state.value
}

private fun timeHistoryTitleFloat37(state: State<Float>): Float {
    return state.value
}

private fun timeHistoryTitleFloat38(state: State<Float>): Float {
    return state.value
}

private fun timeHistoryTitleFloat40(state: State<Float>): Float {
    return state.value
}
