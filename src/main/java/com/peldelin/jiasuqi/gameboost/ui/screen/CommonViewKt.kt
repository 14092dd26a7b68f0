/*
 * Shared Compose building blocks for the app's screens: gradient-filled text, an HTML label hosted
 * in an Android TextView, the home banner, the real-name tip and entry dialogs, a one-line notice
 * ticker, a pill button and a bar-style progress indicator. The real-name dialog is opened and
 * closed through flags on AccViewModel. Its two input fields live in the top-level states below,
 * and it calls the view model to submit them or to defer. The notice ticker runs two
 * self-restarting effects: one advances the pager every 3 seconds, and one slides an over-long
 * title sideways and back.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.PagerState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.ScrollState
import androidx.compose.ui.input.pointer.changedToUp
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import android.graphics.Color as AndroidColor
import android.text.TextUtils
import android.widget.TextView
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.core.text.HtmlCompat
import androidx.lifecycle.viewmodel.compose.viewModel
import com.peldelin.jiasuqi.gameboost.R
import com.peldelin.jiasuqi.gameboost.mode.ToolDataV2
import com.peldelin.jiasuqi.gameboost.ui.dialog.Dialog
import com.peldelin.jiasuqi.gameboost.ui.home.BannerPicView
import com.peldelin.jiasuqi.gameboost.ui.theme.Colors
import com.peldelin.jiasuqi.gameboost.util.UserInfo
import com.peldelin.jiasuqi.gameboost.util.gameToolItemClickV2
import com.peldelin.jiasuqi.gameboost.util.logD
import com.peldelin.jiasuqi.gameboost.util.replaceBlank
import com.peldelin.jiasuqi.gameboost.util.startLoginActivity
import com.peldelin.jiasuqi.gameboost.util.toast
import com.peldelin.jiasuqi.gameboost.viewmodel.AccViewModel
import com.peldelin.jiasuqi.gameboost.viewmodel.AkMainViewModel
import com.google.accompanist.pager.VerticalPager
import com.google.accompanist.pager.rememberPagerState
import kotlinx.coroutines.launch

/**
 * Kept at top level rather than remembered, so typed name and ID text survive the dialog closing
 * and reopening for the life of the process; the dialog's text fields both read and write these.
 */
val inputRealName = mutableStateOf("")
val inputCardNum = mutableStateOf("")

/**
 * Draws the text normally, then paints the brush over it with SrcAtop, so the gradient only covers
 * pixels the glyphs already drew; the color argument therefore acts mainly as the coverage mask.
 */
@Composable
fun colorText(text: String, fontSize: Int, lineHeight: Int, color: Color, gradientColor: Brush) {
    // The 0.99 alpha forces an offscreen layer, so SrcAtop blends only against this text's own
    // pixels and not against whatever is drawn behind it.
    Text(
        text,
        modifier = Modifier
            .graphicsLayer(alpha = 0.99f)
            .drawWithCache {
                onDrawWithContent {
                    // Content has to be drawn first; SrcAtop keeps destination alpha, so drawing
                    // the rect before the text would leave nothing to tint.
                    drawContent()
                    drawRect(
                        gradientColor,
                        blendMode = BlendMode.SrcAtop,
                    )
                }
            },
        color = color,
        fontSize = fontSize.sp,
        lineHeight = lineHeight.sp
    )
}

/**
 * Wraps a platform TextView because Compose Text cannot render HTML markup; an invalid color
 * string makes parseColor throw when the view is created.
 */
@Composable
fun HtmlText(
    html: String,
    modifier: Modifier = Modifier,
    color: String = "#1FE0E0",
    maxLines: Int? = null,
) {
    AndroidView(
        factory = { context ->
            TextView(context).apply {
                // TextView.setTextSize(float) treats the value as sp, so 14.dp.value gives 14 sp,
                // not 14 dp.
                setTextSize(14.dp.value)
                // Color and maxLines are applied only in the factory, which runs once per view;
                // later changes to these arguments are ignored, while html is re-applied on every
                // update.
                setTextColor(AndroidColor.parseColor(color))
                // When a line limit is given, overflow is cut at the end with an ellipsis; with
                // null the text wraps freely.
                maxLines?.let {
                    this.maxLines = it
                    this.ellipsize = TextUtils.TruncateAt.END
                }
            }
        },
        modifier = modifier,
        update = {
            it.text = HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_COMPACT)
        }
    )
}

