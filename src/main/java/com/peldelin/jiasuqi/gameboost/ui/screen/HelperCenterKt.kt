/*
 * Renders two help-center and account-time pieces in Compose: an expandable question row, and a
 * usage-history page built on a card that describes a block of VIP time. The history page gets its
 * logs from a UserCenterViewModel obtained through viewModel(). It reads time totals, the
 * acceleration flag, the status and the user's expiry fields from AkMainViewModel, which
 * VipTimeItem reads as well. From the mobile, PC and extra time values, useHisPage picks which
 * VipTimeItem layout to show, then lists either used or added time logs according to a selector
 * state that it shares with its child composables. Logs are fetched once, in a LaunchedEffect, and
 * only when the lists are still empty.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

import androidx.compose.animation.core.SpringSpec
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.peldelin.jiasuqi.gameboost.R
import com.peldelin.jiasuqi.gameboost.mode.CommonProblemData
import com.peldelin.jiasuqi.gameboost.ui.theme.Colors
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextOverflow
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.AsyncImage
import com.peldelin.jiasuqi.gameboost.ui.AppBar
import com.peldelin.jiasuqi.gameboost.ui.home.SwitchBtn
import com.peldelin.jiasuqi.gameboost.viewmodel.AkMainViewModel
import com.peldelin.jiasuqi.gameboost.viewmodel.UserCenterViewModel
import com.google.accompanist.insets.LocalWindowInsets
import com.google.accompanist.insets.rememberInsetsPaddingValues
import androidx.compose.foundation.border
import com.peldelin.jiasuqi.gameboost.util.UserInfo
import com.peldelin.jiasuqi.gameboost.util.transToTimeStampXiegang
import com.peldelin.jiasuqi.gameboost.util.transToTimeStampXiegangNoHMS
import com.blankj.utilcode.util.TimeUtils

// Expandable row that shows one help-center question; tapping it toggles the answer
// and rotates the arrow.
@Composable
fun HCDetailListItem(data: CommonProblemData.Problem){
    // Open/closed flag for this row, remembered so it survives recomposition; it starts collapsed,
    // so the answer is hidden and the arrow is unrotated.
    val expandState = remember { mutableStateOf(false) }
    // Drives the arrow angle from 0 to 90 degrees when expanded and back when collapsed; the low
    // spring stiffness of 100 makes the turn visibly slow rather than instant.
    val expandAngle = animateFloatAsState(if(expandState.value) 90f else 0f,
        SpringSpec(stiffness = 100f))
    // A remembered interaction source paired with a null indication below, so the whole row is
    // tappable without a ripple or highlight effect.
    val clickSource = remember { MutableInteractionSource() }
    Box(modifier = Modifier
        .padding(horizontal = 16.dp)
        .fillMaxWidth()
        .clickable(
            interactionSource = clickSource,
            indication = null,
        ) {
            // Each tap flips the flag; both the arrow angle and whether the answer is composed
            // follow from this single value.
            expandState.value = !expandState.value
        }, contentAlignment = Alignment.Center,
    ){
        Column(modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start) {
            Row(modifier = Modifier.offset(x = 0.dp, y = 2.dp),
                horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
                // The title gets a fixed 288 dp width, so long titles wrap inside that width
                // instead of pushing the arrow off the row; a null title is printed through
                // toString().
                Text(data.title.toString(), modifier = Modifier.padding(vertical = 15.dp)
                    .width(288.dp), style = TextStyle(color = Colors.white, fontSize = 17.sp,
                    fontWeight = FontWeight.Bold))
                // Takes whatever width is left after the fixed title, pushing the arrow image to
                // the right edge of the row.
                Spacer(modifier = Modifier.weight(1f))
                // The arrow is shifted down 12 dp to line up with the padded title text, and it is
                // rotated by the animated angle, so it points sideways when collapsed and turns a
                // quarter when expanded.
                Image(painter = painterResource(R.mipmap.ic_arrow_right), contentDescription = "", modifier = Modifier
                    .size(30.dp).offset(x = 0.dp, y = 12.dp).rotate(expandAngle.value),
                    contentScale = ContentScale.Crop)
            }
            // The answer is composed only while expanded, so collapsing removes it from the layout
            // entirely instead of hiding it.
            if(expandState.value){
                // A missing article becomes an empty string, so an expanded row with no answer
                // shows only the padding.
                HtmlText(html = data.article?:"", modifier = Modifier.padding(start = 0.dp, top =
                16.dp, end = 0.dp, bottom = 20.dp))
            }
        }
        // Colour of the dashed separator drawn under every row.
        val dashPaintColor = Color(0xFF42535C)
        // The canvas only fills the width and has no height of its own; aligned to the bottom of
        // the Box, its top edge sits on the row's bottom edge, which is where the line is drawn.
        Canvas(modifier = Modifier
            .align(Alignment.BottomCenter)
            .fillMaxWidth()) {
            // Draws a 0.5 dp line, converted to pixels, across the full width at y = 0, dashed 5
            // px on and 5 px off with a phase of 5.
            drawLine(color = dashPaintColor,
                Offset(0f, 0f), Offset(size.width, 0f), 0.5.dp.toPx(),
                pathEffect = PathEffect.dashPathEffect(floatArrayOf(5f, 5f), 5f))
        }
    }
}

// Usage-history page: reads the viewmodel state, shows the remaining time summary,
// and lists the used and added time logs.
@Composable
fun useHisPage() {
    // The viewmodel is looked up by class, so it is the instance scoped to the current
    // ViewModelStoreOwner; this lets already-loaded lists outlive the composable.
    val mainViewModel: UserCenterViewModel =
        viewModel(UserCenterViewModel::class.java)
    // Both log lists are collected as Compose state, so the list below recomposes when the
    // viewmodel publishes new values.
    val usedLogList = mainViewModel.usedLogList.collectAsState().value
    val addTimeLogList = mainViewModel.addTimeLogList.collectAsState().value
    val navController = LocalNavController.current
    // Product list used only to find the cheapest price quoted in the no-time card.
    val productData = productList.collectAsState().value
    // Keyed on Unit, this runs once per entry into composition; the empty checks skip network
    // loads when the viewmodel already holds data, for example when navigating back to this page.
    LaunchedEffect(Unit) {
        if (mainViewModel.usedLogList.value.isEmpty()) {
            mainViewModel.getUsedListLog()
        }
        if (mainViewModel.addTimeLogList.value.isEmpty()) {
            mainViewModel.getAddTimeListLog()
        }
    }
    val scope = rememberCoroutineScope()
    // Selects which history list is shown: 0 means used-time logs, any other value means
    // added-time logs; the same state object is handed to the title view and every row.
    val totalType = remember { mutableStateOf(0) }
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Colors.accMainBgColor),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        AppBar("时长记录")
        // A total of zero or below shows the card with the recharge button instead of any time
        // breakdown.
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
                        // Picks the product whose product_desc parses to the smallest number, but
                        // shows its original string: descriptions "0.50" and "0.2" give "0.2". An
                        // empty product list gives the fallback "0.01".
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
                    Image(
                        painter = painterResource(R.mipmap.ic_charge_btn_his),
                        contentDescription = "",
                        contentScale = ContentScale.FillBounds,
                        modifier = Modifier
                            .size(86.dp, 32.dp)
                            .clickable {
                                // launchSingleTop keeps repeated taps from stacking several charge
                                // screens on the back stack.
                                navController.navigate("charge") {
                                    launchSingleTop = true
                                }
                            }
                    )
                }

            }
        } else {
            // The summary with the combined total is shown only when mobile time exists together
            // with PC or extra time; for example, mobile 3600 with PC 0 and extra 0 falls through
            // to the single mobile card below.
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
                        Spacer(modifier = Modifier.weight(1f))
                        SwitchBtn()
                    }

                    Row(
                        modifier = Modifier.padding(top = 8.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The total is treated as seconds: with whole-number seconds, 5400 gives 1
                        // hour here and (5400 / 60) % 60 = 30 minutes below.
                        val hour =
                            AkMainViewModel.allVipTime.value / 60 / 60
                        Text(
                            text = hour.toString(),
                            color = Color(0xFF25E2FF),
                            fontSize = 32.sp,
                            lineHeight = 48.sp,
                        )
                        Text(
                            text = " 小时 ",
                            color = Color(0xFFDCE7FF),
                            fontSize = 14.sp,
                            lineHeight = 14.sp,
                            modifier = Modifier.offset(0.dp, 2.dp),
                            )
                        // Minutes left over after whole hours, always in 0..59 for a non-negative
                        // whole-number total.
                        val min =
                            (AkMainViewModel.allVipTime.value / 60) % 60
                        Text(
                            text = min.toString(),
                            color = Color(0xFF25E2FF),
                            fontSize = 32.sp,
                            lineHeight = 48.sp,
                        )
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
                // In the combined case the card is always the mobile one with its switch, placed
                // under the total.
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
                // With only one kind of time, the card shows mobile time if there is any,
                // otherwise the all-platform time; both variants pass showSwitch as true.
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
        // Receives the selector state, so it shares the used/added choice with the list below.
        TimeHistoryTitleView(totalType)
        val insets = LocalWindowInsets.current
        // Pads the list bottom by the system-bar inset so the last row clears the navigation bar;
        // the top inset is not applied, and only a fixed 19 dp is added there.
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
            // Recomputed on every recomposition of the list, so changing totalType swaps the data
            // source immediately.
            val records = if (totalType.value != 0) addTimeLogList else usedLogList
            // Only the index is used; UseHisItemContent receives both full lists and the selector,
            // and the function it returns is invoked with this item scope and the index.
            itemsIndexed(records) { index, _ ->
                UseHisItemContent(records, totalType, usedLogList, addTimeLogList, mainViewModel)(this, index)
            }
            // A trailing item that shows the end-of-list text only when the selected list has
            // entries, so an empty history ends with nothing.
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

/**
 * Card body for one block of VIP time. isMobile selects the mobile or all-platform title and the
 * expiry fields used. showSwitch moves the remaining-time view: when true, the switch sits at the
 * end of the title row and LeftTime goes under the title; when false, LeftTime sits at the right
 * edge of the row. The status badge and PC hint come from AkMainViewModel state.
 */
