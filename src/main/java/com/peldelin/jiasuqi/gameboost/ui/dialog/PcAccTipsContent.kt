/*
 * Shows a "不再提醒" checkbox row whose checked state lives in a MutableState owned by the caller.
 * Tapping the icon flips that state and stores the new value in UserInfo.doNotShowAccTips.
 */
package com.peldelin.jiasuqi.gameboost.ui.dialog

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.peldelin.jiasuqi.gameboost.R
import com.peldelin.jiasuqi.gameboost.util.UserInfo

/**
 * The class reads and writes chooseTips but never sets its starting value, so the caller decides
 * it.
 */
class PcAccTipsContent(private val chooseTips: MutableState<Boolean>) {

    /**
     * As a ColumnScope extension, this can only be called inside a Column's content.
     */
    @Composable
    fun ColumnScope.Content() {
        Row(
            modifier = Modifier.padding(top = 16.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // Reading chooseTips.value here makes the icon recompose and swap images after each
            // tap.
            AsyncImage(
                model = if (!chooseTips.value) R.mipmap.ic_mode_unchoose else R.mipmap.ic_mode_choose,
                contentDescription = "",
                modifier = Modifier
                    .size(12.dp)
                    .clickable(
                        interactionSource = remember {
                            // remember keeps one interaction source across recompositions;
                            // indication = null shows no ripple on the 12dp icon.
                            MutableInteractionSource()
                        },
                        indication = null
                    ) {
                        // Toggle first, then store: false becomes true, so doNotShowAccTips is set
                        // to true.
                        chooseTips.value = !chooseTips.value
                        UserInfo.doNotShowAccTips = chooseTips.value
                    })
            // Only the icon handles taps; this label does not.
            Text(
                text = "不再提醒",
                modifier = Modifier.padding(start = 4.dp),
                style = TextStyle(
                    color = Color(0xFF25E2FF),
                    fontSize = 14.sp
                ),
                textAlign = TextAlign.Center
            )
        }
    }
}