/**
 * 首页顶部广告
 */
@Composable
fun BannerView() {
    // Reading the StateFlow through collectAsState recomposes the banner whenever the home banner
    // list changes.
    val navController = localNavController.current
    val homeBannerList = AkMainViewModel.homeBannerList.collectAsState().value
    val interactionSource = remember { MutableInteractionSource() }
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 4.dp)
            .height(126.dp)
            .clickable(
                interactionSource = interactionSource,
                indication = null,
            ) {
                // A tap on the whole area only acts for signed-out users; for signed-in users this
                // handler does nothing, and no ripple is shown either way because indication is
                // null.
                if (UserInfo.isLogin.not()) {
                    //登录
                    startLoginActivity(navController)
                }
            },
        contentAlignment = Alignment.TopStart,
    ) {
        BannerPicView(homeBannerList)
    }
}

/**
 * 加速器使用时间提醒
 */
@Composable
fun realNameTimeTipsView() {
    // The dialog is driven directly by this shared flag, so any code that sets it true shows the
    // teen-time notice wherever this composable is placed.
    val showNameAuthTimeTipsDialog = AccViewModel.showNameAuthTimeTipsDialog

    // Only the allowed time window is colored blue; the sentences around it keep the dialog's
    // default style.
    val tips = buildAnnotatedString {
        append("亲爱的玩家，根据你提交的实名信息，你属于未成年，只能在每")
        withStyle(SpanStyle(color = Colors.textColorBlue)) {
            append("周五、周六晚上20:00-21:00")
        }
        append(" 期间使用加速器，感谢你对Ak加速器的支持！")
    }
    // The positive click has an empty body, so any closing has to come from CommonDialog itself.
    Dialog.CommonDialog(showNameAuthTimeTipsDialog) {
        icon = R.mipmap.ic_teenager_top
        title = "青少年模式"
        colorfulcontext = tips
        posBtnText = "我知道了"
        negBtnText = ""
        posBtnClick = {

        }
    }
}

/**
 * 加速器实名完成提醒
 */
@Composable
fun realNameDoneTipsView() {
    val showDialog = AccViewModel.showNameAuthDoneDialog
    // Same pattern as the teen-time notice, but keyed on the separate completion flag; both button
    // callbacks are empty.
    Dialog.CommonDialog(showDialog) {
        icon = R.mipmap.ic_auth_done
        title = "您已完成实名认证,\n请放心游戏！"

        posBtnText = "好的"
        negBtnText = ""
        posBtnClick = {

        }
        negBtnClick = {

        }
    }
}

/**
 *  实名认证弹窗
 */
