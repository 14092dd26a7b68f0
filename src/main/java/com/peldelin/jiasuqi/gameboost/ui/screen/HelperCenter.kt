/*
 * Builds the help center screens, the help-and-feedback page and a few time-history widgets as
 * Compose functions. HelperCenter asks GetHelpCenterData for its rows once, keeps them in
 * remembered state and draws each through HelperCenterItem, where the row's position decides where
 * a tap goes. HelperCenterPage wraps its page in BasicBottomSheetContentPageView and sets a
 * remembered bsType to pick the sheet's option set before calling show(). The top-level qqNum is
 * written by that page's startup effect and read by the sheet. TimeHistoryTitleView, aniSize,
 * TimeCardBox, LeftTime and usehisItem draw from their arguments or from AkMainViewModel state.
 */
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
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.remember
import androidx.compose.ui.draw.clip
import androidx.lifecycle.viewmodel.compose.viewModel
import com.peldelin.jiasuqi.gameboost.ui.AppBar
import com.peldelin.jiasuqi.gameboost.util.CustomerServiceHelper
import com.peldelin.jiasuqi.gameboost.util.UserInfo
import com.peldelin.jiasuqi.gameboost.util.addSensorsEventV2
import com.peldelin.jiasuqi.gameboost.util.getAndroidId
import com.peldelin.jiasuqi.gameboost.util.goWebView
import com.peldelin.jiasuqi.gameboost.util.joinQQGroup
import com.peldelin.jiasuqi.gameboost.util.logD
import com.peldelin.jiasuqi.gameboost.util.toast
import com.peldelin.jiasuqi.gameboost.viewmodel.UserCenterViewModel
import kotlinx.coroutines.launch
import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Divider
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import com.google.accompanist.insets.LocalWindowInsets
import com.google.accompanist.insets.rememberInsetsPaddingValues
import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.offset
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.ui.graphics.Brush
import com.peldelin.jiasuqi.gameboost.viewmodel.AkMainViewModel
import com.peldelin.jiasuqi.gameboost.mode.UseLogData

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
    // LaunchedEffect(Unit) runs once each time this call enters the composition, so result fires
    // once per visit and not on every recomposition; the caller has to keep the list in state to
    // show it.
    LaunchedEffect(Unit) {
        // The plus operator builds a new list, so the shared four-item HelpCenterItemList is left
        // as it is and every visit gets six rows.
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
    // The 46dp height matches the top padding HelperCenter gives its LazyColumn, and that padding
    // is what keeps the list below this bar.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(46.dp),
        contentAlignment = Alignment.Center
    ) {
        // Back goes through the activity's onBackPressed; when MainActivity.mainActivity is null,
        // the safe call makes the tap do nothing.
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
 * Top-level state shared by every composition in the process. HelperCenterPage writes the group
 * number after loading and the sheet reads it, so it keeps its last value across visits; until
 * then it is an empty string and the label shows empty brackets.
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

    // The sheet starts hidden, and skipHalfExpanded makes show() go straight to fully expanded
    // without stopping at half height.
    val sheetState =
        rememberModalBottomSheetState(
            ModalBottomSheetValue.Hidden,
            skipHalfExpanded = true
        )
    // The same sheetState goes to both lambdas, so the page can open the sheet and the sheet's
    // buttons can close it. RoundedCornerShape(50f, 50f) takes pixel radii for the two top corners
    // only, so the bottom corners stay square.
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

/**
 * Help-and-feedback page. A help web page sits behind two floating buttons, and each button opens
 * the shared bottom sheet with a different option set; the page's data loads once on entry.
 */
@Composable
fun HelperCenterPage() {
    val navController = localNavController.current
    // Picks the option set the sheet draws: 1 for the customer service options, 2 for the feedback
    // options. It has to be set before show() so the sheet opens with the matching buttons.
    val bsType = remember {
        mutableStateOf(1)
    }
    val scope = rememberCoroutineScope()
    val viewModel = viewModel<UserCenterViewModel>()
    // Becomes true when issueCheck reports a new reply. The feedback button then shows a red dot
    // and opens the ticket list directly instead of the sheet.
    val issueCheckNewReply = remember {
        mutableStateOf(false)
    }
    LaunchedEffect(Unit) {
        // viewModel() returns the instance held by the current owner, so qqInfo can already be set
        // from an earlier visit; in that case no new request is made.
        if (viewModel.qqInfo == null) viewModel.getQQInfo {
            // If the text has no full-width colon, split returns one element and get(1) throws;
            // the catch swallows it and qqNum keeps its previous value. For example "label：12345"
            // yields "12345".
            try {
                // The group number follows the full-width colon in qq_group
                qqNum.value = it?.qq?.qq_group?.split("：")?.get(1) ?: ""
            } catch (e: Throwable) {
            }
        }
        // The reply check runs only for logged-in users; for everyone else issueCheckNewReply
        // stays false.
        if (UserInfo.isLogin) {
            "issueCheck ".logD()
            viewModel.issueCheck {
                issueCheckNewReply.value = it
            }
        }
    }
    // The first lambda is the sheet, chosen by bsType each time it is drawn. The trailing lambda
    // is the page, where it is the sheet state.
    BasicBottomSheetContentPageView({ bs ->
        when (bsType.value) {
            1 -> {
                Box(
                    Modifier
                        .padding(top = 8.dp)
                        .height(50.dp)
                        .fillMaxWidth()
                        .clickable {
                            // Joining needs the loaded qqInfo, so before it arrives the tap only
                            // hides the sheet. The join call gets the qq_server field, a different
                            // field from the qq_group text shown in the label.
                            if (viewModel.qqInfo != null) {
                                val s = viewModel.qqInfo?.qq?.qq_server
                                joinQQGroup(s)
                                addSensorsEventV2(
                                    "APPsupport_button_click", mapOf("button" to "加入QQ群")
                                )
                            }
                            // hide() is a suspend function, so it runs in the composition's
                            // coroutine scope; the sheet closes whether or not the join ran.
                            scope.launch {
                                bs.hide()
                            }
                        },
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        "官方Q群（${qqNum.value}）",
                        color = Colors.text_F1F3FF,
                        fontSize = 15.sp
                    )
                }
                // 2dp bars separate the options, and a 4dp bar sets the cancel button apart.
                Spacer(
                    modifier = Modifier
                        .height(2.dp)
                        .fillMaxWidth()
                        .background(Color(0xFF2C3B44))
                )
                Box(
                    Modifier
                        .height(50.dp)
                        .clickable {
                            CustomerServiceHelper.startHelperPage()
                            scope.launch {
                                bs.hide()
                            }
                        }
                        .fillMaxWidth(),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        "在线客服（9:00--20:00）",
                        color = Colors.text_F1F3FF,
                        fontSize = 15.sp
                    )
                }
                Spacer(
                    modifier = Modifier
                        .height(4.dp)
                        .fillMaxWidth()
                        .background(Color(0xFF2C3B44))
                )
                // navigationBarsPadding keeps the last button above the system navigation bar.
                Box(
                    Modifier
                        .navigationBarsPadding()
                        .height(50.dp)
                        .clickable {
                            scope.launch {
                                bs.hide()
                            }
                        }
                        .fillMaxWidth(),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        "取消",
                        color = Colors.text_F1F3FF,
                        fontSize = 17.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
            }

            2 -> {
                Box(
                    Modifier
                        .padding(top = 8.dp)
                        .height(50.dp)
                        .clickable {
                            // The create-ticket page opens only when the check returns an empty
                            // err_msg. A non-empty message is toasted and the sheet stays open. A
                            // null result or a null err_msg does neither.
                            viewModel.issueCheckResult {
                                if (it?.err_msg?.isEmpty() == true) {
                                    // getAndroidId() is appended as the mid query parameter; the
                                    // 我的工单 entry and the new-reply shortcut send the same
                                    // parameter.
                                    navController.goWebView("https://feedback.example/mobile/create_feedback?mid=${getAndroidId()}", null)
                                    scope.launch {
                                        bs.hide()
                                    }
                                } else it?.err_msg?.toast()
                            }

                        }
                        .fillMaxWidth(),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        "创建工单",
                        color = Colors.text_F1F3FF,
                        fontSize = 15.sp
                    )
                }
                Spacer(
                    modifier = Modifier
                        .height(2.dp)
                        .fillMaxWidth()
                        .background(Color(0xFF2C3B44))
                )
                Box(
                    Modifier
                        .height(50.dp)
                        .clickable {
                            // Opens the ticket list with no pre-check, unlike 创建工单 above.
                            navController.goWebView("https://feedback.example/mobile" + "?mid=${getAndroidId()}", null)
                            scope.launch {
                                bs.hide()
                            }
                        }
                        .fillMaxWidth(),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        "我的工单",
                        color = Colors.text_F1F3FF,
                        fontSize = 15.sp
                    )
                }
                Spacer(
                    modifier = Modifier
                        .height(4.dp)
                        .fillMaxWidth()
                        .background(Color(0xFF2C3B44))
                )
                Box(
                    Modifier
                        .navigationBarsPadding()
                        .height(50.dp)
                        .clickable {
                            scope.launch {
                                bs.hide()
                            }
                        }
                        .fillMaxWidth(),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        "取消",
                        color = Colors.text_F1F3FF,
                        fontSize = 17.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
            }
        }

    }) {
        Column(
            Modifier
                .fillMaxSize()
                .background(Colors.mainBackground),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            AppBar("帮助与反馈")
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                // The help web page fills the box, and the button row is drawn over it 42dp above
                // the bottom edge.
                AkWebView("https://feedback.example/mobile/help/")
                Row(
                    Modifier
                        .padding(bottom = 42.dp)
                        .padding(horizontal = 16.dp)
                        .fillMaxWidth()
                        .align(Alignment.BottomCenter),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // clip comes before clickable, so the press feedback stays inside the 50dp
                    // rounded outline.
                    Box(
                        Modifier
                            .height(40.dp)
                            .width(156.dp)
                            .background(Colors.mainBackground, CircleShape)
                            .border(1.dp, Colors.textColorBlue, RoundedCornerShape(50.dp))
                            .clip(RoundedCornerShape(50.dp))
                            .clickable {
                                // Switch the sheet to the customer service options, then open it;
                                // it here is the sheet state passed in by
                                // BasicBottomSheetContentPageView.
                                bsType.value = 1
                                scope.launch {
                                    it.show()
                                }
                            }, contentAlignment = Alignment.Center
                    ) {
                        Text(
                            "在线客服",
                            color = Colors.textColorBlue,
                            fontSize = 16.sp
                        )
                    }
                    // The weight(1f) spacer takes the leftover width, which pushes the two fixed
                    // 156dp buttons to opposite ends of the row.
                    Spacer(Modifier.weight(1f))
                    Box(
                        Modifier
                            .height(40.dp)
                            .width(156.dp)
                            .clip(RoundedCornerShape(50.dp))
                            .background(Colors.blue2, RoundedCornerShape(50.dp))
                            .clickable {
                                // When a new reply is waiting, the sheet is skipped and the ticket
                                // list opens straight away.
                                if (issueCheckNewReply.value) {
                                    navController.goWebView("https://feedback.example/mobile?mid=${getAndroidId()}", null)
                                } else {
                                    bsType.value = 2
                                    scope.launch {
                                        it.show()
                                    }
                                }
                            }, contentAlignment = Alignment.Center
                    ) {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Text("问题反馈", color = Colors.white, fontSize = 16.sp)
                            if (issueCheckNewReply.value) {
                                Spacer(
                                    Modifier
                                        .padding(start = 6.dp)
                                        .size(8.dp)
                                        .background(Color(0xFFFF5151), CircleShape)
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Help center list screen: a title bar fixed at the top over a scrolling list of the rows from
 * GetHelpCenterData.
 */
@Composable
fun HelperCenter() {
    val navController = LocalNavController.current
    // Null until GetHelpCenterData's effect delivers the rows; while it is null the LazyColumn has
    // no items.
    var list = remember { mutableStateOf<List<HelpCenterItemData>?>(null) }
    GetHelpCenterData {
        // A null result is ignored, and the previous list stays in place.
        it?.let {
            list.value = it
        }
    }
    ConstraintLayout(
        modifier = Modifier
            .fillMaxSize()
            .background(Colors.black)
    ) {
        // Only the title bar is constrained. The LazyColumn has no constraints and clears the bar
        // through its own 46dp top padding.
        val (titleLs) = createRefs()
        TitleBar("帮助中心", Modifier.constrainAs(titleLs) {
            top.linkTo(parent.top)
            start.linkTo(parent.start)
            end.linkTo(parent.end)
        })
        LazyColumn(
            modifier = Modifier
                .padding(top = 46.dp)
                .fillMaxWidth()
                .wrapContentHeight(), contentPadding = PaddingValues(bottom = 30.dp)
        ) {
            // Each row becomes its own lazy item, and its position in the list is the index
            // HelperCenterItem uses to pick the tap target.
            list.value?.forEachIndexed { index, helpCenterItemData ->
                item {
                    HelperCenterItem(data = helpCenterItemData, index)
                    // Dividers follow only rows 4 and 5, the feedback and customer service
                    // entries; the question cards 0-3 are separated by their own padding.
                    if (index > 3) {
                        Divider(
                            Modifier
                                .padding(horizontal = 16.dp)
                                .fillMaxWidth()
                                .height(1.dp), color = Colors.black394a51
                        )
                    }
                }
            }
        }
    }
}

/**
 * Draws one rounded card with an icon, the title, an optional subtitle and a trailing arrow.
 */
@Composable
private fun HelperCenterItem(data: HelpCenterItemData, index: Int) {
    val navController = LocalNavController.current
    Box(
        modifier = Modifier
            .padding(horizontal = 16.dp, vertical = 6.dp)
            .fillMaxWidth()
            .wrapContentHeight()
            .background(Colors.black2c3c44, RoundedCornerShape(16.dp))
            .padding(vertical = 16.dp),
        contentAlignment = Alignment.Center
    ) {
        // The click area is the inner Row, and indication = null removes the press ripple. An
        // index above 5 matches no branch, so such a row does nothing when tapped.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp)
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = {
                        // Rows 0-3 open a detail page, row 4 the feedback page, row 5 customer service
                        if (index <= 3) {
                            // The index and the raw title fill the two path segments of the detail
                            // route.
                            navController.navigate("helpCenterDetails/$index/${data.title}")
                        } else if (index == 4) {
                            addSensorsEventV2("APPsupport_button_click",
                                mapOf("button" to "问题反馈"))
                            navController.navigate("FeedBackPage")
                        }else if (index == 5) {
                            addSensorsEventV2("APPsupport_button_click",
                                mapOf("button" to "在线客服"))
                            CustomerServiceHelper.startHelperPage()
                        }
                    }),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Image(
                painter = painterResource(data.icon),
                contentDescription = "",
                modifier = Modifier
                    .padding(end = 11.dp)
                    .size(24.dp),
                contentScale = ContentScale.Crop
            )
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = data.title, textAlign = TextAlign.Start, style = TextStyle(
                        color = Colors.white, fontSize = 17.sp, fontWeight = FontWeight.Bold
                    )
                )
                Spacer(modifier = Modifier.height(2.dp))
                // An empty subtitle skips the second line, but the 2dp spacer above it is still
                // laid out.
                if (data.subTitle.isNotEmpty()) {
                    Text(
                        text = data.subTitle,
                        textAlign = TextAlign.Start,
                        style = TextStyle(color = Colors.white50, fontSize = 14.sp)
                    )
                }
            }
            Image(
                painter = painterResource(R.mipmap.ic_arrow_right),
                contentDescription = "",
                modifier = Modifier.size(30.dp),
                contentScale = ContentScale.Crop
            )
        }
    }
}

// Helper center detail page: loads the common problems for the given id and lists them
// under an app bar.
@Composable
fun HelperCenterDetailPage(
    title: String,
    id: Int,
) {
    val state = rememberLazyListState()
    // Gets the ViewModel by hand from the nearest ViewModelStoreOwner. If the composition provides
    // no owner, it throws IllegalStateException instead of going on.
    val userCenterViewModel = run {
        val value =
            LocalViewModelStoreOwner.current
                ?: throw IllegalStateException(
                    "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
                )
        // key = null and factory = null use the owner's default provider. The owner's default
        // creation extras are passed when it has them, and CreationExtras.Empty otherwise; the
        // same owner gives back the instance it already holds.
        viewModel(
            modelClass = UserCenterViewModel::class.java,
            viewModelStoreOwner = value,
            key = null,
            factory = null,
            extras = if (value is HasDefaultViewModelProviderFactory)
                value.defaultViewModelCreationExtras
            else
                CreationExtras.Empty
        )
    }
    // Loads the problems for id once per entry into composition; the list below draws
    // userCenterViewModel.aqList as it stands when it recomposes.
    LaunchedEffect(key1 = Unit,
        block = { userCenterViewModel.commonProblem(id) }
    )
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Colors.accMainBgColor),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,

        ) {
        AppBar(title = title)

        LazyColumn(
            modifier = Modifier.padding(0.dp, 2.dp, 0.dp, 16.dp),
            state = state,
            contentPadding = rememberInsetsPaddingValues(
                insets = LocalWindowInsets.current.systemBars,
                applyTop = false,
                applyBottom = true,
            ),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {

            items(userCenterViewModel.aqList) {
                HCDetailListItem(it)
            }

        }
    }
}

/**
 * Two-tab header for the time history. The caller's index (0 or 1) drives the tab font sizes, the
 * tab colours and a sliding 40dp indicator bar.
 */
@Composable
internal fun TimeHistoryTitleView(index: MutableState<Int>) {
	val scope = rememberCoroutineScope()

	val leftAni = remember {
		mutableStateOf(false)
	}

	// Each tab has its own animated font size: 17sp when it is the selected index and 14sp
	// otherwise.
	val leftSize by aniSize(0, index.value)
	val rightSize by aniSize(1, index.value)

	// Horizontal position of the indicator under the selected tab
	val margin by animateFloatAsState(
		targetValue = (16f + 78f * index.value.toFloat()),
		animationSpec = tween(350, easing = CubicBezierEasing(0f, 1f, 0.8f, 1f)),
		finishedListener = {
		}
	)

	Column(modifier = Modifier
		.padding(top = 12.dp)
		.fillMaxWidth()
		.wrapContentHeight(),
		verticalArrangement = Arrangement.Top,
		horizontalAlignment = Alignment.Start
	) {
		Row(modifier = Modifier
			.fillMaxWidth()
			.padding(start = 6.dp)
			.height(30.dp),
			horizontalArrangement = Arrangement.Start,
			verticalAlignment = Alignment.CenterVertically
		) {

			// A tap only writes the caller's index; the size animation, the colours and the
			// indicator all follow from that state.
			Text(text = "已消耗",
				modifier = Modifier
					.width(68.dp)
					.clickable(
						interactionSource = remember { MutableInteractionSource() },
						indication = null
					) {
						scope.launch {
							index.value = 0
						}
					},
				fontSize = leftSize.sp,
				textAlign = TextAlign.Center,
				style = if (index.value == 0) {
					TextStyle(
						color = Colors.white,
						fontWeight = FontWeight.Bold
					)
				} else {
					TextStyle(
						color = Colors.text_F1F3FF,
					)
				},
			)
			Spacer(modifier = Modifier.width(10.dp))
			Text(text = "新增记录",
				modifier = Modifier
					.width(68.dp)
					.clickable(
						interactionSource = remember { MutableInteractionSource() },
						indication = null
					) {
						scope.launch {
							index.value = 1
						}
					},
				fontSize = rightSize.sp,
				textAlign = TextAlign.Center,
				style = if (index.value == 1) {
					TextStyle(
						color = Colors.white,
						fontWeight = FontWeight.Bold
					)
				} else {
					TextStyle(
						color = Colors.text_F1F3FF,
					)
				},
			)
			Spacer(modifier = Modifier.width(10.dp))

		}

		Box(modifier = Modifier.fillMaxWidth().padding(start = 4.dp)) {
			// The x offset is margin = 16 + 78 × index, where 78 is one 68dp tab plus the 10dp
			// spacer. With the Box's 4dp start padding, index 0 puts the 40dp bar at 20 to 60,
			// centred at 40 under the first tab (6 + 34). Index 1 gives 94, centred at 118 under
			// the second tab (6 + 68 + 10 + 34).
			Spacer(modifier = Modifier
				.offset(x = margin.dp, y = 0.dp)
				.width(40.dp)
				.height(3.dp)
				.background(brush = Colors.dialogBtnBg)
			)
		}
	}

}

@Composable
private fun aniSize(index: Int, indexAni: Int): State<Float> {
	// CubicBezierEasing(0f, 1f, 0.8f, 1f) rises almost at once and then settles, so most of the
	// 250ms change happens early; the indicator uses the same curve over 350ms.
	val size = animateFloatAsState(
		targetValue = (if (index == indexAni) 17f else 14f),
		animationSpec = tween(250, easing = CubicBezierEasing(0f, 1f, 0.8f, 1f))
	)
	return size
}

@Composable
internal fun TimeCardBox(
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit
) {
    // Brush.linearGradient with no start or end runs from the top-left corner of the box to its
    // bottom-right.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .background(
                brush = Brush.linearGradient(
                    colors = listOf(
                        Color(0xFF203F4F),
                        Color(0xFF375B66)
                    )
                ),
                shape = RoundedCornerShape(16.dp)
            ),
        contentAlignment = Alignment.TopStart
    ) {
        content()
    }
}

