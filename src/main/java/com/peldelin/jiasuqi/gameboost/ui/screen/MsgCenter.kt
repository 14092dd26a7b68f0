/*
 * Shows a message center: a list screen of system notices held by UserCenterViewModel, and a
 * detail screen for one notice. MsgPage loads the notices once, collects sysMsgList as Compose
 * state and draws each entry with MsgCenterItem. Entries can be marked read one at a time or all
 * at once, and taps are reported through addSensorsEventV2. Tapping an entry stores it in the
 * top-level msgCenterDetail state and then navigates to "msgDetailPage". MsgDetailPage reads that
 * state, so it must be set before the navigation happens.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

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
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.peldelin.jiasuqi.gameboost.R
import com.peldelin.jiasuqi.gameboost.mode.SysMessageData
import com.peldelin.jiasuqi.gameboost.ui.AppBar
import com.peldelin.jiasuqi.gameboost.ui.theme.Colors
import com.peldelin.jiasuqi.gameboost.util.addSensorsEventV2
import com.peldelin.jiasuqi.gameboost.viewmodel.UserCenterViewModel
import com.google.accompanist.insets.rememberInsetsPaddingValues
import com.google.accompanist.insets.LocalWindowInsets

@Composable
fun MsgPage() {
    // The view model comes from the current ViewModelStoreOwner and is passed down to every item,
    // so the list and its rows share one instance.
    val viewModel = viewModel<UserCenterViewModel>()
    // Collected as Compose state, so any new list value from the view model recomposes this
    // screen.
    val datalist by viewModel.sysMsgList.collectAsState()

    // Keyed on Unit, so the notice request runs once each time MsgPage enters composition, not on
    // every recomposition.
    LaunchedEffect(key1 = Unit,
        block = {
            viewModel.getNotice()
        })

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(color = Colors.accMainBgColor),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier.fillMaxSize(),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            AppBar("   官方消息") {
                // The mark-all action appears only when the list has at least one entry.
                if(datalist.size > 0) {
                    Text(
                        modifier = Modifier
                            .padding(end = 20.dp)
                            .clickable(
                                interactionSource = remember {
                                    MutableInteractionSource()
                                },
                                indication = null
                            ) {
                                addSensorsEventV2(
                                    "my_notice_click",
                                    mapOf(
                                        "btn" to "一键已读",
                                    )
                                )
                                // The mark-all action passes -1 as the id, while a single row
                                // passes its own item id.
                                viewModel.readSysMsg(-1,0 )
                            },
                        text = "一键已读",
                        style = TextStyle(
                            color = Colors.white,
                            fontSize = 12.sp
                        )
                    )
                }
            }
            // Remembered before the branch, so scroll position survives recompositions while the
            // list stays non-empty.
            val state = rememberLazyListState()
            if(datalist.size > 0) {
                LazyColumn(
                    modifier = Modifier
                        .padding(horizontal = 16.dp),
                    state = state,
                    // keep the last items clear of the system bars at the bottom
                    contentPadding = rememberInsetsPaddingValues(
                        insets = LocalWindowInsets.current.systemBars,
                        applyTop = false,
                        applyBottom = true
                    ),
                    verticalArrangement = Arrangement.spacedBy(8.dp)
                ) {

                    // No key is given, so rows are tracked by their position in the list.
                    itemsIndexed(datalist) { index, it ->
                        MsgCenterItem(it, viewModel)
                    }
                    // Adds 16dp after the last row, on top of the bottom system-bar inset.
                    item {
                        Spacer(modifier = Modifier.height(16.dp))
                    }
                }
            } else{
                // The empty state appears whenever the collected list has zero entries.
                Image(
                    painter = painterResource(id = R.mipmap.ic_no_msg),
                    contentDescription = "",
                    modifier = Modifier
                        .padding(top = 200.dp, bottom = 16.dp)
                        .size(64.dp)

                )
                Text(
                    text = "暂无消息通知",
                    style = TextStyle(
                        color = Colors.text_gray,
                        fontSize = 17.sp,
                        fontWeight = FontWeight.Bold
                    )
                )

            }
        }
    }
}



@Composable
fun MsgCenterItem(item: SysMessageData.Msg, viewModel: UserCenterViewModel) {
    // The navigation controller comes from a composition local provided higher in the tree.
    val navHostController = LocalNavController.current
    // Only an isRead of 0 counts as unread; any other value, such as 1 or 2, counts as read.
    val read = item.isRead != 0

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(104.dp)
            .background(
                color = Colors.bgGray,
                shape = RoundedCornerShape(12.dp)
            )
            .clickable(
                interactionSource = remember {
                    MutableInteractionSource()
                },
                indication = null
            ) {
                // Only an unread tap asks the view model to mark the message read. A null id is
                // sent as 0.
                if (!read) {
                    viewModel.readSysMsg(item.id ?: 0, 0)
                }
                // Must be set before navigate, because MsgDetailPage shows whatever this shared
                // state holds.
                msgCenterDetail.value = item
                navHostController.navigate("msgDetailPage")
                // The event is sent after navigation is requested. A null id or createAt is sent
                // as the text "null".
                addSensorsEventV2(
                    "my_notice_click",
                    mapOf(
                        "btn" to "消息",
                        "noticeId" to item.id.toString(),
                        "times" to item.createAt.toString(),
                    )
                )
            },
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 15.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Box(
                    modifier = Modifier.size(24.dp),
                    contentAlignment = Alignment.TopStart
                ) {
                    // The icon switches between the read and unread images using the same isRead
                    // test as the text colours.
                    Image(
                        painter = painterResource(
                            id = if (read) {
                                R.mipmap.ic_msg_read
                            } else {
                                R.mipmap.ic_msg_not_read
                            }
                        ),
                        contentDescription = "",
                        modifier = Modifier.size(24.dp)
                    )
                }
                // weight(1f) gives the title all width the date does not need, so a long title is
                // cut to one ellipsized line and the date stays at the end. A null title shows as
                // "null".
                Text(
                    modifier = Modifier
                        .padding(start = 8.dp)
                        .weight(1f),
                    text = item.title.toString(),
                    style = TextStyle(
                        color = if (read) Color(0xFF6E8590) else Color.White,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold
                    ),
                    overflow = TextOverflow.Ellipsis, maxLines = 1
                )
                // The date is not weighted, so it keeps its natural width beside the title.
                Text(
                    text = item.createAt.toString(),
                    style = TextStyle(
                        color = if (read) Color(0xFF6E8590) else Colors.text_F1F3FF,
                        fontSize = 12.sp
                    ),
                    overflow = TextOverflow.Ellipsis, maxLines = 1
                )
            }

            Row(
                modifier = Modifier.padding(top = 13.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // HtmlText takes its colour as a hex string. The read grey matches
                // Color(0xFF6E8590) used above, and the preview is capped at two lines.
                HtmlText(
                    html = item.context.toString(),
                    color = if (read) "#6E8590" else "#F1F3FF",
                    maxLines = 2
                )
            }
        }
    }
}

// message opened from the list, shown by MsgDetailPage
val msgCenterDetail: MutableState<SysMessageData.Msg?> = mutableStateOf(null)

/**
 * Renders the message held in msgCenterDetail with its title, date, a divider and a scrollable
 * HTML body. If no message has been stored, only the app bar is drawn.
 */