@Composable
fun realNameAuthDialog() {
    // The instance is used only for submitting (nameAuth); visibility and the defer action go
    // through the companion-level AccViewModel members.
    val viewModel = viewModel<AccViewModel>()
    val ctx = LocalContext.current
    // Remembered at the top of this function, which stays composed while the dialog is hidden, so
    // the coroutine launched by the defer button is not cancelled when the dialog closes.
    val coroutineScope = rememberCoroutineScope()
    // The whole dialog appears only while this flag is true; every close path below sets it false.
    if (AccViewModel.showNameAuthDialog.value) {
        // Back press and outside taps are disabled, so the user can leave only through the two
        // buttons; timestamps stored here and below are in seconds (milliseconds / 1000).
        Dialog(
            onDismissRequest = {
                AccViewModel.showNameAuthDialog.value = false
                UserInfo.lastShowRealNameDialogTime = System.currentTimeMillis() / 1000
            },
            properties = DialogProperties(dismissOnBackPress = false, dismissOnClickOutside = false)
        ) {
            Box(
                modifier = Modifier
                    .width(318.dp)
                    .wrapContentHeight()
                    .background(
                        Colors.dialogBgGray,
                        shape = RoundedCornerShape(
                            16.dp
                        )
                    )
                    .padding(horizontal = 27.dp, vertical = 0.dp)
                    .padding(top = 15.dp, bottom = 24.dp),
                contentAlignment = Alignment.TopCenter
            ) {
                // Remembered inside the dialog content, so a previous error is cleared each time
                // the dialog is reopened, unlike the two input values.
                val authErrorTips = remember {
                    mutableStateOf("")
                }
                val authRealName = inputRealName.value
                val authCardNum = inputCardNum.value
                val hintStype =
                    TextStyle(color = Colors.text_gray50, fontSize = 12.sp)
                val inputTextStyle = TextStyle(color = Colors.white, fontSize = 17.sp)
                // The submit check (ID text at least 15 characters and a non-empty name) is
                // repeated for the background, the text color and the click guard; e.g. 14
                // characters gives the dimmed background, 15 the full one.
                val authButtonBackground =
                    if (authCardNum.length >= 15 && authRealName.isNotEmpty()) Colors.dialogBtnBg else Colors.dialogBtnBg50
                // An error "X" is shown as "*X"; the network-error message is never shown as text,
                // but it still turns the underline red, because that check only tests for a
                // non-empty error.
                val errorText =
                    if (authErrorTips.value.isNotEmpty() && authErrorTips.value != "网络错误") "*${authErrorTips.value}" else ""

                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Image(
                        painter = painterResource(id = R.mipmap.ic_dialog_reanlname),
                        contentDescription = "",
                        modifier = Modifier.size(64.dp)
                    )
                    Text(
                        text = "网络游戏用户实名登记",
                        color = Colors.text_gray,
                        fontSize = 17.sp
                    )
                    Text(
                        text = "根据国家法律规定，使用网络平台服务均须使用有效身份证信息进行登记，实名信息提交后不可修改，请谨慎填写。我们仅支持未成年人在国家规定游戏时间内，正常加速外服游戏。",
                        modifier = Modifier.padding(top = 4.dp),
                        color = Colors.text_sub_content_gray,
                        fontSize = 15.sp,
                        lineHeight = 22.5.sp,
                    )
                    Text(
                        text = "我们将严格保护您的个人信息，确保信息安全",
                        modifier = Modifier
                            .padding(top = 4.dp)
                            .fillMaxWidth(),
                        color = Colors.text_gray,
                        fontSize = 15.sp,
                        textAlign = TextAlign.Start
                    )
                    // Alpha 0 instead of removing the label keeps its space in the layout, so the
                    // field does not jump when the first character is typed.
                    Text(
                        text = "姓名",
                        modifier = Modifier
                            .padding(top = 16.dp)
                            .align(alignment = Alignment.Start)
                            .alpha(if (authRealName.isNotEmpty()) 1f else 0f),
                        style = hintStype,
                    )
                    // Each edit goes through replaceBlank and clears any error, so a failed
                    // attempt's message disappears as soon as the user corrects the input.
                    BasicTextField(value = authRealName,
                        modifier = Modifier
                            .padding(vertical = 8.dp)
                            .align(alignment = Alignment.Start),
                        onValueChange = {
                            inputRealName.value = it.replaceBlank()
                            authErrorTips.value = ""
                        },
                        textStyle = inputTextStyle,
                        maxLines = 1,
                        cursorBrush = Colors.accBtnBg,
                        decorationBox = {
                            if (inputRealName.value.isEmpty())
                                Text(
                                    "请输入姓名", color = Colors.text_gray,
                                    fontSize = 17.sp,
                                )
                            it()
                        })
                    Spacer(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(.5.dp)
                            .background(color = Color(0xFF536773))
                    )
                    Text(
                        text = "身份证号",
                        modifier = Modifier
                            .padding(top = 20.dp)
                            .align(alignment = Alignment.Start)
                            .alpha(if (authCardNum.isNotEmpty()) 1f else 0f),
                        style = hintStype,
                    )
                    // Only the keyboard type is set to numeric; pasted or typed characters are not
                    // filtered here beyond replaceBlank.
                    BasicTextField(value = authCardNum, modifier = Modifier
                        .padding(vertical = 8.dp)
                        .align(alignment = Alignment.Start), onValueChange = {
                        inputCardNum.value = it.replaceBlank()
                        authErrorTips.value = ""
                    }, keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                        textStyle = inputTextStyle,
                        maxLines = 1,
                        cursorBrush = Colors.accBtnBg,
                        decorationBox = {
                            if (inputCardNum.value.isEmpty())
                                Text(
                                    "请输入身份证号",
                                    color = Colors.text_gray,
                                    fontSize = 17.sp,
                                )
                            it()
                        })
                    // The underline under the ID field doubles as the error marker: grey when
                    // there is no error, red otherwise.
                    Spacer(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(.5.dp)
                            .background(color = Color(if (authErrorTips.value.isEmpty()) 0xFF536773 else 0xFFFF5151))
                    )
                    // Always laid out, even when empty, so the padding keeps the buttons at a
                    // fixed distance below the fields.
                    Text(
                        text = errorText,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = 8.dp, bottom = 20.dp),
                        color = Color(0xFFFF5151),
                        fontSize = 13.sp,
                        lineHeight = 19.5.sp
                    )
                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        //暂不认证
                        Box(
                            modifier = Modifier
                                .weight(1f)
                                .height(48.dp)
                                .border(1.5.dp, Color(0xFF6D7A84), CircleShape)
                                .clickable(
                                    interactionSource = remember { MutableInteractionSource() },
                                    indication = null
                                ) {
                                    "UserInfo.userRealNameAuth.not() ： ${UserInfo.userRealNameAuth.not()}".logD()
                                    // Deferral is recorded only for users not yet authenticated;
                                    // the dialog is closed in either case on the line after this
                                    // block.
                                    if (!UserInfo.userRealNameAuth) {
                                        "nameAuthLaterAction： ${AccViewModel.nameAuthLaterAction}".logD()
                                        UserInfo.realNameAuthLater = true
                                        // nameAuthLaterAction receives the launched coroutine's
                                        // scope; it runs after this handler returns, so the flags
                                        // and timestamp below are set before it does.
                                        coroutineScope.launch {
                                            AccViewModel.nameAuthLaterAction(this)
                                        }
                                        UserInfo.lastShowRealNameDialogTime =
                                            System.currentTimeMillis() / 1000
                                    }
                                    // Closing happens outside the if, so an already-authenticated
                                    // user can always dismiss the dialog with this button.
                                    AccViewModel.showNameAuthDialog.value = false
                                }, contentAlignment = Alignment.Center
                        ) {
                            Text(text = "暂不认证", color = Color(0xFF6D7A84), fontSize = 17.sp)
                        }
                        Spacer(modifier = Modifier.width(12.dp))
                        Box(
                            modifier = Modifier
                                .weight(1f)
                                .height(48.dp)
                                .background(authButtonBackground, RoundedCornerShape(50.dp))
                                .clickable(
                                    interactionSource = remember { MutableInteractionSource() },
                                    indication = null
                                ) {
                                    // Taps while the input is invalid do nothing; the dimmed
                                    // colors are the only feedback.
                                    if (inputCardNum.value.length >= 15 && inputRealName.value.isNotEmpty()) {
                                        // On success the dialog closes and the time is recorded;
                                        // on failure the message goes into authErrorTips and the
                                        // dialog stays open for correction.
                                        viewModel.nameAuth(resultCallBack = {
                                            "认证成功！".toast()
                                            UserInfo.lastShowRealNameDialogTime =
                                                System.currentTimeMillis() / 1000
                                            AccViewModel.showNameAuthDialog.value = false
                                        }, errorCallback = {
                                            authErrorTips.value = it
                                        })
                                    }
                                }, contentAlignment = Alignment.Center
                        ) {
                            Text(
                                text = "立即认证",
                                color = if (authCardNum.length >= 15 && authRealName.isNotEmpty()) {
                                    Colors.white
                                } else Colors.white50, fontSize = 17.sp
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * 公告
 */
@Composable
fun TextFlipView(
    data: List<ToolDataV2>,
    bgColor: Color = Colors.bgGray,
    shape: RoundedCornerShape = RoundedCornerShape(0.dp, 0.dp, 16.dp, 16.dp),
    modifier: Modifier = Modifier,
) {

    val navController = localNavController.current

    // Toggled by flipLaunch at the end of each run; because the effect below is keyed on it, every
    // toggle restarts the effect, giving an endless 3-second cycle.
    val pageAutoFlip = remember { mutableStateOf(false) }
    val pagerState = rememberPagerState(initialPage = 0)
    val executeChangePage = remember { mutableStateOf(false) }

    // A plain local, reset to 0 on each recomposition, and passed by value into the pointer
    // handler.
    var currentPageIndex = 0
    // With empty data the pager has no pages, so no row, click handler or title lookup is
    // composed.
    VerticalPager(
        count = data.size,
        modifier = modifier
            .height(30.dp)
            .background(bgColor, shape)
            .pointerInput(pagerState.currentPage) {
                // The pointerInput key is the current page, so the gesture block is cancelled and
                // restarted each time the page changes.
                awaitPointerEventScope {
                    flipOnPointer(currentPageIndex, pagerState, executeChangePage)
                }
            }
            .padding(horizontal = 16.dp),
        state = pagerState
    ) { page ->
        val horizontalScrollState = rememberScrollState()
        // Each page has its own scroll state and toggle; the toggle restarts flipAutoScroll
        // through the effect keyed on it.
        val autoHorizontalScroll = remember { mutableStateOf(true) }
        LaunchedEffect(key1 = autoHorizontalScroll.value) {
            flipAutoScroll(scrollState = horizontalScrollState, autoFlip = autoHorizontalScroll)
        }

        Row(modifier = Modifier
            .fillMaxSize()
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null
            ) {
                // Uses the pager's current page, not the page lambda argument, to choose the item
                // opened on click.
                gameToolItemClickV2(data[pagerState.currentPage], navController, null)
            }, horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
            Image(
                painter = painterResource(id = R.mipmap.ic_laba),
                contentDescription = "",
                modifier = Modifier
                    .padding(end = 2.dp)
                    .size(16.dp)
            )
            // The title's horizontal scroll has user input disabled, so it moves only through
            // flipAutoScroll's programmatic scrolls.
            Text(
                text = data?.get(pagerState.currentPage)?.title ?: "游戏公告",
                color = Color.White,
                fontSize = 13.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                modifier = Modifier
                    .padding(end = 10.dp)
                    .horizontalScroll(horizontalScrollState, enabled = false),
            )
        }
    }
    LaunchedEffect(key1 = pageAutoFlip.value) {
        launch {
            // Runs one wait-and-advance step; the step then toggles pageAutoFlip, which re-keys
            // this effect and starts the next step.
            flipLaunch(pagerState, pageAutoFlip)
        }
    }
}
/**
 *  常规按钮
 */
@Composable
fun CommonBtnView(
    modifier: Modifier = Modifier,
    btnText: String = "",
    textColor: Color = Colors.white,
    brush: Brush = Colors.accBtnBg,
    onClick: () -> Unit = {},
    content: @Composable RowScope.() -> Unit = {
        Text(
            text = btnText, color = textColor, fontSize = 17.sp,
        )
    },
) {
    // The caller's modifier comes first, and in Compose the outer size modifier wins, so a width
    // or height the caller sets overrides the 48 by 232 dp defaults.
    Box(
        modifier = modifier
            .height(48.dp)
            .width(232.dp)
            .background(brush, RoundedCornerShape(50.dp))
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null
            ) {
                // Clicks show no ripple because indication is null; visual feedback must come from
                // the content or the brush.
                onClick.invoke()
            },
        contentAlignment = Alignment.Center,
    ) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Passing content replaces the default Text, so btnText and textColor only matter when
            // content is left at its default.
            content.invoke(this)
        }
    }
}

/**
 * Progress is a percentage and is not clamped: 50 draws to half the width, 100 to the full width,
 * and values above 100 run past the canvas edge.
 */
@Composable
fun progressbar(modifier: Modifier = Modifier, progress: Float) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The Canvas takes the caller's modifier, so the caller must give it a size; with no size
        // it measures to zero and nothing is drawn.
        Canvas(modifier = modifier) {
            val canvasWidth = size.width
            val canvasHeight = size.height
            // The line runs along the vertical center with a stroke as thick as the canvas, so it
            // fills the full height; e.g. a 200×8 canvas at 25 draws from x 0 to 50 across all 8
            // px.
            val brush = Colors.accBtnBg
            //画一条直线
            drawLine(
                brush,
                start = Offset(0f, canvasHeight / 2.0f),
                end = Offset(canvasWidth * (progress / 100), canvasHeight / 2.0f),
                strokeWidth = canvasHeight
            )
        }
    }
}

