package com.peldelin.jiasuqi.gameboost.ui.screen

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.AsyncImage
import com.peldelin.jiasuqi.gameboost.R
import com.peldelin.jiasuqi.gameboost.ui.theme.Colors
import com.peldelin.jiasuqi.gameboost.viewmodel.AccViewModel

// Speed-test result tile: a label, a value taken from the view model's ping and its unit,
// chosen by type (1 = boost, 2 = latency, 3 = packet loss).
@Composable
fun RowScope.SpeedTestItemView(type: Int, value: String = "0", weight: Float = 1f) {
    // Resolves to the AccViewModel of the nearest ViewModelStoreOwner, so every tile on the screen
    // reads the same ping.
    val vm = viewModel<AccViewModel>()
    // Type 3 and any unknown type always show "0".
    val v = when (type) {
        // Values under 300 show 90 minus a random 2..5, so 85 to 88; 300 or more shows "0". A new
        // number is drawn on each recomposition.
        1 -> if (vm.afterPing.value.toInt() < 300) "${90 - (2..5).random()}" else "0"
        2 -> "${vm.afterPing.value.toInt()}"
        else -> "0"
    }
    val name = when (type) {
        1 -> "加速提升"
        2 -> "加速延迟"
        3 -> "丢包率"
        else -> ""
    }
    val tipUnit = when (type) {
        1 -> "%"
        2 -> "ms"
        3 -> "%"
        else -> ""
    }
    // The weight shares the row's width with sibling tiles, while the 70dp content stays centred
    // in that share.
    Box(modifier = Modifier.weight(weight = weight)) {
        Box(
            modifier = Modifier
                .size(size = 70.dp).align(alignment = Alignment.Center)
        ) {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(
                    text = name,
                    color = Colors.gray80F1F3FF,
                    fontSize = 12.sp,
                    modifier = Modifier.align(Alignment.Start),
                )
                // Transparent, so it only adds space: 8dp top padding plus 4dp height gives a 12dp
                // gap below the label.
                Spacer(
                    modifier = Modifier
                        .padding(start = 1.dp, top = 8.dp)
                        .width(16.dp)
                        .height(4.dp)
                        .background(Color.Transparent).align(alignment = Alignment.Start)
                )
                Row(
                    modifier = Modifier.align(Alignment.Start),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    Text(
                        text = v,
                        color = Colors.white,
                        fontSize = 24.sp,
                        modifier = Modifier.padding(end = 4.dp)
                    )
                    Column(
                        modifier = Modifier.padding(top = 3.dp),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // Type 1 gets the "before" arrow and every other type the "after" icon.
                        // The empty description marks it as decorative.
                        AsyncImage(
                            model = if (type == 1) R.mipmap.ic_acc_speed_arrow_before else R.mipmap.ic_acc_speed_after,
                            contentDescription = ""
                        )
                        Text(
                            text = tipUnit,
                            color = Colors.white50,
                            fontSize = 12.sp,
                        )
                    }
                }
            }
        }
    }
}
