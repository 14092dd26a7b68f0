/*
 * Renders the activation-code redemption screen: a single-line input, an error line, fixed rules
 * text, a redeem button and a success dialog. All screen state lives in four remembered
 * MutableState holders. The button hands the holders themselves to AkMainViewModel.codeExchange
 * instead of their current values. exchangeSuccessDialog, composed last inside the outer Box,
 * reads the success flag and text and shows a Dialog while the flag is true.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.lifecycle.viewmodel.compose.viewModel

import com.peldelin.jiasuqi.gameboost.R
import com.peldelin.jiasuqi.gameboost.ui.AppBar
import com.peldelin.jiasuqi.gameboost.ui.theme.Colors
import com.peldelin.jiasuqi.gameboost.viewmodel.AkMainViewModel

/**
 * 激活码兑换页面
 */
@Composable
fun CodeExchangePage() {
    // Raw input text, never trimmed. Whitespace-only input counts as non-empty, so it enables the
    // button and passes the click guard.
    val code = remember { mutableStateOf("") }
    // Error text shown under the input. An empty string still composes the Text, so its padding
    // and line height keep the layout from shifting when an error appears.
    val err = remember { mutableStateOf("") }
    // Visibility flag for the success dialog. The dialog's dismiss paths set it back to false.
    val showSuccessDialog = remember { mutableStateOf(false) }
    // Message shown inside the success dialog. Its value is read when exchangeSuccessDialog is
    // called, so a change here recomposes the dialog text.
    val successStr = remember { mutableStateOf("") }
    // viewModel() returns the instance scoped to the nearest ViewModelStoreOwner, so
    // recompositions reuse the same AkMainViewModel.
    val viewModel: AkMainViewModel = viewModel()

    // 重置错误
    LaunchedEffect(code.value.length) {
        // The effect is keyed on length, so it reruns only when the length changes. It clears the
        // error only once the field is emptied; an error stays visible while the user keeps
        // editing non-empty text.
        if (code.value.isEmpty()) {
            err.value = ""
        }
    }
    // TopStart alignment only affects direct children. The success dialog is composed here too,
    // but Dialog opens in its own window.
    Box(
        Modifier
            .fillMaxSize()
            .background(Colors.mainBackground),
        contentAlignment = Alignment.TopStart
    ) {
        Column(Modifier.fillMaxSize(), horizontalAlignment = Alignment.CenterHorizontally) {
            AppBar(title = "激活码兑换")
            Column(
                Modifier
                    .padding(horizontal = 24.dp)
                    .fillMaxSize(),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Image(
                    painterResource(R.mipmap.ic_code_exchage_top),
                    "",
                    modifier = Modifier
                        .padding(top = 10.dp)
                        .width(290.dp)
                        .height(138.dp)
                )

                //兑换码输入框
                Box(
                    Modifier
                        .fillMaxWidth()
                        .height(50.dp)
                        .background(
                            Color(0xFF394A52),
                            RoundedCornerShape(12.dp)
                        ),
                    contentAlignment = Alignment.Center
                ) {
                    // wrapContentWidth inside the centered Box keeps the field as wide as its
                    // content, so the text stays centered. The decorationBox draws the placeholder
                    // only while the input is empty and must still call it(), otherwise the
                    // editable text and cursor are never rendered.
                    BasicTextField(
                        value = code.value,
                        onValueChange = { code.value = it },
                        Modifier.wrapContentWidth(),
                        textStyle = TextStyle(
                            color = Colors.text_gray,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.W400,
                            textAlign = TextAlign.Center
                        ),
                        singleLine = true,
                        cursorBrush = Colors.accBtnBg,
                        decorationBox = {
                            if (code.value.isEmpty()) Text(
                                "请输入口令或兑换码",
                                color = Colors.text_gray,
                                fontSize = 14.sp
                            )
                            it()
                        },
                    )
                }
                //错误提示
                Text(
                    text = err.value,
                    Modifier
                        .padding(top = 4.dp)
                        .fillMaxWidth(), color = Color(0xFFFF5151), fontSize = 13.sp,
                    textAlign = TextAlign.Center, lineHeight = 19.5.sp
                )
                //正文文案
                Text(
                    "1.每个兑换码限兑换1次，逾期作废；\n" +
                            "2.每个口令限新用户或回流用户可用；\n" +
                            "3.虚拟手机号无法兑换主播口令",
                    Modifier
                        .padding(top = 6.dp)
                        .fillMaxWidth(),
                    color = Colors.text_sub_content_gray,
                    fontSize = 13.sp, lineHeight = 19.5.sp,
                )

                //底部兑换按钮
                val brush =
                    if (code.value.isEmpty()) Colors.accBtnBgUnClickable2 else Colors.accBtnBg
                // The brush and text colour both follow input emptiness to show a disabled look.
                // The button itself stays clickable, and the onClick guard is what ignores taps
                // while the input is empty.
                val textColor = if (code.value.isEmpty()) Colors.white70 else Colors.white
                CommonBtnView(
                    Modifier
                        .padding(top = 34.dp)
                        .fillMaxWidth()
                        .height(48.dp),
                    "立即兑换",
                    textColor = textColor,
                    brush = brush,
                    onClick = {
                        if (code.value.isNotEmpty()) {
                            // Clears any earlier error before the new request, so a stale message
                            // does not stay under the input.
                            err.value = ""
                            // Passes the MutableState holders rather than their values, so updates
                            // can reach this screen's err, dialog flag and message.
                            viewModel.codeExchange(code, err, showSuccessDialog, successStr)
                        }
                    }
                )
            }
        }

        //成功提示弹框
        exchangeSuccessDialog(showSuccessDialog, successStr.value)

    }
}

/**
 * 兑换成功提示
 */
@Composable
private fun exchangeSuccessDialog(showdialog: MutableState<Boolean>, str: String) {
    // The Dialog is composed only while the flag is true. Setting it to false from a back press,
    // an outside tap or the button removes it on the next recomposition.
    if (showdialog.value) {
        Dialog(
            onDismissRequest = {
                showdialog.value = false
            }
        ) {
            // The fixed 318x268 size is the frame for the absolute offsets used below: the text
            // padding and the bottom-aligned button.
            Box(
                Modifier
                    .width(318.dp)
                    .height(268.dp)
            ) {
                Image(
                    painterResource(id = R.mipmap.ic_exchange_success_bg),
                    "",
                    modifier = Modifier.fillMaxSize()
                )
                // The start and top padding pin the message at a fixed point over the full-size
                // background image instead of centering it.
                Row(
                    Modifier.padding(start = 17.dp, top = 149.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    Text(text = str, fontSize = 17.sp, color = Color(0xFF01DAE3))
                }


                //确定退出按钮
                CommonBtnView(
                    Modifier
                        .align(Alignment.BottomCenter)
                        .padding(horizontal = 20.dp)
                        .padding(bottom = 24.dp)
                        .fillMaxWidth()
                        .height(40.dp),
                    "好的",
                    onClick = {
                        showdialog.value = false
                    }
                )
            }
        }

    }
}