@Composable
fun MsgDetailPage() {
    // Reading .value during composition subscribes this page, so a new message stored in
    // msgCenterDetail recomposes it.
    val msg = msgCenterDetail.value
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(color = Colors.accMainBgColor),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier.fillMaxSize(),
            horizontalAlignment = Alignment.Start,
        ) {
            // The action slot is empty, so this bar has no trailing button.
            AppBar("官方消息") {}
            if (msg != null) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth().padding(horizontal = 24.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(
                        modifier = Modifier.padding(top = 16.dp, bottom = 4.dp),
                        text = msg.title.toString(),
                        style = TextStyle(
                            color = Colors.text_F1F3FF,
                            fontSize = 17.sp,
                            fontWeight = FontWeight.Bold
                        )
                    )
                    Text(
                        text = msg.createAt.toString(),
                        style = TextStyle(
                            color = Color(0xFFD9E3E8),
                            fontSize = 14.sp
                        ),
                        maxLines = 1
                    )
                    // The padding comes before height and background, so 16dp of clear space sits
                    // above and below a painted 1dp line that acts as a divider.
                    Spacer(
                        modifier = Modifier
                            .padding(vertical = 16.dp)
                            .height(1.dp)
                            .fillMaxWidth()
                            .background(Color(0xFF465E6B)),
                    )
                    // Only the body scrolls. The title, date and divider stay fixed above it.
                    Column(
                        modifier = Modifier
                            .verticalScroll(rememberScrollState()),
                        horizontalAlignment = Alignment.Start,

                    ){
                        HtmlText(html = msg.context.toString(),
                            color = "#D9E3E8")
                        // The 40dp gap keeps the end of the body from sitting flush with the
                        // bottom of the scroll area.
                        Spacer(modifier = Modifier.height(40.dp))
                    }



                }
            }
        }
    }
}
