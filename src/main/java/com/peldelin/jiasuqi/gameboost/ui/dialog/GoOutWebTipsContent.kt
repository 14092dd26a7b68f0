/*
 * Renders a row with a tappable two-image icon and the label "不再提示", driven by a caller-owned
 * Boolean state. Each tap flips that state and copies the new value into
 * UserInfo.showGoOutWebTipsNoMore. The icon and the stored flag only agree if the caller starts
 * the state from the same value as the flag.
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

@Composable
fun ColumnScope.GoOutWebTipsContent(chooseTips: MutableState<Boolean>) {
    Row(
        modifier = Modifier.padding(top = 20.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The resource ID is passed to Coil as the model, and the image switches between the
        // unchoose and choose mipmaps on each recomposition.
        AsyncImage(
            model = if (!chooseTips.value) R.mipmap.ic_mode_unchoose else R.mipmap.ic_mode_choose,
            contentDescription = "",
            modifier = Modifier
                .size(16.dp)
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = {
                        chooseTips.value = !chooseTips.value
                        UserInfo.showGoOutWebTipsNoMore = chooseTips.value
                    }
                )
        )

        // Only the icon has a click handler, so tapping this label does nothing.
        Text(
            text = "不再提示",
            modifier = Modifier.padding(start = 4.dp),
            style = TextStyle(
                color = Colors.text_gray,
                fontSize = 14.sp
            ),
            textAlign = TextAlign.Center
        )
    }

}