@Composable
internal fun LeftTime(isMobile: Boolean) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        // isMobile picks either mobileVipTime or allPcVipTime for both numbers, which are whole
        // hours and leftover minutes. With integer values, 5430 gives 5430/60/60 = 1 hour and
        // 5430/60 % 60 = 30 minutes.
        Text(
            text = if (isMobile) (AkMainViewModel.mobileVipTime.value / 60 / 60).toString() else (AkMainViewModel.allPcVipTime.value / 60 / 60).toString(),
            fontSize = 19.sp,
            lineHeight = 28.sp,
            fontWeight = FontWeight.W600,
            color = Color(0xFFFFFFFF),
        )
        Text(
            text = " 小时 ",
            fontSize = 10.sp,
            lineHeight = 13.sp,
            color = Color(0xFFDCE7FF),
            modifier = Modifier.offset(0.dp, 2.dp)
        )
        Text(
            text = if (isMobile) (AkMainViewModel.mobileVipTime.value / 60 % 60).toString() else (AkMainViewModel.allPcVipTime.value / 60 % 60).toString(),
            fontSize = 19.sp,
            lineHeight = 28.sp,
            fontWeight = FontWeight.W600,
            color = Color(0xFFFFFFFF),
        )
        Text(
            text = " 分 ",
            fontSize = 10.sp,
            lineHeight = 13.sp,
            color = Color(0xFFDCE7FF),
            modifier = Modifier.offset(0.dp, 2.dp)
        )
    }
}

