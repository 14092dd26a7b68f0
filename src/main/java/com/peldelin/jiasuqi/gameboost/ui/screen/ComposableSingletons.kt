/*
 * Holds prebuilt composable lambdas as singleton fields, grouped into nested objects by the screen
 * that uses them: accelerate, activity center, charge and common views. Each field is built once,
 * so a caller can pass the same instance to a composable slot instead of creating a new lambda on
 * each recomposition. Most entries are fixed spacers or empty bodies. The charge tooltip reads
 * several AkMainViewModel values each time it composes and formats them into text.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.peldelin.jiasuqi.gameboost.R
import com.peldelin.jiasuqi.gameboost.ui.theme.Colors
import com.peldelin.jiasuqi.gameboost.viewmodel.AkMainViewModel
import kotlin.math.ceil

object ComposableLambdas {
    object AccelerateKt {
        /**
         * Fills an animated-visibility slot with the speed chart, passing a bare Modifier so the
         * chart adds no size or padding of its own.
         */
        internal val lambda_1: @Composable AnimatedVisibilityScope.() -> Unit = {
            SpeedChart(Modifier)
        }
        /**
         * Empty row content, for a slot that must be filled but should show nothing.
         */
        internal val lambda_2: @Composable RowScope.() -> Unit = {}
    }

    object ActivityCenterKt {
        /**
         * A list item that only adds 24dp of vertical gap.
         */
        internal val lambda_1: @Composable LazyItemScope.() -> Unit = {
            Spacer(Modifier.height(24.dp))
        }
    }

    object ChargeKt {
        /**
         * Empty list-item bodies, so these items take up no visible space.
         */
        internal val lambda_1: @Composable LazyItemScope.() -> Unit = {}
        internal val lambda_2: @Composable LazyItemScope.() -> Unit = {}

        // Tooltip describing the remaining mobile and all-platform VIP time
        internal val lambda_3: @Composable () -> Unit = {
            Column(horizontalAlignment = Alignment.End) {
                // Small 17x7dp pointer image above the bubble; the column is end-aligned and this
                // image is inset 30dp from the end.
                Image(
                    painter = painterResource(R.mipmap.ic_charge_tip_top),
                    contentDescription = "",
                    modifier = Modifier.padding(end = 30.dp).size(17.dp, 7.dp)
                )
                val builder = AnnotatedString.Builder()
                // allVipTime gates everything. If it is positive but neither the mobile nor the
                // all-platform value is positive, no branch appends anything and the bubble is
                // empty.
                if (AkMainViewModel.allVipTime.value > 0L) {
                    if (AkMainViewModel.mobileVipTime.value > 0L) {
                        // Expiry seconds are turned into whole days by rounding up, so 90000
                        // seconds (about 1.04 days) shows as 2. A missing user info counts as 0
                        // days.
                        val days = ceil((AkMainViewModel.currentUserInfo.value?.expired_mobile_seconds ?: 0L) / 86400f).toInt()
                        builder.append("移动端时长：")
                        // The value is split as if it were seconds: 5400 gives 1 hour, and 5400 /
                        // 60 % 60 gives 30 minutes.
                        builder.append((AkMainViewModel.mobileVipTime.value / 3600).toString())
                        builder.append("小时")
                        builder.append((AkMainViewModel.mobileVipTime.value / 60 % 60).toString())
                        builder.append("分")
                        builder.append(" " + days + "天后到期")
                    }
                    // The line break is added only when both sections will be printed, so a single
                    // section never ends with a newline.
                    if (AkMainViewModel.allPcVipTime.value > 0L && AkMainViewModel.mobileVipTime.value > 0L) {
                        builder.append("\n")
                    }
                    if (AkMainViewModel.allPcVipTime.value > 0L) {
                        val days = ceil((AkMainViewModel.currentUserInfo.value?.expired_pc_seconds ?: 0L) / 86400f).toInt()
                        builder.append("全平台时长：")
                        builder.append((AkMainViewModel.allPcVipTime.value / 3600).toString())
                        builder.append("小时")
                        builder.append((AkMainViewModel.allPcVipTime.value / 60 % 60).toString())
                        builder.append("分")
                        // The expiry suffix appears only when whole days remain and pcVipTime is
                        // positive. When noExTime is positive, the pcVipTime hours are also
                        // appended after the suffix.
                        if (days > 0 && AkMainViewModel.pcVipTime.value > 0L) {
                            if (AkMainViewModel.noExTime.value <= 0L) {
                                builder.append(" " + days + "天后到期")
                            } else {
                                builder.append(" " + days + "天后到期")
                                builder.append((AkMainViewModel.pcVipTime.value / 3600).toString())
                                builder.append("小时")
                            }
                        }
                    }
                } else {
                    // Shown only when allVipTime is zero or negative, even if the separate mobile
                    // or PC values are positive.
                    builder.append("暂时无时长")
                }
                // The outer end padding comes before background, so the bubble sits 6dp in from
                // the edge. The 12dp padding comes after it, so it spaces the text inside the
                // bubble.
                Text(
                    text = builder.toAnnotatedString(),
                    modifier = Modifier
                        .padding(end = 6.dp)
                        .background(Color(0xFF3F6373), RoundedCornerShape(6.dp))
                        .padding(12.dp),
                    color = Color(0xFFDCE6FF),
                    fontSize = 12.sp,
                    lineHeight = 18.sp
                )
            }
        }

        /**
         * A list item that only adds 28dp of vertical gap.
         */
        internal val lambda_4: @Composable LazyItemScope.() -> Unit = {
            Spacer(Modifier.height(28.dp))
        }
    }

    object CommonViewKt {
        // Decoration box showing a placeholder while the real-name input is empty
        internal val lambda_1: @Composable (innerTextField: @Composable () -> Unit) -> Unit = { innerTextField ->
            if (inputRealName.value.isEmpty()) {
                // The placeholder is drawn before innerTextField, so the field's own text draws on
                // top of it. The placeholder disappears as soon as inputRealName is not empty.
                Text(
                    "姓名",
                    color = Colors.text_gray,
                    textAlign = TextAlign.Center,
                    style = TextStyle(fontSize = 16.sp)
                )
            }
            innerTextField()
        }
    }
}
