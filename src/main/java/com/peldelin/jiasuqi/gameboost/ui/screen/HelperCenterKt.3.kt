package com.peldelin.jiasuqi.gameboost.ui.screen

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.peldelin.jiasuqi.gameboost.ui.home.SwitchBtn
import com.peldelin.jiasuqi.gameboost.util.UserInfo
import com.peldelin.jiasuqi.gameboost.util.transToTimeStampXiegang
import com.peldelin.jiasuqi.gameboost.util.transToTimeStampXiegangNoHMS
import com.peldelin.jiasuqi.gameboost.viewmodel.AkMainViewModel
import com.blankj.utilcode.util.TimeUtils

/**
 * Shows the mobile or all-platform time item: a title with a status tag, the expiry text and the
 * remaining time, plus an optional switch. All status and time values come from AkMainViewModel;
 * isMobile picks which expiry fields are shown.
 */
@Composable
fun VipTimeItem(
    modifier: Modifier = Modifier,
    isMobile: Boolean = false,
    showSwitch: Boolean = false
) {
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
                        // Tag rules: the mobile item in MOBILE status shows "使用中". Otherwise a tag
                        // appears only while PC acceleration is running. It reads "优先使用" in PC
                        // status and "使用中" in any other status. Neither item gets a tag when PC
                        // acceleration is off, unless the mobile item is in MOBILE status.
                        if (AkMainViewModel.isPcAccing.value) {
                            // PC端正在使用中
                            if (AkMainViewModel.vipTimeStatus.value == UserInfo.AccTimeStatus.PC) {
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
                        // The weighted spacer takes the row's leftover width and pushes the switch
                        // to the end.
                        Spacer(Modifier.weight(1f))
                        // SwitchBtn
                        SwitchBtn()
                    }
                }


                // 到期时间文本
                // 如果剩余时间大于 24小时 那么不显示时分秒，否则显示时分秒
                val mobileExpireTime =
                    if ((AkMainViewModel.currentUserInfo.value?.expired_mobile_seconds ?: 0L) > 3600 * 24) {
                        // The cutoff is 3600 * 24 = 86400 seconds. With more than a day left (for
                        // example 90000) only the date is shown; with 86400 or less the time of
                        // day is shown too. A missing user or missing seconds count as 0, so they
                        // fall into the full-time branch.
                        transToTimeStampXiegangNoHMS(
                            TimeUtils.string2Date(AkMainViewModel.currentUserInfo.value?.expired_mobile_time).time
                        )
                    } else {
                        transToTimeStampXiegang(
                            TimeUtils.string2Date(AkMainViewModel.currentUserInfo.value?.expired_mobile_time).time
                        )
                    }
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
                // Both expiry strings are built on every call, even though only one is used,
                // depending on isMobile.
                val expireTimeText =
                    if (isMobile) {
                        mobileExpireTime + "到期"
                    } else if (AkMainViewModel.noExTime.value > 0L) {
                        // The PC line adds the hours in pcVipTime only when noExTime is positive.
                        // The hours are pcVipTime / 3600, so 7200 is shown as 2.
                        pcExpireTime + "到期" + AkMainViewModel.pcVipTime.value / 3600 + "小时"
                    } else {
                        pcExpireTime + "到期"
                    }
                // With the switch shown, the right end of the title row is taken by the switch, so
                // the remaining time moves into this column above the expiry text.
                if (showSwitch) {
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
                Spacer(Modifier.weight(1f))
                LeftTime(isMobile)
            }
        }

        // 桌面端提示框
        if (AkMainViewModel.isPcAccing.value) {
            // The PC notice ignores isMobile. Every item shows it while PC acceleration runs in PC
            // status, matching the "优先使用" tag condition above.
            if (AkMainViewModel.vipTimeStatus.value == UserInfo.AccTimeStatus.PC) {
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
