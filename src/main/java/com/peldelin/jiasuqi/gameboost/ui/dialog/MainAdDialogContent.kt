/*
 * Renders the home-screen ad popup: a 300 dp wide column with the ad image from Dialog.mainAdData,
 * shown only when that data exists, above a close button. Both click paths hide the popup by
 * setting Dialog.showMainAdDialog to false. Tapping the image also logs an analytics event and
 * hands the ad to acClick together with the navController. Tapping close only records the
 * dismissal. Which UserInfo flag gets set depends on show_type: type 2 sets one on an image click,
 * and type 1 sets another on close.
 */
package com.peldelin.jiasuqi.gameboost.ui.dialog

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import coil.compose.AsyncImage
import com.peldelin.jiasuqi.gameboost.R
import com.peldelin.jiasuqi.gameboost.util.UserInfo
import com.peldelin.jiasuqi.gameboost.util.acClick
import com.peldelin.jiasuqi.gameboost.util.addSensorsEventV2

/**
 * Holds the nav controller so that a tapped ad can be routed through acClick.
 */
internal class MainAdDialogContent(
    private val navController: NavHostController
) {
    @Composable
    fun Content() {
        // This snapshot supplies the image model and the logged AdId. When it is null, only the
        // close button is drawn.
        val mainAdData = Dialog.mainAdData
        Box(
            modifier = Modifier
                .width(300.dp)
                .wrapContentHeight(),
            contentAlignment = Alignment.Center
        ) {
            Column(
                modifier = Modifier,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                if (mainAdData != null) {
                    // Remembered so it survives recomposition. With indication = null, a tap on
                    // the image shows no ripple.
                    val interactionSource = remember { MutableInteractionSource() }

                    AsyncImage(
                        model = mainAdData.img,
                        modifier = Modifier
                            .width(300.dp)
                            .wrapContentHeight()
                            .clickable(
                                indication = null,
                                interactionSource = interactionSource
                            ) {
                                // Logged on every tap, before the null check below, using the id
                                // from the composed snapshot.
                                addSensorsEventV2(
                                    "APP_Pop_upNotification",
                                    mapOf(
                                        "address" to "首页",
                                        "AdId" to mainAdData.id.toString(),
                                        "type" to "活动",
                                    )
                                )
                                // Act on the ad data current at click time
                                val currentAdData = Dialog.mainAdData
                                if (currentAdData != null) {
                                    // Only show_type 2 marks the ad as clicked in UserInfo. Other
                                    // types leave the flag unchanged.
                                    if (Dialog.mainAdData?.show_type == 2) {
                                        UserInfo.mainAdShowTypeClick = true
                                    }
                                    // The popup is hidden first, and then acClick acts on the ad
                                    // through navController.
                                    Dialog.showMainAdDialog.value = false
                                    acClick(currentAdData, navController)
                                }
                            },
                        contentDescription = ""
                    )
                }
                Image(
                    painter = painterResource(id = R.mipmap.ic_dialog_bottom_close),
                    modifier = Modifier
                        .padding(top = 30.dp)
                        .size(30.dp)
                        .clickable {
                            // The close tap records a dismissal only for show_type 1. The button
                            // still closes the popup when no ad data exists.
                            if (Dialog.mainAdData?.show_type == 1) {
                                UserInfo.mainAdShowTypeClose = true
                            }
                            Dialog.showMainAdDialog.value = false
                        },
                    contentDescription = ""
                )
            }
        }

    }
}
