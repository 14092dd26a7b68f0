/*
 * Builds a screen for choosing a daily auto-stop time with three wheel columns: morning or
 * afternoon, hour and minute. On a tap of the save button, the three selected indexes become a
 * time string, which goes to AkMainViewModel.setAutoStop. A confirmation dialog shows while
 * viewModel.showAutoStopDialog is true. The dialog reads the time it displays from
 * AkMainViewModel.autoBtnState rather than from this screen's selection. The selector states and
 * the value lists are matched by position, so entry i of one always pairs with entry i of the
 * other.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.peldelin.jiasuqi.gameboost.R
import com.peldelin.jiasuqi.gameboost.ui.dialog.Dialog
import com.peldelin.jiasuqi.gameboost.ui.theme.Colors
import com.peldelin.jiasuqi.gameboost.util.ValueSelectState
import com.peldelin.jiasuqi.gameboost.util.ValuesSelector
import com.peldelin.jiasuqi.gameboost.viewmodel.AkMainViewModel

@Composable
fun setAutoStopTimePage() {
    val viewModel = viewModel<AkMainViewModel>()
    // Each state holds the chosen index of one column. They are remembered, so the wheel positions
    // survive recomposition.
    val selector = remember {
        listOf(
            ValueSelectState(),
            ValueSelectState(),
            ValueSelectState()
        )
    }
    // These are plain locals, reset on each recomposition, and they are only written and read
    // inside the click handler below.
    var isAM = true
    var chooseTime = ""
    // Column 0 is the half of the day, column 1 holds the hours "00" to "11", and column 2 holds
    // the minutes "00" to "59". The order must match selector, because index 0 of selector drives
    // list[0], and so on.
    val list = remember {
        listOf(
            ArrayList<String>().apply {
                add("上午")
                add("下午")
            },
            ArrayList<String>().apply {
                // Values below 10 get a leading zero, so every hour label has two characters.
                repeat(12) {
                    if (it < 10) {
                        add("0$it")
                    } else {
                        add("$it")
                    }
                }
            },
            ArrayList<String>().apply {
                // Minutes use the same zero padding, so the saved minute part always has two
                // digits.
                repeat(60) {
                    if (it < 10) {
                        add("0$it")
                    } else {
                        add("$it")
                    }
                }
            }
        )
    }
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(700.dp)
            .background(Colors.black2c3c44),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = "编辑时间",
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 40.dp, top = 26.dp),
                style = TextStyle(
                    color = Colors.text_gray,
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Bold
                ),
            )
            Spacer(modifier = Modifier.height(12.dp))
            // Both lists are passed in the same order, which keeps each selector state tied to its
            // value column.
            chooseTimeView(selector, list)
            Box(
                modifier = Modifier
                    .padding(top = 30.dp)
                    .height(52.dp)
                    .width(310.dp)
                    .background(Color(0xFF465E6B), RoundedCornerShape(50.dp))
                    .clickable {
                        // Index 0 of the first column is the morning entry, and any other index
                        // counts as afternoon.
                        isAM = selector[0].selectIndex == 0
                        // Afternoon hours are stored in 24-hour form
                        chooseTime = (if (isAM) {
                            // Morning keeps the padded label as is. Selector indexes (0, 3, 5)
                            // give "03:05", and (1, 3, 5) give "15:05". An afternoon "00" becomes
                            // "12", so (1, 0, 0) gives "12:00".
                            list[1][selector[1].selectIndex]
                        } else {
                            "${list[1][selector[1].selectIndex].toInt() + 12}"
                        }) + ":${list[2][selector[2].selectIndex]}"
                        // The time string is the only value built here. The second argument is
                        // always 0.
                        viewModel.setAutoStop(chooseTime, 0)
                    },
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = "存储",
                    style = TextStyle(
                        color = Colors.blue2,
                        fontSize = 20.sp,
                        fontWeight = FontWeight.Bold
                    )
                )
            }
        }
        // The dialog sits inside the outer Box after the Column, so it is part of this screen's
        // composition.
        startAutoStopBtnTips(viewModel.showAutoStopDialog)
    }
}

/**
 * Visibility is controlled through the shared MutableState that is passed in, so whoever owns that
 * state decides when the dialog opens.
 */
@Composable
fun startAutoStopBtnTips(show: MutableState<Boolean>) {
    Dialog.CommonDialog(show) {
        setIcon(R.mipmap.ic_dialog_auto_stop)
        setColorfulTitle(buildAnnotatedString {
            withStyle(SpanStyle(Colors.white)) {
                append("您已成功开启定时断开计费功能 将在每天")
            }
            withStyle(SpanStyle(Colors.blue2)) {
                // The highlighted time comes from the view model's autoBtnState, not from this
                // screen's local chooseTime.
                append(AkMainViewModel.autoBtnState.value)
            }
            withStyle(SpanStyle(Colors.white)) {
                append("停止计费并断开加速")
            }
        })
        setPosBtnText("确认")
        setPosBtnClick {
        }
        setNegBtnText("")
        setNegBtnClick {
        }
    }
}

/**
 * This wrapper only forwards both lists to ValuesSelector, which renders one column for each pair.
 */
@Composable
private fun chooseTimeView(
    selector: List<ValueSelectState>,
    list: List<ArrayList<String>>
) {
    ValuesSelector(
        selectorsState = selector,
        selectorValues = list,
    )
}
