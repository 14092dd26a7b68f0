/*
 * Builds the feedback screen: a QQ-group banner, a single-choice grid of problem types, a
 * description field, a contact field and a submit button. The banner text and link come from
 * UserCenterViewModel.qqInfo, which is fetched once if it is not already loaded. The selected type
 * index lives in one MutableState that FeedBackPage owns and each QuestionItem both reads and
 * writes. On submit, both text fields must be non-blank. The analytics event then records the
 * chosen label and the current game id, and the screen goes back.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

import android.widget.Toast
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.peldelin.jiasuqi.gameboost.R
import com.peldelin.jiasuqi.gameboost.ui.AppBar
import com.peldelin.jiasuqi.gameboost.ui.theme.Colors
import com.peldelin.jiasuqi.gameboost.util.joinQQGroup
import com.peldelin.jiasuqi.gameboost.viewmodel.UserCenterViewModel

/**
 * The selected index points into this list, and submit logs testList[selected.value], so
 * reordering entries changes which label a stored index means; index 0, the first entry, is
 * preselected.
 */
val testList = listOf("加速失败", "无法登陆", "加速后延迟更高", "无法注册", "延迟不稳定",
    "加速后游戏掉线", "其他问题")
/**
 * All three input states are held with remember, so they survive recomposition but reset whenever
 * the page leaves composition.
 */
