package com.peldelin.jiasuqi.gameboost.ui.screen

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.clickable
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.annotation.DrawableRes
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.graphics.Color
import com.peldelin.jiasuqi.gameboost.R
import com.peldelin.jiasuqi.gameboost.ui.theme.Colors

// This file holds the top-level state and the bottom-sheet page view of the help center screen.
// It builds the list of help items, keeps the QQ number state, and lays out a modal bottom sheet
// whose sheet and content are supplied by the caller.


private val HelpCenterItemList:ArrayList<HelpCenterItemData> = ArrayList<HelpCenterItemData>(
    listOf<HelpCenterItemData>(
        HelpCenterItemData(R.mipmap.ic_help_center_1, "加速相关问题", "加速效果，翻车修复等问题"),
        HelpCenterItemData(R.mipmap.ic_help_center_2, "游戏相关问题", "游戏下载，游戏更新等问题"),
        HelpCenterItemData(R.mipmap.ic_help_center_3, "账号相关问题", "无法登陆，注销更换账号等问题"),
        HelpCenterItemData(R.mipmap.ic_help_center_4, "会员相关问题", "充值失败等问题")
    )
)
/**
 * One row of the help center: icon, title and an optional subtitle ("" hides it).
 */
data class HelpCenterItemData(@DrawableRes val icon: Int, val title: String, val subTitle: String = "")

/**
 * Hands the help center rows to result: the four FAQ groups (rows 0-3, opened as
 * helpCenterDetails/{index}/{title}), then 问题反馈 (row 4) and 在线客服 (row 5).
 */
@Composable
fun GetHelpCenterData(result: (List<HelpCenterItemData>?) -> Unit) {
    LaunchedEffect(Unit) {
        result(
            HelpCenterItemList + listOf(
                HelpCenterItemData(R.mipmap.ic_dialog_msg, "问题反馈"),
                HelpCenterItemData(R.mipmap.ic_acc_kefu, "在线客服", "9:00--20:00")
            )
        )
    }
}

/**
 * A 46dp bar with back and a centred title.
 */
@Composable
fun TitleBar(title: String, modifier: Modifier = Modifier) {
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(46.dp),
        contentAlignment = Alignment.Center
    ) {
        Icon(
            imageVector = Icons.Default.ArrowBack,
            contentDescription = null,
            tint = Colors.white,
            modifier = Modifier
                .align(Alignment.CenterStart)
                .padding(start = 16.dp)
                .size(24.dp)
                .clickable { MainActivity.mainActivity?.onBackPressed() }
        )
        Text(
            text = title,
            style = TextStyle(color = Colors.white, fontSize = 17.sp, fontWeight = FontWeight.Bold)
        )
    }
}

/**
 * This is top-level state shared by every screen that reads it. It starts as an empty string.
 */
val qqNum: MutableState<String> = mutableStateOf("")

// The background color parameter is resolved but the sheet itself uses a fixed color.
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun BasicBottomSheetContentPageView(
    sheetContent: @Composable ColumnScope.(sheetState: ModalBottomSheetState) -> Unit,
    backgroundColor: Color = Colors.accMainBgColor,
    content: @Composable (sheetState: ModalBottomSheetState) -> Unit,
) {
    val scope = rememberCoroutineScope()

    // The sheet starts hidden, and skipHalfExpanded makes it move straight between hidden and
    // fully expanded, with no half-open stop. The same remembered state goes to both the sheet and
    // the page content, so either one can open or close the sheet.
    val sheetState =
        rememberModalBottomSheetState(
            ModalBottomSheetValue.Hidden,
            skipHalfExpanded = true
        )
    // The two float arguments round only the top corners, by 50 pixels each; the bottom corners
    // stay square.
    ModalBottomSheetLayout(
        sheetContent = { sheetContent(sheetState) },
        sheetState = sheetState,
        sheetShape = RoundedCornerShape(50f, 50f),
        sheetBackgroundColor = Color(0xFF394B56),
        content = {
            content(sheetState)
        }
    )
}