/**
 * Notes on release whether the finger has moved the pager off the page it started on.
 */
@OptIn(ExperimentalPagerApi::class)
private suspend fun AwaitPointerEventScope.flipOnPointer(
    currentPageIndex: Int,
    pagerState: PagerState,
    executeChangePage: MutableState<Boolean>
) {
    // Loops until the surrounding pointerInput is cancelled, which happens whenever its key, the
    // current page, changes.
    while (true) {
        // The Initial pass sees events before the pager does, and nothing is consumed, so swipes
        // still reach the pager.
        val event = awaitPointerEvent(PointerEventPass.Initial)
        // Acts only when every pointer in the event is lifted, i.e. on the release of the last
        // finger.
        if (event.changes.all { it.changedToUp() }) {
            // Written on every release as true or false; the value is the comparison of the passed
            // index with the page shown at that moment.
            executeChangePage.value = currentPageIndex != pagerState.currentPage
        }
    }
}

/**
 * Scrolls a title that is wider than its row to its end and back, then flips autoFlip so the
 * caller's effect runs it again.
 */
private suspend fun flipAutoScroll(scrollState: ScrollState, autoFlip: MutableState<Boolean>) {
    // Waits 1 second before moving, so a new title is readable from its start first.
    delay(1000)
    // maxValue is 0 when the title fits its row; then no scrolling happens and only the toggle
    // below runs.
    if (scrollState.maxValue > 0) {
        // Duration scales with overflow at 10 ms per pixel: a 150 px overflow takes 1,500 ms,
        // giving a constant linear speed for any title length.
        scrollState.animateScrollTo(scrollState.maxValue, tween(scrollState.maxValue * 10, easing = LinearEasing))
        delay(1000)
        // Jumps back without animation after a 1-second pause at the end.
        scrollState.scrollTo(0)
    }
    // Toggling, not setting, changes the key every time, so the caller's LaunchedEffect always
    // restarts and the cycle repeats.
    autoFlip.value = !autoFlip.value
}

/**
 * Shows the next notice every 3 seconds, from the last one back to the first, then flips
 * pageAutoFlip so the caller's effect runs it again.
 */
@OptIn(ExperimentalPagerApi::class)
private suspend fun flipLaunch(pagerState: PagerState, pageAutoFlip: MutableState<Boolean>) {
    // Each step waits 3 seconds first, including the first step after the ticker appears.
    delay(3000)
    // With zero or one notice there is nothing to flip to, but the toggle below still runs, so the
    // effect keeps restarting every 3 seconds.
    if (pagerState.pageCount > 1) {
        // Moves forward by one and wraps at the end: with 3 notices on the last (index 2), (2 + 1)
        // % 3 = 0 brings back the first.
        pagerState.animateScrollToPage((pagerState.currentPage + 1) % pagerState.pageCount)
    }
    // The key change restarts the caller's effect, which starts the next 3-second step.
    pageAutoFlip.value = !pageAutoFlip.value
}