// One usage-history row: activity name (with a "PC" tag when the name carries it),
// creation date below it, and the used duration on the right.
@Composable
fun usehisItem(data: UseLogData) {
    Row(
        modifier = Modifier.padding(horizontal = 28.dp).fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(4.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            // The marker is matched with its brackets. When it is present, it is cut from the name
            // and shown as a separate tag: "Boost(marker)" renders as "Boost" plus the tag, and
            // trim() drops any space left before the bracket.
            val isPc = data.act_name.contains("(PC\u7aef\u6d88\u8017)")
            val name = if (isPc) data.act_name.replace("(PC\u7aef\u6d88\u8017)", "").trim() else data.act_name
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
            ) {
                Text(
                    text = name,
                    style = TextStyle(
                        color = Color(0xFFF1F3FF),
                        fontSize = 15.sp,
                        lineHeight = 22.sp,
                    ),
                    textAlign = TextAlign.Start,
                )
                if (isPc) {
                    Spacer(Modifier.width(6.dp))
                    Box(
                        modifier = Modifier
                            .border(1.dp, Color(0xFF3B4853), RoundedCornerShape(4.dp))
                            .background(Color(0xFF263038), RoundedCornerShape(4.dp))
                            .padding(horizontal = 7.dp, vertical = 3.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = "PC\u7aef\u6d88\u8017",
                            style = TextStyle(
                                color = Color(0xFF9CCBDB),
                                fontSize = 10.sp,
                            )
                        )
                    }
                }
            }
            Text(
                text = data.create_date,
                style = TextStyle(
                    color = Color(0xFF637D89),
                    fontSize = 12.sp,
                    lineHeight = 18.sp,
                ),
            )
        }
        // duration_fmt is shown exactly as it comes in the data, with no conversion here.
        Text(
            text = data.duration_fmt,
            style = TextStyle(
                color = Color.White,
                fontSize = 15.sp,
                lineHeight = 22.5.sp,
            ),
        )
    }
}

/**
 * Reading State.value takes the current snapshot value. If this runs during composition, the read
 * is recorded, so a later change to the state recomposes the caller.
 */
private fun hcDetailListItemFloat(state: State<Float>): Float {
    return state.value
}

/**
 * Same snapshot read as hcDetailListItemFloat; the body is identical.
 */
private fun timeHistoryTitleFloat37(state: State<Float>): Float {
    return state.value
}

/**
 * Same snapshot read as hcDetailListItemFloat; the body is identical.
 */
private fun timeHistoryTitleFloat38(state: State<Float>): Float {
    return state.value
}

/**
 * Same snapshot read as hcDetailListItemFloat; the body is identical.
 */
private fun timeHistoryTitleFloat40(state: State<Float>): Float {
    return state.value
}
