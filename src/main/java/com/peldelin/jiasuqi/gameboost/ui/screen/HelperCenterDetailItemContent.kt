package com.peldelin.jiasuqi.gameboost.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.peldelin.jiasuqi.gameboost.mode.CommonProblemData

// Renders the problem at the given index of the list.
private fun HelperCenterDetailItemContent(
    items: List<CommonProblemData.Problem>
): @Composable LazyItemScope.(Int) -> Unit = {
                    HCDetailListItem(items[it])
                }