@Composable
fun FeedBackPage(
) {
    // Passed as a whole MutableState to each QuestionItem, so a tap in the grid writes straight
    // back here without a callback.
    var selected = remember { mutableStateOf(0) }
    var inputPhone = remember { mutableStateOf("") }
    var inputContent = remember { mutableStateOf("") }
    // viewModel() returns the instance scoped to the nearest ViewModelStoreOwner, so qqInfo loaded
    // elsewhere under the same owner is reused.
    val viewModel: UserCenterViewModel = viewModel()
    // The Unit key runs this block once per entry into composition, and the null check skips the
    // request when the info is already cached; the completion callback is empty.
    LaunchedEffect(Unit) {
        if (viewModel.qqInfo == null) {
            viewModel.getQQInfo {}
        }
    }
    // Captured once for the Toasts shown from the submit click handler.
    val context = LocalContext.current
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Colors.accMainBgColor),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        AppBar("问题反馈")
        Spacer(modifier = Modifier.height(16.dp))
        // The tap does nothing until qqInfo is non-null, so before the fetch completes the banner
        // shows only the fallback text.
        Box(
            modifier = Modifier
                .width(343.dp)
                .height(40.dp)
                .background(
                    brush = Colors.accBtnBg,
                    RoundedCornerShape(50.dp)
                )
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = {
                        if (viewModel.qqInfo != null) {
                            // qq_server is passed through the safe calls, so it may still be null
                            // inside the non-null qqInfo branch.
                            joinQQGroup(viewModel.qqInfo?.qq?.qq_server)
                            com.peldelin.jiasuqi.gameboost.util.addSensorsEventV2(
                                "APPsupport_button_click",
                                mapOf(
                                    "button" to "加入QQ群"
                                )
                            )
                        }
                    }
                ),
            contentAlignment = Alignment.Center,
        ) {
            Row() {
                Image(
                    painter = painterResource(R.mipmap.ic_qq_logo),
                    contentDescription = "QQ",
                    modifier = Modifier.size(16.dp),
                )
                // Falls back to the built-in text when either qqInfo or its group field is null; "
                // >" is appended in both cases.
                Text(
                    text = (viewModel.qqInfo?.qq?.qq_group
                        ?: "有问题请加官方Q群：123456789") + " >",
                    style = TextStyle(
                        color = Colors.white,
                        fontSize = 12.sp
                    )
                )
            }
        }
        // The first padding is applied before fillMaxWidth, so the 24dp top gap sits outside the
        // 16dp side insets that define the content width.
        Column(
            modifier = Modifier
                .padding(top = 24.dp)
                .fillMaxWidth()
                .padding(horizontal = 16.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = "*问题类型", style = TextStyle(
                    color = Colors.white,
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Bold,
                )
            )

            // Adaptive(88.dp) fits as many columns of at least 88dp as the width allows; for
            // example, 343dp of content width gives floor(343/88) = 3 columns, so the seven labels
            // take 3 rows. Scrolling is off so the grid does not compete with the surrounding
            // Column.
            LazyVerticalGrid(
                columns = GridCells.Adaptive(88.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
                horizontalArrangement = Arrangement.spacedBy(0.dp),
                modifier = Modifier
                    .padding(top = 14.dp)
                    .fillMaxWidth(),
                userScrollEnabled = false
            ) {
                // Each cell gets its own index, and that index is what QuestionItem compares
                // against and writes into selected.
                itemsIndexed(testList) { index: Int, item: String ->
                    QuestionItem(item, index, selected)
                }
            }

            Text(
                text = "我要反馈", style = TextStyle(
                    color = Colors.white,
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Bold,
                ), modifier = Modifier.padding(top = 24.dp)
            )
            // A fixed 161dp height minus 16dp padding on each side leaves about 129dp for the
            // typed text.
            Box(
                modifier = Modifier
                    .padding(top = 6.dp)
                    .width(343.dp)
                    .height(161.dp)
                    .background(
                        brush = Colors.bgGrayBrush,
                        RoundedCornerShape(16.dp)
                    ),
                contentAlignment = Alignment.TopStart,
            ) {
                // The decorationBox draws the placeholder only while the value is empty. It must
                // still call innerTextField every time, or the typed text and cursor would not
                // render.
                BasicTextField(
                    value = inputContent.value,
                    onValueChange = { inputContent.value = it },
                    modifier = Modifier
                        .padding(16.dp)
                        .fillMaxSize(),
                    textStyle = TextStyle(
                        color = Colors.text_gray,
                        fontSize = 14.sp
                    ),
                    cursorBrush = Colors.accBtnBg,
                    decorationBox = { innerTextField ->
                        if (inputContent.value.isEmpty()) {
                            Text(
                                text = "请简要描述您的问题和意见", color = Colors.white50,
                                style = TextStyle(fontSize = 14.sp)
                            )
                        }
                        innerTextField()

                    },
                )
            }
            Text(
                text = "联系方式", style = TextStyle(
                    color = Colors.white,
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Bold,
                ), modifier = Modifier.padding(top = 24.dp)
            )
            // At 54dp tall with 16dp padding top and bottom, only about 22dp remains for the text,
            // which fits one line at 14sp.
            Box(
                modifier = Modifier
                    .padding(top = 6.dp)
                    .width(343.dp)
                    .height(54.dp)
                    .background(
                        brush = Colors.bgGrayBrush,
                        RoundedCornerShape(16.dp)
                    ),
                contentAlignment = Alignment.TopStart,
            ) {
                BasicTextField(
                    value = inputPhone.value,
                    onValueChange = { inputPhone.value = it },
                    modifier = Modifier
                        .padding(16.dp)
                        .fillMaxSize(),
                    textStyle = TextStyle(
                        color = Colors.text_gray,
                        fontSize = 14.sp
                    ),
                    cursorBrush = Colors.accBtnBg,
                    decorationBox = { innerTextField ->
                        if (inputPhone.value.isEmpty()) {
                            Text(
                                text = "电话，QQ，微信", color = Colors.white50,
                                style = TextStyle(fontSize = 14.sp)
                            )
                        }
                        innerTextField()
                    },
                )
            }
            // weight(1f) takes all remaining height in the Column, pushing the submit button to
            // the bottom of the screen.
            Spacer(modifier = Modifier.weight(1f))
            // Padding comes before clickable, so the 32dp sides and 50dp bottom are not tappable.
            // A tap validates the fields first and then logs the event and shows success. Last, it
            // calls onBackPressed on MainActivity.mainActivity; when that reference is null the
            // page stays open.
            Box(
                modifier = Modifier
                    .padding(start = 32.dp, end = 32.dp, bottom = 50.dp)
                    .fillMaxWidth()
                    .height(50.dp)
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                        onClick = {
                            if (inputPhone.value.isBlank() || inputPhone.value.isNullOrEmpty()
                                || inputContent.value.isBlank() || inputContent.value.isNullOrEmpty()
                            ) {
                                // Reached when either field is empty or whitespace-only. For
                                // example, a contact of "   " passes isNullOrEmpty but fails
                                // isBlank, so it is still rejected here.
                                Toast.makeText(
                                    context,
                                    "请输入反馈内容和联系方式",
                                    Toast.LENGTH_SHORT
                                ).show()
                                // Returns only from the onClick lambda, skipping the event, the
                                // success Toast and the back navigation below.
                                return@clickable
                            }
                            com.peldelin.jiasuqi.gameboost.util.addSensorsEventV2(
                                "APPsupport_button_click", mapOf(
                                    "button" to "反馈上报",
                                    "item" to testList[selected.value],
                                    "gameid" to com.peldelin.jiasuqi.gameboost.viewmodel.accGameId.value.toString()
                                )
                            )
                            Toast.makeText(
                                context,
                                "提交成功！",
                                Toast.LENGTH_SHORT
                            ).show()
                            MainActivity.mainActivity?.onBackPressed()
                        }
                    )
                    .background(
                        brush = Colors.accBtnBg,
                        RoundedCornerShape(50.dp)
                    ),
                contentAlignment = Alignment.Center
            ) {
                // Centered by the Box's contentAlignment, on top of the rounded gradient
                // background.
                Text(
                    text = "提交", style = TextStyle(
                        color = Colors.white,
                        fontSize = 20.sp,
                    )
                )
            }

        }
    }
}

/**
 * Renders one selectable label. The highlight is derived from selectedIndex on each recomposition,
 * so writing a new index repaints both the old and the new item, and at most one item is
 * highlighted at a time.
 */
@Composable
fun QuestionItem(text: String, index: Int, selectedIndex: MutableState<Int>) {
    // Height is fixed at 28dp, while defaultMinSize keeps short labels at least 88dp wide and
    // wrapContentWidth lets longer ones grow. Background and clickable are applied before the
    // horizontal padding, so the 12dp inset is both colored and tappable.
    Box(
        modifier = Modifier
            .height(28.dp)
            .defaultMinSize(minWidth = 88.dp, minHeight = 28.dp)
            .wrapContentWidth()
            .background(
                brush = if (index == selectedIndex.value) Colors.accBtnBg else Colors.bgGrayBrush,
                RoundedCornerShape(50.dp)
            )
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = {
                    selectedIndex.value = index
                }
            )
            .padding(horizontal = 12.dp, vertical = 0.dp),
        contentAlignment = Alignment.Center
    ) {
        // maxLines = 1 keeps each label on a single line, so a longer label widens its pill rather
        // than wrapping inside it.
        Text(
            text = text,
            maxLines = 1,
            style = TextStyle(
                color = Colors.white,
                fontSize = 12.sp
            )
        )
    }
}
