/*
 * Draws a row of snapping wheel columns, one for each ValueSelectState, each paired with the value
 * list at the same index. Each column's LazyColumn starts at its state's saved index. A coroutine
 * then writes the first visible item index back into the state. That state change recomposes the
 * rows, so the matching row turns white, larger and bold. selectorValues must have at least as
 * many lists as there are states, or indexing throws; any extra lists are never drawn.
 */
package com.peldelin.jiasuqi.gameboost.util

import androidx.compose.foundation.gestures.snapping.rememberSnapFlingBehavior
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.peldelin.jiasuqi.gameboost.ui.theme.Colors

/**
 * 一列选择器的状态：当前选中的下标
 */
class ValueSelectState {
    /**
     * Starts at 0; ValueSelector reads it once as the scroll start, then keeps it in step with
     * scrolling.
     */
    var selectIndex by mutableStateOf(0)
}

/**
 * 多列滚轮选择器，selectorsState 与 selectorValues 按列一一对应
 */
@Composable
fun ValuesSelector(
    selectorsState: List<ValueSelectState>,
    selectorValues: List<List<String>>,
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.CenterVertically
    ) {
        selectorsState.forEachIndexed { index, state ->
            ValueSelector(state, selectorValues[index])
        }
    }
}

@Composable
private fun ValueSelector(state: ValueSelectState, values: List<String>) {
    val itemHeight = 44.dp
    // remember keeps the first state, so a later change to selectIndex from outside does not
    // scroll the list.
    val listState = rememberLazyListState(state.selectIndex)
    // 停止滚动后，居中的一项为选中项
    LaunchedEffect(listState) {
        snapshotFlow { listState.firstVisibleItemIndex }.collect {
            // coerceIn keeps the index inside values. An empty values list gives the range 0..-1,
            // which makes coerceIn throw, so each column needs at least one value.
            state.selectIndex = it.coerceIn(0, values.size - 1)
        }
    }
    // The list is 5 × 44 = 220dp tall with 88dp of padding at the top and bottom, which leaves one
    // 44dp row in the middle. Because of that padding, the first and last values can also scroll
    // into the middle row.
    LazyColumn(
        state = listState,
        flingBehavior = rememberSnapFlingBehavior(listState),
        contentPadding = PaddingValues(vertical = itemHeight * 2),
        modifier = Modifier
            .width(80.dp)
            .height(itemHeight * 5),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        itemsIndexed(values) { index, value ->
            Box(modifier = Modifier.height(itemHeight), contentAlignment = Alignment.Center) {
                // selectIndex changes as firstVisibleItemIndex changes during scrolling, so the
                // highlight moves with the wheel, not only when it stops.
                Text(
                    text = value,
                    style = TextStyle(
                        color = if (index == state.selectIndex) Colors.white else Colors.text_gray.copy(alpha = 0.4f),
                        fontSize = if (index == state.selectIndex) 20.sp else 16.sp,
                        fontWeight = if (index == state.selectIndex) FontWeight.Bold else FontWeight.Normal
                    )
                )
            }
        }
    }
}
