/*
 * Draws the body of a shared dialog card from a Dialog.CommonDialogState, in a fixed order: icon,
 * title, body text, an optional caller-supplied content slot, and then the action buttons. The
 * buttons are stacked when isVertical is true and side by side otherwise. The caller owns the
 * showDialog MutableState, and this code only ever sets it to false after running a callback.
 * Tapping annotated title or body text finds the string annotation at the tapped character offset
 * and navigates to a webView route carrying that annotation's value, URL-encoded. An optional
 * close icon is overlaid in the top-right corner of the card.
 */
package com.peldelin.jiasuqi.gameboost.ui.dialog

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.peldelin.jiasuqi.gameboost.R
import com.peldelin.jiasuqi.gameboost.ui.screen.LocalNavController
import com.peldelin.jiasuqi.gameboost.ui.theme.Colors
import com.peldelin.jiasuqi.gameboost.util.logD
import java.net.URLEncoder
import java.nio.charset.StandardCharsets

/**
 * showClose toggles the corner close icon, posClose decides whether the positive button also
 * dismisses, and isVertical picks the button layout. The negative button differs between layouts:
 * the horizontal one always dismisses, while the vertical one only runs its callback.
 */
@Composable
fun DialogCommonContent(
    showClose: Boolean,
    closeClick: () -> Unit,
    showDialog: MutableState<Boolean>,
    infoData: Dialog.CommonDialogState,
    isVertical: Boolean,
    posClose : Boolean
){
    // A Box is used rather than the Column alone so the close icon can be aligned to TopEnd on top
    // of the column's content. The width is fixed at 318dp whatever the content.
    Box (
        Modifier
            .width(318.dp)
            .wrapContentHeight()
            .background(Colors.dialogBgGray, RoundedCornerShape(16.dp)),
        contentAlignment = Alignment.Center
    ){
        // The 27dp side padding leaves 318 − 54 = 264dp for content, so the 262dp and 258dp text
        // widths below fit inside it.
        Column (
            Modifier.padding(top = 16.dp, bottom = 24.dp, start = 27.dp, end = 27.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ){
            // The icon is a drawable resource id, cropped to fill a 64dp square.
            Image(
                painter = painterResource(infoData.icon),
                contentDescription = "",
                modifier = Modifier.size(64.dp),
                contentScale = ContentScale.Crop
            )

            // The annotated colorfulTitle is used only when the plain title is empty. A non-empty
            // title wins even if colorfulTitle is also set.
            if(infoData.title.isEmpty()){
                // The composition local is read inside this branch, so the nav controller is only
                // looked up when annotated text is actually shown.
                val navController = LocalNavController.current
                // onClick receives the character offset of the tap. Querying annotations with
                // start == end == offset returns the ones covering that character, and only the
                // first is used. A tap on unannotated text, or on an annotation whose item is
                // empty, does nothing.
                ClickableText(
                    modifier = Modifier.wrapContentWidth(),
                    text = infoData.colorfulTitle,
                    style = TextStyle(
                        color = Colors.text_gray,
                        fontSize = 17.sp,
                        fontWeight = FontWeight.W400,
                        textAlign = TextAlign.Center,
                        lineHeight = 22.5.sp,
                    ),
                    onClick = {
                        ("offset ： $it").logD()
                        infoData.colorfulTitle
                            .getStringAnnotations(
                                start = it,
                                end = it
                            ).firstOrNull()
                            ?.let { annotation ->
                                if (annotation.item.isNotEmpty()) {
                                    navController.navigate("webView/${URLEncoder.encode(annotation?.item,
                                        StandardCharsets.UTF_8.toString()
                                    )}/${0}") {
                                        // launchSingleTop stops repeated taps from pushing a
                                        // second copy of the same webView destination when it is
                                        // already on top.
                                        launchSingleTop = true
                                    }
                                }
                            }
                    }
                )
            }else{
                // The plain title is white, in contrast to the gray used for the annotated title.
                Text(modifier = Modifier
                    .padding(bottom = 4.dp)
                    .width(262.dp), text = infoData.title, style = TextStyle(
                    color = Colors.white,
                    fontSize = 17.sp,
                ), fontWeight = FontWeight(400), textAlign = TextAlign.Center, lineHeight = 22.5.sp)
            }

            // content
            if(infoData.context.isNotEmpty()
                ){
                // A non-empty plain context takes precedence, so at most one of the two body texts
                // is ever rendered.
                Text(
                    modifier = Modifier
                        .padding(bottom = 4.dp)
                        .width(262.dp),
                    text = infoData.context,
                    style = TextStyle(
                        color = Colors.text_sub_content_gray,
                        fontSize = 15.sp,
                        lineHeight = 22.5.sp,
                    ),
                    textAlign = TextAlign.Center
                )
            }else if(infoData.colorfulcontext.isNotEmpty()){
                // Same lookup as the title: the composition local is read only when the annotated
                // body is shown.
                val navController = LocalNavController.current
                // This is the same tap-to-annotation-to-navigate logic as the title, but the body
                // is 258dp wide and uses a lighter gray.
                ClickableText(
                    modifier = Modifier
                        .padding(bottom = 4.dp)
                        .width(258.dp),
                    text = infoData.colorfulcontext,
                    style = TextStyle(
                        color = Color(0xFFB5BEC2),
                        fontSize = 15.sp,
                        lineHeight = 22.5.sp,
                    ),
                    onClick = {
                        ("offset ： $it").logD()
                        infoData.colorfulcontext
                            .getStringAnnotations(
                                start = it,
                                end = it
                            ).firstOrNull()
                            ?.let { annotation ->
                                if (annotation.item.isNotEmpty()) {
                                    // Builds the same route shape as the title link, with the
                                    // encoded annotation item followed by /0.
                                    navController.navigate("webView/${URLEncoder.encode(annotation?.item,
                                        StandardCharsets.UTF_8.toString()
                                    )}/${0}") {
                                        launchSingleTop = true
                                    }
                                }
                            }
                    }
                )
            }

            // The slot is invoked with the ColumnScope as receiver, so caller content can use
            // column modifiers. It is placed after the texts and before the buttons.
            if(infoData.content != null){
                infoData.content?.invoke(this)
            }

                // In the vertical layout the positive button is a full-width pill, with the
                // negative option shown as a plain text link beneath it.
                if (isVertical) {
                    // indication = null removes the press ripple. Remembering the interaction
                    // source keeps one instance across recompositions.
                    Box(
                        modifier = Modifier
                            .padding(top = 28.dp)
                            .fillMaxWidth()
                            .height(40.dp)
                            .background(Colors.dialogBtnBg, shape = RoundedCornerShape(50.dp))
                            .clip(RoundedCornerShape(50.dp))
                            .clickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = null
                            ) {
                                // The callback runs first, and the dialog is hidden afterwards
                                // only when posClose is true. This lets a caller keep the dialog
                                // open, for example while validating.
                                infoData.posBtnClick?.invoke()
                                if (posClose){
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
                    // The negative option appears only when its text is non-empty. Tapping it
                    // never changes showDialog, so negBtnClick must close the dialog itself if
                    // that is wanted.
                    if (infoData.negBtnText.isNotEmpty()) {
                        Text(
                            modifier = Modifier
                                .padding(top = 16.dp)
                                .clickable(
                                    interactionSource = remember { MutableInteractionSource() },
                                    indication = null
                                ) {
                                    infoData.negBtnClick?.invoke()
                                },
                            text = infoData.negBtnText,
                            style = TextStyle(color = Colors.textColorBlue, fontSize = 17.sp)
                        )
                    }
                } else {
                    // Each button has weight 1f, so when both are present they split the available
                    // width equally around the 12dp gap. When there is no negative button, the
                    // positive one takes the whole row.
                    Row(
                        modifier = Modifier.padding(top = 28.dp),
                        horizontalArrangement = Arrangement.spacedBy(12.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // When negBtnText is empty the negative button is omitted entirely, not
                        // just left blank.
                        if (infoData.negBtnText.isNotEmpty()) {
                            // The negative button is outlined in blue with no fill, to set it
                            // apart from the filled positive button.
                            Box(
                                modifier = Modifier
                                    .weight(1f)
                                    .height(40.dp)
                                    .border(1.5.dp, Colors.textColorBlue, shape = CircleShape)
                                    .clip(RoundedCornerShape(50.dp))
                                    .clickable(
                                        interactionSource = remember { MutableInteractionSource() },
                                        indication = null
                                    ) {
                                        // The callback runs before dismissal. Here the dialog is
                                        // always hidden, unlike the vertical negative link.
                                        infoData.negBtnClick?.invoke()
                                        showDialog.value = false
                                    },
                                contentAlignment = Alignment.Center
                            ) {
                                Text(
                                    text = infoData.negBtnText,
                                    style = TextStyle(color = Colors.textColorBlue, fontSize = 17.sp)
                                )
                            }
                        }

                        // The positive button is always rendered, even when posBtnText is empty.
                        Box(
                            modifier = Modifier
                                .weight(1f)
                                .height(40.dp)
                                .background(Colors.dialogBtnBg, shape = RoundedCornerShape(50.dp))
                                .clip(RoundedCornerShape(50.dp))
                                .clickable(
                                    interactionSource = remember { MutableInteractionSource() },
                                    indication = null
                                ) {
                                    // Same rule as the vertical layout: hide the dialog only when
                                    // posClose is true, after the callback.
                                    infoData.posBtnClick?.invoke()
                                    if (posClose){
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

        // The close icon is declared after the Column, so it is drawn on top of it. Unlike the
        // buttons, it keeps the default click ripple.
        if (showClose){
            Image(
                modifier = Modifier
                    .padding(8.dp)
                    .size(24.dp)
                    .align(Alignment.TopEnd)
                    .clickable {
                        // closeClick runs before the dialog is hidden, so the caller sees the
                        // dialog still visible while its handler runs.
                        closeClick()
                        showDialog.value = false
                    },
                painter = painterResource(R.mipmap.ic_close),
                contentDescription = ""
            )
        }
    }
}