@Composable
fun VipTimeItem(
    modifier: Modifier = Modifier,
    isMobile: Boolean = false,
    showSwitch: Boolean = false
) {
    // The caller's modifier is extended with fillMaxWidth, so padding passed in applies around the
    // whole card.
    Column(
        modifier = modifier
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // 标题行
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column(
                verticalArrangement = Arrangement.spacedBy(6.dp),
                horizontalAlignment = Alignment.Start
            ) {
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // 平台标题
                    Text(
                        text = if (isMobile) "移动端时长" else "全平台时长",
                        color = Color(0xFFF1F3FF),
                        fontSize = 15.sp,
                        lineHeight = 22.5.sp,
                        fontWeight = FontWeight.Bold
                    )
                    // 使用状态标签
                    if (isMobile && AkMainViewModel.vipTimeStatus.value == UserInfo.AccTimeStatus.MOBILE) {
                        // Badge shown on the mobile card only while the status is MOBILE.
                        Box(
                            modifier = Modifier
                                .padding(start = 4.dp)
                                .height(19.dp)
                                .background(
                                    color = Color(0x1A25E2FF),
                                    shape = RoundedCornerShape(4.dp)
                                )
                                .border(
                                    width = 1.dp, color = Color(0x3325E2FF),
                                    shape = RoundedCornerShape(4.dp)
                                )
                                .padding(horizontal = 6.5.dp),
                            contentAlignment = Alignment.Center
                        ) {
                            Text(
                                text = "使用中",
                                color = Color(0xFF25E2FF),
                                fontSize = 10.sp,
                                lineHeight = 10.sp,
                            )
                        }
                    } else {
                        // Reached for the all-platform card, and also for the mobile card whenever
                        // the status is not MOBILE; without PC acceleration no badge is shown at
                        // all.
                        if (AkMainViewModel.isPcAccing.value) {
                            // PC端正在使用中
                            if (AkMainViewModel.vipTimeStatus.value == UserInfo.AccTimeStatus.PC) {
                                // While PC is accelerating and the status is PC, the badge text
                                // differs; for example, the mobile card with status PC and PC
                                // accelerating gets this badge rather than the in-use one.
                                Box(
                                    modifier = Modifier
                                        .padding(start = 4.dp)
                                        .height(19.dp)
                                        .background(
                                            color = Color(0x1A25E2FF),
                                            shape = RoundedCornerShape(4.dp)
                                        )
                                        .border(
                                            width = 1.dp, color = Color(0x3325E2FF),
                                            shape = RoundedCornerShape(4.dp)
                                        )
                                        .padding(horizontal = 6.5.dp),
                                    contentAlignment = Alignment.Center
                                ) {
                                    Text(
                                        text = "优先使用",
                                        color = Color(0xFF25E2FF),
                                        fontSize = 10.sp,
                                        lineHeight = 10.sp,
                                    )
                                }
                            } else {
                                // PC accelerating with any status other than PC, or other than
                                // MOBILE on a mobile card, shows the in-use text.
                                Box(
                                    modifier = Modifier
                                        .padding(start = 4.dp)
                                        .height(19.dp)
                                        .background(
                                            color = Color(0x1A25E2FF),
                                            shape = RoundedCornerShape(4.dp)
                                        )
                                        .border(
                                            width = 1.dp, color = Color(0x3325E2FF),
                                            shape = RoundedCornerShape(4.dp)
                                        )
                                        .padding(horizontal = 6.5.dp),
                                    contentAlignment = Alignment.Center
                                ) {
                                    Text(
                                        text = "使用中",
                                        color = Color(0xFF25E2FF),
                                        fontSize = 10.sp,
                                        lineHeight = 10.sp,
                                    )
                                }
                            }
                        }
                    }

                    if (showSwitch) {
                        // Pushes the switch to the far end of the title row.
                        Spacer(Modifier.weight(1f))
                        // SwitchBtn
                        SwitchBtn()
                    }
                }


                // 到期时间文本
                // 如果剩余时间大于 24小时 那么不显示时分秒，否则显示时分秒
                val mobileExpireTime =
                    if ((AkMainViewModel.currentUserInfo.value?.expired_mobile_seconds ?: 0L) > 3600 * 24) {
                        // The threshold is 3600 * 24 = 86400 seconds: 90000 remaining takes this
                        // branch, while exactly 86400, or a missing user or field treated as 0,
                        // takes the other.
                        transToTimeStampXiegangNoHMS(
                            TimeUtils.string2Date(AkMainViewModel.currentUserInfo.value?.expired_mobile_time).time
                        )
                    } else {
                        // Used for one day or less remaining, and when the user info or seconds
                        // field is null.
                        transToTimeStampXiegang(
                            TimeUtils.string2Date(AkMainViewModel.currentUserInfo.value?.expired_mobile_time).time
                        )
                    }
                // Same rule as the mobile value but driven by the PC seconds and PC expiry string;
                // both values are computed whatever isMobile is.
                val pcExpireTime =
                    if ((AkMainViewModel.currentUserInfo.value?.expired_pc_seconds ?: 0L) > 3600 * 24) {
                        transToTimeStampXiegangNoHMS(
                            TimeUtils.string2Date(AkMainViewModel.currentUserInfo.value?.expired_pc_time).time
                        )
                    } else {
                        transToTimeStampXiegang(
                            TimeUtils.string2Date(AkMainViewModel.currentUserInfo.value?.expired_pc_time).time
                        )
                    }
                // The mobile card uses the mobile expiry; the all-platform card uses the PC
                // expiry, and adds PC hours when extra time is positive: pcVipTime 7200 appends 2
                // before the hour unit.
                val expireTimeText =
                    if (isMobile) {
                        mobileExpireTime + "到期"
                    } else if (AkMainViewModel.noExTime.value > 0L) {
                        // Hours come from dividing pcVipTime by 3600, so any part of an hour is
                        // dropped in the whole-number case.
                        pcExpireTime + "到期" + AkMainViewModel.pcVipTime.value / 3600 + "小时"
                    } else {
                        pcExpireTime + "到期"
                    }
                if (showSwitch) {
                    // In switch mode the remaining time sits between the title row and the expiry
                    // line.
                    LeftTime(isMobile)
                }

                Text(
                    text = expireTimeText,
                    modifier = Modifier,
                    color = Color(0xFF9CCBDB),
                    fontSize = 11.sp,
                    lineHeight = 13.sp
                )
            }

            // 剩余时间
            if (!showSwitch) {
                // Without the switch, the spacer pushes the remaining time to the right of the
                // title column.
                Spacer(Modifier.weight(1f))
                LeftTime(isMobile)
            }
        }

        // 桌面端提示框
        if (AkMainViewModel.isPcAccing.value) {
            // The hint does not depend on isMobile: it appears under either card while PC
            // acceleration is on and the status is PC.
            if (AkMainViewModel.vipTimeStatus.value == UserInfo.AccTimeStatus.PC) {
                // A full-width tinted box with rounded corners, separated from the rows above by 6
                // dp.
                Box(
                    modifier = Modifier
                        .padding(top = 6.dp)
                        .fillMaxWidth()
                        .background(
                            color = Color(0x1A25E2FF),
                            shape = RoundedCornerShape(8.dp)
                        )
                        .padding(10.dp),
                    contentAlignment = Alignment.Center
                ) {
                    // The hint text is fixed, with no values filled in from state.
                    Text(
                        text = "电脑端正在使用中，将会双倍计时，如需关闭PC计时请到PC端/公众号",
                        modifier = Modifier,
                        color = Color(0xFF9CCBDB),
                        fontSize = 10.sp,
                        lineHeight = 16.sp
                    )
                }
            }
        }
    }

}
