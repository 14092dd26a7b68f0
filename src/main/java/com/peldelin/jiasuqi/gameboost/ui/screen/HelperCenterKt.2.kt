package com.peldelin.jiasuqi.gameboost.ui.screen

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.AsyncImage
import com.peldelin.jiasuqi.gameboost.R
import com.peldelin.jiasuqi.gameboost.ui.AppBar
import com.peldelin.jiasuqi.gameboost.ui.home.SwitchBtn
import com.peldelin.jiasuqi.gameboost.ui.theme.Colors
import com.peldelin.jiasuqi.gameboost.viewmodel.AkMainViewModel
import com.peldelin.jiasuqi.gameboost.viewmodel.UserCenterViewModel
import com.google.accompanist.insets.LocalWindowInsets
import com.google.accompanist.insets.rememberInsetsPaddingValues

// Usage-history page: reads the viewmodel state, shows the remaining time summary,
// and lists the used and added time logs.
@Composable
fun useHisPage() {
    // The viewmodel is scoped to the nearest ViewModelStoreOwner, so the fetched lists outlive
    // recompositions of this page.
    val mainViewModel: UserCenterViewModel =
        viewModel(UserCenterViewModel::class.java)
    // collectAsState makes the page recompose whenever either log list is replaced in the
    // viewmodel.
    val usedLogList = mainViewModel.usedLogList.collectAsState().value
    val addTimeLogList = mainViewModel.addTimeLogList.collectAsState().value
    val navController = LocalNavController.current
    val productData = productList.collectAsState().value
    // Runs once when the page enters composition. Each list is fetched only while it is still
    // empty, so lists already held by the viewmodel are reused instead of being requested again.
    LaunchedEffect(Unit) {
        if (mainViewModel.usedLogList.value.isEmpty()) {
            mainViewModel.getUsedListLog()
        }
        if (mainViewModel.addTimeLogList.value.isEmpty()) {
            mainViewModel.getAddTimeListLog()
        }
    }
    val scope = rememberCoroutineScope()
    // This state is shared with TimeHistoryTitleView. A value of 0 selects the used-time logs, and
    // any other value selects the added-time logs. The row text and the footer branch on the same
    // value.
    val totalType = remember { mutableStateOf(0) }
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Colors.accMainBgColor),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        AppBar("时长记录")
        // With no remaining time at all, the page shows the empty card with a charge button
        // instead of any time breakdown.
        if (AkMainViewModel.allVipTime.value <= 0) {
            TimeCardBox(modifier = Modifier
                .padding(16.dp)
            ) {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start,
                    modifier = Modifier
                        .padding(16.dp, 20.dp)
                ) {
                    Column(
                        modifier = Modifier.weight(1f),
                        verticalArrangement = Arrangement.spacedBy(8.dp),
                        horizontalAlignment = Alignment.Start
                    ) {
                        Text(
                            text = "暂无可用时长",
                            color = Color.White,
                            fontSize = 17.sp,
                            lineHeight = 19.sp,
                        )
                        val minBenPrice = productData.minByOrNull {
                            it.product_desc.toDouble()
                        }
                        val minPrice = minBenPrice?.product_desc ?: "0.01"
                        Text(
                            text = "随时可暂停时长，低至${minPrice}元/小时",
                            color = Color(0xFFDCE7FF),
                            fontSize = 12.sp,
                            lineHeight = 19.sp,
                        )
                    }
                    // This is the only tappable element in the empty-time card. It opens the
                    // charge screen.
                    Image(
                        painter = painterResource(R.mipmap.ic_charge_btn_his),
                        contentDescription = "",
                        contentScale = ContentScale.FillBounds,
                        modifier = Modifier
                            .size(86.dp, 32.dp)
                            .clickable {
                                // launchSingleTop keeps repeated taps from stacking several charge
                                // destinations on the back stack.
                                navController.navigate("charge") {
                                    launchSingleTop = true
                                }
                            }
                    )
                }

            }
        } else {
            // The summary header with SwitchBtn appears only when mobile time is positive and
            // either pc time or noExTime is also positive. Every other case with positive total
            // time shows a single VipTimeItem.
            if (AkMainViewModel.mobileVipTime.value > 0 && (AkMainViewModel.pcVipTime.value > 0 || AkMainViewModel.noExTime.value > 0)) {
                Column(
                    modifier = Modifier
                        .padding(top = 16.dp)
                        .padding(horizontal = 28.dp)
                        .fillMaxWidth(),
                    horizontalAlignment = Alignment.Start
                ) {
                    Row(
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = "总计时长",
                            color = Color(0xFF9CCBDB),
                            fontSize = 13.sp,
                            lineHeight = 19.sp,
                        )
                        // The weighted spacer pushes SwitchBtn to the right end of the row.
                        Spacer(modifier = Modifier.weight(1f))
                        SwitchBtn()
                    }

                    Row(
                        modifier = Modifier.padding(top = 8.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // allVipTime is split into whole hours and leftover minutes. For example,
                        // 5430 gives 5430 / 60 / 60 = 1 hour, and (5430 / 60) % 60 = 90 % 60 = 30
                        // minutes. The remaining 30 is not shown.
                        val hour =
                            AkMainViewModel.allVipTime.value / 60 / 60
                        Text(
                            text = hour.toString(),
                            color = Color(0xFF25E2FF),
                            fontSize = 32.sp,
                            lineHeight = 48.sp,
                        )
                        // The 2dp offset lowers the small unit label toward the baseline of the
                        // larger number beside it.
                        Text(
                            text = " 小时 ",
                            color = Color(0xFFDCE7FF),
                            fontSize = 14.sp,
                            lineHeight = 14.sp,
                            modifier = Modifier.offset(0.dp, 2.dp),
                            )
                        val min =
                            (AkMainViewModel.allVipTime.value / 60) % 60
                        Text(
                            text = min.toString(),
                            color = Color(0xFF25E2FF),
                            fontSize = 32.sp,
                            lineHeight = 48.sp,
                        )
                        // The weight lets the minute label take the rest of the row, which keeps
                        // the numbers left-aligned.
                        Text(
                            text = " 分",
                            color = Color(0xFFDCE7FF),
                            fontSize = 14.sp,
                            lineHeight = 14.sp,
                            modifier = Modifier
                                .offset(0.dp, 2.dp)
                                .weight(1f)
                        )
                    }
                }
                // The combined card passes true for both VipTimeItem arguments.
                TimeCardBox(
                    modifier = Modifier.padding(16.dp, 20.dp),
                ) {
                    VipTimeItem(
                        Modifier
                            .padding(16.dp),
                        true,
                        true
                    )
                }

            } else {
                // The first VipTimeItem argument follows whether mobileVipTime is positive. The
                // second argument is always true on this page.
                if (AkMainViewModel.mobileVipTime.value > 0) {
                    VipTimeItem(
                        Modifier
                            .padding(16.dp),
                        true,
                        true
                    )
                } else {
                    VipTimeItem(
                        Modifier
                            .padding(16.dp),
                        false,
                        true
                    )
                }
            }
        }
        // TimeHistoryTitleView receives the same state object that the list below reads.
        TimeHistoryTitleView(totalType)
        val insets = LocalWindowInsets.current
        // Only the bottom system bar inset is applied, so the last rows and the footer sit above
        // the navigation bar. The top gets a fixed 19dp instead.
        val insetPadding = rememberInsetsPaddingValues(
            insets.systemBars,
            applyTop = false,
            applyBottom = true,
            additionalTop = 19.dp
        )
        LazyColumn(
            contentPadding = insetPadding,
            verticalArrangement = Arrangement.spacedBy(23.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Everything in this item block reads totalType. When totalType changes, the list
            // switches to the other log list.
            val records = if (totalType.value != 0) addTimeLogList else usedLogList
            itemsIndexed(records) { _, info ->
                Column(
                    modifier = Modifier
                        .padding(start = 29.dp, end = 27.dp)
                        .background(
                            color = Color(color = 0xFF202945),
                            shape = RoundedCornerShape(5.dp)
                        )
                        .padding(12.dp)
                        .fillMaxWidth(),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        modifier = Modifier.fillMaxWidth()
                    ) {
                        // The record icon is cropped into a 16dp circle.
                        AsyncImage(
                            model = info.ext.ext_icon,
                            contentDescription = null,
                            contentScale = ContentScale.Crop,
                            modifier = Modifier
                                .size(16.dp)
                                .clip(CircleShape)
                        )
                        // Records of type 2 show a fixed label instead of the text from
                        // ext.ext_txt.
                        val title = if (info.type == 2) {
                            "系统赠送"
                        } else {
                            info.ext.ext_txt
                        }
                        // The title takes the remaining row width and is cut to one line with an
                        // ellipsis, so the time text on the right always stays visible.
                        Text(
                            text = title,
                            color = Color.White,
                            fontSize = 13.sp,
                            lineHeight = 19.sp,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                            modifier = Modifier
                                .fillMaxWidth()
                                .weight(1f)
                                .padding(start = 4.dp)
                        )
                        // Used-time records show use_time_str. Added-time records show their
                        // creation date.
                        val time =
                            if (totalType.value == 0) {
                                info.use_time_str
                            } else {
                                // replace removes every 日 in the creation date, not just the last
                                // one. Reversing before and after keeps the other characters in
                                // their original order.
                                info.created_at_str.reversed()
                                    .replace("日", "", ignoreCase = false)
                                    .reversed()
                            }
                        Text(
                            text = time,
                            color = Color(color = 0xFF9AADBF),
                            fontSize = 13.sp,
                            lineHeight = 19.sp,
                        )
                    }
                    Spacer(modifier = Modifier.height(9.dp))
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        modifier = Modifier.fillMaxWidth()
                    ) {
                        if (totalType.value == 0) {
                            Text(
                                text = "消耗",
                                color = Color(color = 0xFF7B8DAD),
                                fontSize = 11.sp,
                                lineHeight = 19.sp,
                            )
                            Text(
                                text = "${(info.use_amount_of_time?.div(3600))?.div(10f)} 小时",
                                color = Color(color = 0xFF01E6FF),
                                fontSize = 13.sp,
                                lineHeight = 19.sp,
                            )
                            Spacer(modifier = Modifier.size(23.dp))
                            // The box is turned 180 degrees, so the voucher mark image is drawn
                            // upside down. The count inside is turned back by another 180 degrees
                            // so its digits read upright.
                            Box(
                                contentAlignment = Alignment.CenterEnd,
                                modifier = Modifier.rotate(180f)
                            ) {
                                Image(
                                    painter = painterResource(id = R.drawable.voucher_mark),
                                    contentDescription = null,
                                    contentScale = ContentScale.Inside,
                                )
                                Text(
                                    text = info.vouchers.toString(),
                                    color = Color(color = 0xFF3A4E66),
                                    fontSize = 13.sp,
                                    modifier = Modifier
                                        .padding(end = 2.dp, bottom = 1.dp)
                                        .rotate(180f),
                                )
                            }

                            // The weighted spacer pushes the 详情 label to the right edge of the
                            // row.
                            Spacer(modifier = Modifier.weight(1f))
                            Text(
                                text = "详情",
                                color = Color(color = 0xFF01E6FF),
                                fontSize = 11.sp,
                                lineHeight = 19.sp,
                            )
                        } else {
                            Text(
                                text = "获取",
                                color = Color(color = 0xFF7B8DAD),
                                fontSize = 11.sp,
                                lineHeight = 19.sp,
                            )
                            Text(
                                text = "${(info.duration?.div(3600))?.div(10f)} 小时",
                                color = Color(color = 0xFF01E6FF),
                                fontSize = 13.sp,
                                lineHeight = 19.sp,
                            )
                            // The weighted spacer pushes the period text to the right edge of the
                            // row.
                            Spacer(modifier = Modifier.weight(1f))
                            Text(
                                text = info.period.toString(),
                                color = Color(color = 0xFF7B8DAD),
                                fontSize = 11.sp,
                                lineHeight = 19.sp,
                            )
                        }
                    }
                }
            }
            // The footer is added only when the selected list has entries, so an empty list shows
            // no footer text.
            item {
                if (totalType.value == 0) {
                    if (usedLogList.isNotEmpty()) {
                        Box(
                            contentAlignment = Alignment.TopCenter,
                            modifier = Modifier
                                .padding(bottom = 18.dp)
                                .fillMaxWidth()
                        ) {
                            Text(
                                text = "没有更多记录了",
                                color = Color(color = 0xFF9AADBF),
                                fontSize = 12.sp,
                                lineHeight = 19.sp,
                            )
                        }
                    }
                } else {
                    if (addTimeLogList.isNotEmpty()) {
                        Box(
                            contentAlignment = Alignment.TopCenter,
                            modifier = Modifier
                                .padding(bottom = 18.dp)
                                .fillMaxWidth()
                        ) {
                            Text(
                                text = "没有更多记录了",
                                color = Color(color = 0xFF9AADBF),
                                fontSize = 12.sp,
                                lineHeight = 19.sp,
                            )
                        }
                    }
                }

            }
        }
    }
}
