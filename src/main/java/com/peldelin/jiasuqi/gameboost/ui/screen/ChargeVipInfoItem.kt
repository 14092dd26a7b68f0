/*
 * Lays out one lazy-list row with the user's avatar, name and a card of remaining membership time,
 * all read from AkMainViewModel's shared state. The card text is an annotated string with up to
 * two lines, mobile first and all-platform second, each in hours when at least an hour remains and
 * otherwise in minutes. A tip icon appears only while total time is positive. Tapping it flips two
 * caller-owned MutableState flags to request a popup, clearing canShow so later taps do nothing
 * until the caller sets it again.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.peldelin.jiasuqi.gameboost.R
import com.peldelin.jiasuqi.gameboost.util.UserInfo
import com.peldelin.jiasuqi.gameboost.viewmodel.AkMainViewModel

@Composable
internal fun LazyItemScope.ChargeVipInfoItem(canShow: MutableState<Boolean>,showPopup: MutableState<Boolean>) {
    Row(verticalAlignment = Alignment.CenterVertically,modifier = Modifier
        .padding(horizontal = 16.dp, vertical = 0.dp)
    ) {
        // Avatar variant follows UserInfo.isVip, independent of the remaining-time values below.
        Image(
            painter = painterResource(if (UserInfo.isVip) R.mipmap.ic_usercenter_head_vip else R.mipmap.ic_usercenter_head),
            contentDescription = "",
            modifier = Modifier.size(60.dp),
            contentScale = ContentScale.Crop
        )
        // weight(1F) lets the name take the leftover width, pushing the time card to the row's
        // end.
        Text(
            text = AkMainViewModel.userName.value,
            modifier = Modifier
                .padding(start = 12.dp,end = 0.dp,top = 0.dp,bottom = 0.dp)
                .weight(1F),
            color = Color.White,
            fontSize = 15.sp,
            fontWeight = FontWeight.Bold
        )
        // Time values are treated as seconds and divided with integer truncation: 5400 gives
        // 5400/3600 = 1, shown as hours; 7199 also shows 1; 1800 gives 0 hours, so (1800/60)%60 =
        // 30 minutes.
        val ts = buildAnnotatedString {
            // allVipTime gates the whole text; at zero or below only the fallback line is shown.
            // If it is positive while both per-platform values are zero, the string stays empty.
            if (AkMainViewModel.allVipTime.value > 0) {
                if (AkMainViewModel.mobileVipTime.value > 0) {
                    append("移动端剩余：")
                    // Only the number gets 12sp, standing out against the 10sp base size set on
                    // the Text below.
                    withStyle(style = SpanStyle(fontSize = 12.sp)){
                        if (AkMainViewModel.mobileVipTime.value/ 3600 > 0) {
                            append("${AkMainViewModel.mobileVipTime.value / 3600}")
                        } else {
                            append("${(AkMainViewModel.mobileVipTime.value / 60) % 60}")
                        }
                    }
                    // The unit uses the same hour test as the number above, so value and unit
                    // always agree.
                    if (AkMainViewModel.mobileVipTime.value/ 3600 > 0) {
                        append("小时")
                    } else {
                        append("分")
                    }
                }
                // The line break is added only when both lines will be written, so a single line
                // has no trailing break.
                if (AkMainViewModel.allPcVipTime.value > 0 && AkMainViewModel.mobileVipTime.value > 0)
                    append("\n")
                if (AkMainViewModel.allPcVipTime.value > 0) {
                    append("全平台剩余：")
                    withStyle(style = SpanStyle(fontSize = 12.sp)){
                        if (AkMainViewModel.allPcVipTime.value/ 3600 > 0) {
                            append("${AkMainViewModel.allPcVipTime.value / 3600}")
                        } else {
                            // Under an hour, seconds below 60 truncate to 0 minutes; for example
                            // 59 is shown as 0.
                            append("${(AkMainViewModel.allPcVipTime.value / 60) % 60}")
                        }
                    }
                    if (AkMainViewModel.allPcVipTime.value/ 3600 > 0) {
                        append("小时")
                    } else {
                        append("分")
                    }
                }
            } else {
                append("暂时无时长")
            }
        }
        Row(
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier
                .background(
                    color = Color(0xFF182429),
                    shape = RoundedCornerShape(16.dp)
                )
                .padding(
                    horizontal = 16.dp,
                    vertical = 12.dp
                )
        ) {
            // lineHeight of 20sp spaces the two lines when both platforms have time left.
            Text(
                text = ts,
                modifier = Modifier,
                color = Color(0xFF84A3B4),
                fontSize = 10.sp,
                textAlign = TextAlign.Start,
                lineHeight = 20.sp
            )
            // Same condition as the text builder, so the icon never appears next to the fallback
            // line.
            if (AkMainViewModel.allVipTime.value > 0) {
                Image(
                    painter = painterResource(id =R.mipmap.ic_charge_time_tips ),
                    contentDescription = "",
                    modifier = Modifier
                        .padding(start = 8.dp, end = 0.dp, top = 0.dp, bottom = 0.dp)
                        .size(16.dp)
                        .clickable {
                            // Only a tap made while canShow is true opens the popup; clearing
                            // canShow first keeps repeated taps from setting showPopup again.
                            if (canShow.value) {
                                canShow.value = false
                                showPopup.value = true
                                return@clickable
                            }
                        }
                )
            }
        }
    }
}
