/*
 * Shows the activity-notice list held in UserCenterViewModel. ActivityCenterPage reads the view
 * model's activityMsgList StateFlow and requests the notices once when it first appears. It then
 * draws either the cards or an empty placeholder. Each ActivityCenterItem gets the same view model
 * instance, so a tap on a card marks that notice read through the view model before it navigates
 * through acClick and records an analytics event. The app-bar action marks everything read through
 * that same readSysMsg call.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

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
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.AsyncImage
import com.peldelin.jiasuqi.gameboost.R
import com.peldelin.jiasuqi.gameboost.mode.ActivityGetData
import com.peldelin.jiasuqi.gameboost.mode.ActivityMsgData
import com.peldelin.jiasuqi.gameboost.ui.AppBar
import com.peldelin.jiasuqi.gameboost.ui.theme.Colors
import com.peldelin.jiasuqi.gameboost.util.acClick
import com.peldelin.jiasuqi.gameboost.util.addSensorsEventV2
import com.peldelin.jiasuqi.gameboost.viewmodel.UserCenterViewModel
import com.google.accompanist.insets.LocalWindowInsets
import com.google.accompanist.insets.rememberInsetsPaddingValues

@Composable
fun ActivityCenterPage() {
    // viewModel() returns the instance scoped to the current ViewModelStoreOwner, and it is passed
    // down to every card so all reads and writes go to one list.
    val userCenterViewModel = viewModel<UserCenterViewModel>()
    // Because collectAsState is called without an initial value, activityMsgList must be a
    // StateFlow. Each new emission recomposes the page, which switches between the list and the
    // empty state.
    val dataList: List<ActivityMsgData> by userCenterViewModel.activityMsgList.collectAsState()
    // Keyed on Unit, the fetch runs only when the page enters composition, not on each
    // recomposition. It runs again only if the page leaves composition and comes back.
    LaunchedEffect(key1 = Unit, block = {
        userCenterViewModel.getActivityNotice()
    })
    Box(
        Modifier
            .fillMaxSize()
            .background(Colors.accMainBgColor), contentAlignment = Alignment.TopStart
    ) {
        Column(
            Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The text action appears only while there are notices, so it cannot be tapped on the
            // empty screen. It calls readSysMsg with -1 as the id, whereas a single card passes
            // its own item.id.
            AppBar("活动中心", actions = {
                if (dataList.isNotEmpty()) {
                    Text(text = "一键已读", modifier = Modifier
                        .padding(end = 20.dp)
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null,
                            onClick = {
                                userCenterViewModel.readSysMsg(-1, 1)
                            }), style = TextStyle(color = Colors.white, fontSize = 12.sp))

                }
            })
            // The state is remembered before the branch, so its call position never changes, and
            // the scroll position survives recompositions that hide the list and show it again.
            val state = rememberLazyListState()
            if (dataList.isNotEmpty()) {
                // Only the bottom system-bar inset is applied, because the AppBar already sits
                // above the list. The last card can then scroll clear of the navigation bar.
                LazyColumn(
                    Modifier.padding(horizontal = 16.dp),
                    contentPadding = rememberInsetsPaddingValues(
                        insets = LocalWindowInsets.current.systemBars,
                        applyTop = false,
                        applyBottom = true,
                    ),
                    state = state,
                    verticalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // Keying by id keeps each card's remembered state tied to its notice when the
                    // list changes order. The ids must be unique, because LazyColumn throws when
                    // two items share a key.
                    itemsIndexed(
                        items = dataList,
                        key = { _, data ->
                            data.id
                        }) { _, data ->
                        ActivityCenterItem(item = data, userCenterViewModel)
                    }
                    // The trailing spacer adds 30dp after the last card, on top of the inset
                    // padding.
                    item {
                        Spacer(
                            modifier = Modifier
                                .height(30.dp)
                        )
                    }
                }
            } else {
                // The placeholder image and text are pushed 200dp down and centred by the Column's
                // horizontal alignment.
                Image(
                    painter = painterResource(id = R.mipmap.ic_no_msg), contentDescription = "",
                    modifier = Modifier
                        .padding(top = 200.dp, bottom = 16.dp)
                        .size(64.dp)
                )
                Text(
                    text = "暂无活动",
                    style = TextStyle(color = Colors.text_gray, fontSize = 17.sp, fontWeight = FontWeight.Bold)
                )

            }
        }
    }
}

/**
 * Draws one notice card with a title row, a date and an HTML body. The body goes above a wide
 * banner or beside a small icon, depending on image_type.
 */
