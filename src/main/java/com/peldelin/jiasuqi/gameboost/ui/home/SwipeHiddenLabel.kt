/*
 * Builds the row content drawn behind a swiped item, where a spacer pushes a rounded dark box with
 * a label to the end. Each time it runs, it copies the dismiss offset into offxValue, which
 * SwipeDismissHandler compares with the screen width to decide on deletion. The box appears only
 * once the item is dragged toward the start past 30dp.
 */
package com.peldelin.jiasuqi.gameboost.ui.home

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.DismissState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.peldelin.jiasuqi.gameboost.ui.theme.Colors
import com.peldelin.jiasuqi.gameboost.util.dip2px
import com.peldelin.jiasuqi.gameboost.util.px2dp

// Background shown behind a list item while it is swiped; the label widens past 89dp of swipe
internal fun swipeHiddenLabel(
    dismissState: DismissState,
    offxValue: MutableState<Float>
): @Composable RowScope.() -> Unit = {
    Spacer(modifier = Modifier.weight(1f))
    val offestValue = dismissState.offset.value
    offxValue.value = offestValue
    if (offestValue < -dip2px(30.dp)) {
        // Offsets are negative toward the start, so the check is a less-than against the negated
        // threshold converted with dip2px.
        Box(
            modifier = Modifier
                .width(
                    72.dp +
                        if (offestValue < -dip2px(89.dp)) {
                            -px2dp(dismissState.offset.value).dp - 89.dp
                        } else {
                            // Between the 30dp and 89dp thresholds the box keeps its base width of
                            // 72dp. Beyond 89dp, if px2dp gives -120, the width is 72 + 120 - 89 =
                            // 103dp.
                            0.dp
                        }
                )
                .fillMaxHeight()
                .background(
                    Colors.textColorBlackBg,
                    shape = RoundedCornerShape(topStart = 16.dp, bottomStart = 16.dp)
                )
                .padding(start = 20.dp),
            contentAlignment = Alignment.CenterStart
        ) {
            Text(text = "隐藏", color = Colors.white, fontSize = 17.sp)
        }
    }
}
