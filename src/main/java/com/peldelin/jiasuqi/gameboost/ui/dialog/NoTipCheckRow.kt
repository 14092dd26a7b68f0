/*
 * Draws a row with a tappable check icon and the label "不再提示" beside it. The icon mirrors
 * chooseTips, and each tap flips that shared state and copies the new value into
 * UserInfo.noTipChangeServer, so the on-screen choice and the stored flag change together.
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
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.peldelin.jiasuqi.gameboost.R
import com.peldelin.jiasuqi.gameboost.ui.theme.Colors
import com.peldelin.jiasuqi.gameboost.util.UserInfo

/**
 * The caller owns chooseTips. Reading it during composition makes the icon redraw whenever the
 * value changes, including changes made elsewhere.
 */
class NoTipCheckRow (private val chooseTips: MutableState<Boolean>){
 
    @Composable
    fun ColumnScope.Content() {

        Row(modifier = Modifier.padding(top =20.dp),
            verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {

            // Remembered so the same interaction source survives recomposition. With indication
            // set to null, taps show no ripple.
            val interactionSource = remember {
                MutableInteractionSource()
            }

            AsyncImage(model = if(!chooseTips.value) R.mipmap.ic_mode_unchoose else R.mipmap.ic_mode_choose,
                contentDescription = "",
                modifier = Modifier
                    .size(16.dp)
                    .clickable(interactionSource = interactionSource, indication = null) {
                        chooseTips.value = !chooseTips.value
                        // Runs after the flip, so the stored flag always gets the value just
                        // shown; for example, false becomes true and true is stored.
                        UserInfo.noTipChangeServer = chooseTips.value
                    })

            Text(
                "不再提示", modifier = Modifier.padding(start = 4.dp),
                style = TextStyle(
                    color = Colors.text_sub_content_gray, fontSize = 14.sp
                ), textAlign = TextAlign.Center
            )

        }
    }

}