@Composable
fun ActivityCenterItem(item: ActivityMsgData, viewModel: UserCenterViewModel) {
    // This is computed once, when the card first enters composition. Because the list key is the
    // id, a later change to image_type on the same notice does not switch the layout.
    val isImage = remember {
        mutableStateOf(item.image_type == 1)
    }
    // The navigation controller is read here, in composable scope, so that the click lambda can
    // hand it to acClick.
    val navController = LocalNavController.current
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(Colors.bgGray, shape = RoundedCornerShape(12.dp))
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = {
                    if (item.is_read == 0) {
                        // Only unread notices trigger a read call, so tapping a card that is
                        // already read skips the request. Navigation through acClick and the
                        // "my_activity_click" event, which carries the id as a string, follow in
                        // either case.
                        viewModel.readSysMsg(item.id, 1)
                    }
                    acClick(
                        data = ActivityGetData.Data(
                            link_app = item.link_app,
                            link_html = item.link_html,
                            is_login = item.is_login,
                            skip_type = item.skip_type
                        ), navController = navController
                    )
                    addSensorsEventV2(
                        "my_activity_click", mapOf(
                            "actid" to item.id.toString()
                        )
                    )

                }),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            Modifier.padding(horizontal = 12.dp, vertical = 15.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Bottom alignment lines up the star, the title and the unread dot along their lower
            // edges.
            Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Bottom) {
                Image(
                    painter = painterResource(id = R.mipmap.ic_activity_star),
                    contentDescription = "",
                    modifier = Modifier.size(20.dp)
                )
                Text(
                    text = item.name, modifier = Modifier
                        .padding(start = 4.dp)
                        .wrapContentWidth(), maxLines = 1, style = TextStyle(
                        color = Color.White, fontSize = 17.sp, fontWeight = FontWeight.Bold
                    )
                )
                // Unread marker
                Canvas(modifier = Modifier
                    .padding(start = 6.dp, bottom = 5.dp)
                    .size(10.dp), onDraw = {
                    if (item.is_read == 0) {
                        // The radius is converted from dp, but the centre offset is in raw pixels
                        // relative to the 10dp canvas. Nothing is drawn once is_read is no longer
                        // 0.
                        drawCircle(
                            color = Color(0xFFFF3333),
                            radius = 4.dp.toPx(),
                            center = Offset(0f, 12f)
                        )
                    }
                })

                // The weighted spacer takes up the remaining width, so the date sits against the
                // right edge.
                Spacer(Modifier.weight(1f))
                // This keeps the first ten characters, so a value shaped like "yyyy-MM-dd
                // HH:mm:ss" shows only its date part. A create_time shorter than ten characters
                // throws StringIndexOutOfBoundsException.
                Text(
                    text = item.create_time.substring(0, 10),
                    style = TextStyle(color = Colors.white50, fontSize = 11.sp)
                )
            }
            // When image_type is 1, the HTML text comes first and is followed by a full-width
            // 116dp banner. Any other value puts a 48dp icon to the left of the text.
            if (isImage.value) {
                HtmlText(
                    html = item.context, modifier = Modifier.padding(top = 13.dp),
                    color = "#F1F3FF"
                )
                AsyncImage(
                    model = item.image, contentDescription = "", modifier = Modifier
                        .padding(top = 13.dp)
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(12.dp))
                        .height(116.dp), placeholder = painterResource(id = R.mipmap.ic_banner_default)
                )
            } else {
                Row(
                    modifier = Modifier.padding(top = 13.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    AsyncImage(
                        model = item.image, contentDescription = "", modifier = Modifier
                            .padding(end = 4.dp)
                            .size(48.dp)
                            .clip(RoundedCornerShape(12.dp)), placeholder = painterResource(
                            id = R.mipmap.ic_game_icon_default
                        )
                    )
                    // Here the body is passed through toString(), whereas the banner branch passes
                    // item.context directly.
                    HtmlText(html = item.context.toString(), color = "#F1F3FF")

                }
            }
        }
    }

}
