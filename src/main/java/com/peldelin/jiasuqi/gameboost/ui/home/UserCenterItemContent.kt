/*
 * Draws a dark rounded card that holds one fixed-height row per user-center entry, in list order.
 * Each row shows an icon, the entry name, an optional red dot and a right arrow. The entry with
 * the matching name also shows a badge while the shared boolean state is true. Because that flag
 * is a MutableState, changes made by its owner recompose the card. A tap sends a logged-out user
 * to login if the entry needs it. Otherwise it logs an analytics event and navigates to the
 * entry's route, or runs the entry's own action when the route is empty.
 */
package com.peldelin.jiasuqi.gameboost.ui.home

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.peldelin.jiasuqi.gameboost.R
import com.peldelin.jiasuqi.gameboost.data.UserCenterItemData
import com.peldelin.jiasuqi.gameboost.ui.theme.Colors
import com.peldelin.jiasuqi.gameboost.util.UserInfo
import com.peldelin.jiasuqi.gameboost.util.addSensorsEventV2
import com.peldelin.jiasuqi.gameboost.util.startLoginActivity

class UserCenterItemContent(
    private val itemData: List<UserCenterItemData>,
    private val navController: NavController,
    private val showSendTimeValue: MutableState<Boolean>
) :
    @Composable
    (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(item: LazyItemScope) {

        // The card's height follows its content: each row is 54dp, so five entries give a 270dp
        // card.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .background(
                    color = Colors.black2c3c44,
                    shape = RoundedCornerShape(16.dp)
                ),
            contentAlignment = Alignment.TopStart
        ) {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Inside this loop, item is the data entry and shadows the LazyItemScope parameter
                // of invoke.
                itemData.forEach { item ->

                    val interactionSource = remember { MutableInteractionSource() }
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(54.dp)
                            .padding(horizontal = 12.dp, vertical = 0.dp)
                            .clickable(
                                interactionSource = interactionSource,
                                indication = null
                            ) {
                                // The login check runs before any other handling. Entries with
                                // needLogin false act the same whether or not the user is logged
                                // in.
                                if (!UserInfo.isLogin && item.needLogin) {
                                    startLoginActivity(navController = navController)
                                    return@clickable
                                }
                                // An empty route marks an entry that handles the tap itself
                                // through clickAction.
                                if (item.route.isNotEmpty()) {
                                    // Only route-based taps are logged here, always with result
                                    // "1". Taps handled by clickAction send no event from this
                                    // code.
                                    addSensorsEventV2(
                                        "my_click_page",
                                        mapOf("pagename" to item.name, "result" to "1")
                                    )
                                    navController.navigate(item.route)
                                } else {
                                    item.clickAction()
                                }
                            },
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Image(
                            painter = painterResource(id = item.icon),
                            contentDescription = "",
                            modifier = Modifier.size(30.dp),
                            contentScale = ContentScale.Crop
                        )
                        Text(
                            text = item.name,
                            modifier = Modifier.padding(start = 12.dp),
                            fontSize = 15.sp,
                            style = TextStyle(color = Colors.text_gray)
                        )

                        // The canvas always takes 10dp of space, even with no dot, so the layout
                        // of the row does not change when the dot toggles.
                        Canvas(
                            modifier = Modifier
                                .padding(start = 6.dp)
                                .size(10.dp)
                        ) {
                            if (item.hasRed) {
                                drawCircle(
                                    color = Color(0xffff3333),
                                    radius = 4.dp.toPx(),
                                    center = Offset(size.width / 2.0f, 12f)
                                )
                            }

                        }
                        // The weighted spacer takes all the leftover width, which pushes the badge
                        // and the arrow to the right edge.
                        Spacer(modifier = Modifier.weight(1f))
                        // The badge shows only when the entry's name equals this literal and the
                        // flag is true. Renaming the entry would hide the badge.
                        if (item.name == "分享AK给好友" && showSendTimeValue.value) {
                            Image(
                                painter = painterResource(id = R.mipmap.ic_free_time),
                                contentDescription = "",
                                modifier = Modifier.size(width = 44.dp, height = 14.dp),
                                contentScale = ContentScale.Crop
                            )
                        }
                        Image(
                            painter = painterResource(id = R.mipmap.ic_arrow_right),
                            contentDescription = "",
                            modifier = Modifier.size(30.dp),
                            contentScale = ContentScale.Crop
                        )
                    }
                }
            }
        }
    }

}
