/*
 * Draws a 300dp-wide rounded card holding an icon, a centered title, a tappable negative text and
 * a pill-shaped positive button, with all content and actions read from the given state. The
 * negative text only calls negClick. The positive button passes posClick a callback that sets
 * showDialog to false, so the dialog closes only if posClick runs that callback. The caller owns
 * showDialog and decides whether this content is shown at all.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.peldelin.jiasuqi.gameboost.ui.theme.Colors

@Composable
private fun CommonDialogContent(infoData: Dialog.CommonDialogState, showDialog: MutableState<Boolean>) {
    // Padding comes after background, so the 34dp and 36dp insets sit inside the colored card.
    // With a 300dp width and 34dp on each side, the content gets 232dp, which matches the positive
    // button's width.
    Box(
        modifier = Modifier
            .width(300.dp)
            .wrapContentHeight()
            .background(
                color = Color(0xFF394B56),
                RoundedCornerShape(16.dp)
            )
            .padding(horizontal = 34.dp, vertical = 36.dp),
        contentAlignment = Alignment.Center
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Image(
                painter = painterResource(id = infoData.icon),
                contentDescription = "",
                modifier = Modifier.size(48.dp)
            )
            Text(
                text = infoData.title,
                modifier = Modifier
                    .padding(top = 24.dp)
                    .width(240.dp),
                textAlign = TextAlign.Center,
                style = TextStyle(color = Colors.white, fontSize = 17.sp)
            )
            // This path never touches showDialog, so closing the dialog after a negative tap is
            // left to negClick.
            Text(
                text = infoData.negBtnText,
                modifier = Modifier
                    .padding(top = 40.dp)
                    .clickable {
                        infoData.negClick()
                    },
                style = TextStyle(color = Colors.gray80F1F3FF, fontSize = 17.sp)
            )
            // The background is drawn before clip, and clip then bounds the click ripple to the
            // same pill shape. The 50dp radius is more than half the 48dp height, so both ends
            // come out fully round.
            Box(
                modifier = Modifier
                    .padding(top = 14.dp)
                    .width(232.dp)
                    .height(48.dp)
                    .background(
                        brush = Colors.accBtnBg,
                        shape = RoundedCornerShape(50.dp)
                    )
                    .clip(shape = RoundedCornerShape(50.dp))
                    .clickable {
                        // posClick receives the close action instead of the dialog closing
                        // directly, so it can run its work first or skip closing.
                        infoData.posClick {
                            showDialog.value = false
                        }
                    },
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = infoData.posBtnText,
                    style = TextStyle(color = Colors.white, fontSize = 17.sp)
                )
            }
        }
    }
}
