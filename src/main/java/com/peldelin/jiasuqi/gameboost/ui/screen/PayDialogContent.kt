/*
 * Renders the body of a fixed-width pay prompt: a top image above a gray panel that holds a
 * message built from Dialog.payDialogStr, a cancel text and a recharge button. Both actions set
 * the shared Dialog.payDialogShowState flag to false, and recharge also navigates to the "charge"
 * route through the NavHostController given to the constructor. The class keeps no state of its
 * own and is drawn by calling the instance like a composable function.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

import com.peldelin.jiasuqi.gameboost.ui.dialog.Dialog
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import coil.compose.AsyncImage
import com.peldelin.jiasuqi.gameboost.R
import com.peldelin.jiasuqi.gameboost.ui.theme.Colors

/**
 * The navController is used only by payClick, so the caller decides which navigation graph the
 * recharge button targets.
 */
internal class PayDialogContent(private val navController: NavHostController){
    @Composable
    operator fun invoke() {

        // The outer 302dp width matches the top image, so the image sets the dialog's full width
        // and the panel below sits inside it.
        Box(
            modifier = Modifier
                .width(302.dp)
                .wrapContentHeight()  , contentAlignment = Alignment.Center) {

            Column(  verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {

                AsyncImage(
                    model = R.mipmap.ic_dialog_pay_top,
                    contentDescription = "",
                    modifier = Modifier
                        .width(302.dp)
                        .height(140.dp)
                )

                // The panel is 300dp wide, 2dp narrower than the image, and only its bottom
                // corners are rounded so it meets the image's flat bottom edge. The two padding
                // calls add together: 32dp on each side, 21dp on top and 21 + 20 = 41dp on the
                // bottom, which leaves 300 - 64 = 236dp for content.
                Box(
                    modifier = Modifier
                        .width(300.dp)
                        .wrapContentHeight()
                        .background(
                            color =  Colors.bgGray,
                            shape = RoundedCornerShape(
                                topStart = 0.dp, topEnd = 0.dp, bottomStart = 16.dp, bottomEnd = 16.dp
                            )
                        )
                        .padding(horizontal = 32.dp, vertical = 21.dp)
                        .padding(start = 0.dp, top = 0.dp, end = 0.dp, bottom = 20.dp), contentAlignment = Alignment.Center ){

                    Column(  verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
                        // Dialog.payDialogStr is read each time this composes, and the fixed line
                        // break puts the question on its own line.
                        Text(
                            text = "当前" + Dialog.payDialogStr + "为付费模式，\n是否立即充值？",
                            modifier = Modifier
                                .width(240.dp),
                            textAlign = TextAlign.Center,
                            style = TextStyle(color = Colors.white, fontSize = 17.sp)
                        )

                        // Padding comes before clickable, so the 40dp gap above the text is not
                        // part of the tap area.
                        Text(
                            text = "取消",
                            modifier = Modifier
                                .padding(top = 40.dp)
                                .clickable( onClick = {
                                    cancelClick()
                                }),
                            style = TextStyle(color = Colors.gray80F1F3FF, fontSize = 17.sp),
                        )

                        // A 50dp corner radius on a 48dp tall box gives fully round ends. The clip
                        // comes before clickable so the press ripple also stays inside the pill.
                        Box(
                            modifier = Modifier
                                .padding(top = 14.dp)
                                .width(232.dp)
                                .height(48.dp)
                                .background(
                                    Colors.accBtnBg,
                                    shape = RoundedCornerShape(50.dp)
                                )
                                .clip(RoundedCornerShape(50.dp))  // Ensure content is clipped to rounded corners
                                .clickable(onClick = {
                                    payClick(navController)
                                }),
                            contentAlignment = Alignment.Center
                        )
                        {
                            // The label and the 18x15dp icon are centered vertically in the row,
                            // with a 5dp gap between them.
                            Row( horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                                Text(
                                    text = "立即充值",
                                    style = TextStyle(color = Colors.white, fontSize = 17.sp),

                                    )
                                AsyncImage(
                                    model = R.mipmap.ic_pay_dialog_vip,
                                    contentDescription = "",
                                    modifier = Modifier
                                        .padding(start = 5.dp)
                                        .height(15.dp)
                                        .width(18.dp)
                                )
                            }
                        }

                    }
                }

            }
        }

    }

}

/**
 * Cancel only hides the dialog by clearing the shared flag and leaves navigation as it is.
 */
private fun cancelClick() {
    Dialog.payDialogShowState.value = false
}

/**
 * Closes the dialog and opens the charge page.
 */
private fun payClick(navController: NavHostController) {
    // The flag is cleared before navigating. NavController.navigate throws if "charge" is not a
    // route in the controller's graph, and in that case the dialog has already been hidden.
    Dialog.payDialogShowState.value = false
    navController.navigate("charge")
}
