package com.peldelin.jiasuqi.gameboost.ui.dialog

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Checkbox
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.viewmodel.compose.viewModel
import com.peldelin.jiasuqi.gameboost.R
import com.peldelin.jiasuqi.gameboost.download.DownloadGame
import com.peldelin.jiasuqi.gameboost.mode.ActivityGetData
import com.peldelin.jiasuqi.gameboost.mode.ServerData
import com.peldelin.jiasuqi.gameboost.ui.theme.Colors
import com.peldelin.jiasuqi.gameboost.util.UserInfo
import com.peldelin.jiasuqi.gameboost.viewmodel.AccViewModel

object Dialog {
    /**
     * This lives on the object, so the flag outlives any single composition and is shared by every
     * caller of FirstAccTipsDialog.
     */
    private val showFirstAccTipsState = mutableStateOf(false)

    //首次加速弹窗
    @Composable
    fun FirstAccTipsDialog() {
        val accViewModel: AccViewModel = viewModel()
        // The checkbox starts from the saved setting, but edits stay local until the start button
        // is clicked.
        val doNotShowTipsAgainState = remember { mutableStateOf(UserInfo.doNotShowAccTips) }
        var show by showFirstAccTipsState
        if (show) {
            // The Unit key makes the ping run once each time the dialog enters composition. Hiding
            // and reshowing the dialog pings again.
            LaunchedEffect(Unit) {
                accViewModel.pingServer()
            }
            // Back press and outside taps are disabled and onDismissRequest does nothing. The
            // start button is the only way to close this dialog.
            Dialog(properties = DialogProperties(
                dismissOnBackPress = false,
                dismissOnClickOutside = false,
            ),
                onDismissRequest = {}) {
                Box(
                    modifier = Modifier
                        .fillMaxHeight(0.9f)
                        .fillMaxWidth(0.9f)
                        .clip(shape = RoundedCornerShape(12.dp))
                        .background(Color(0XFFFFFFFF)),

                    ) {
                    Column(
                        modifier = Modifier.fillMaxSize(),
                        verticalArrangement = Arrangement.SpaceBetween,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Column(
                            horizontalAlignment = Alignment.CenterHorizontally,
                            verticalArrangement = Arrangement.spacedBy(12.dp)
                        ) {
                            Spacer(Modifier.height(14.dp))
                            Text(text = "提示", fontSize = 24.sp)
                            Row {
                                Text(
                                    text = "选择最佳的加速线路，实时检测网络情况，优化访问路径",
                                    color = Color(0XFF2D2D2D),
                                    fontSize = 15.sp,
                                    modifier = Modifier.padding(horizontal = 12.dp)
                                )
                            }
                            ItemLine(
                                accViewModel
                            )
                        }
                        Column(
                            horizontalAlignment = Alignment.CenterHorizontally,
                            verticalArrangement = Arrangement.spacedBy(26.dp)
                        ) {
                            Row(
                                modifier = Modifier.padding(horizontal = 10.dp),
                                verticalAlignment = Alignment.CenterVertically,
                                horizontalArrangement = Arrangement.spacedBy(4.dp)
                            ) {
                                Checkbox(
                                    checked = doNotShowTipsAgainState.value,
                                    onCheckedChange = { doNotShowTipsAgainState.value = it }
                                )
                                Text(
                                    text = "下次加速不再提示",
                                    fontSize = 15.sp,
                                    modifier = Modifier,
                                    color = Colors.textColorBlue
                                )
                            }
                            Row(
                                modifier = Modifier.clickable {
                                    // Acceleration starts before the setting is saved and the
                                    // dialog is hidden, all in one click.
                                    accViewModel.startJsq()
                                    // Only true is ever written here, so unchecking the box never
                                    // clears an earlier saved choice.
                                    if (doNotShowTipsAgainState.value) {
                                        UserInfo.doNotShowAccTips = true
                                    }
                                    show = false

                                },
                                verticalAlignment = Alignment.CenterVertically,
                                horizontalArrangement = Arrangement.Center,
                            ) {
                                Spacer(
                                    modifier = Modifier
                                        .width(40.dp)

                                )
                                Image(
                                    painter = painterResource(id = com.peldelin.jiasuqi.gameboost.R.drawable.bg_start_acc),
                                    contentDescription = "",
                                    modifier = Modifier
                                        .fillMaxWidth(0.78f)
                                        .height(50.dp),
                                    contentScale = ContentScale.FillBounds
                                )

                            }
                        }

                        Spacer(Modifier.height(20.dp))

                    }
                }

            }
        }

    }

    //游戏列表更新弹窗
    val showGameUpdateDialog = mutableStateOf(false)
    //游戏列表更新弹窗
    var dialogShowGame: ServerData? = null

    /**
     * The game is stored before the flag flips, so the dialog's confirm button reads the data
     * passed here.
     */
    fun showGameDownLoadDialog(data: ServerData) {
        dialogShowGame = data
        showGameUpdateDialog.value = true
    }

    @Composable
    fun GameUpdateDialog() {
        // The string is rebuilt on every recomposition because it is not remembered.
        val annotatedString = buildAnnotatedString {
            append("该资源由第三方平台apkpure提供，若侵犯您的合法权益，请")
            // The annotation and the style both cover only "点击举报". Pops run in reverse order:
            // style first, then annotation.
            pushStringAnnotation(tag = "tag", annotation = "123")
            pushStyle(SpanStyle(color = Colors.textColorBlue))
            append("点击举报")
            pop()
            pop()
            append("，我们将尽快处理。")

        }
        if (showGameUpdateDialog.value) {
            // Unlike the first-acceleration dialog, this one may be dismissed by back press or an
            // outside tap, which clears the flag.
            Dialog(onDismissRequest = { showGameUpdateDialog.value = false }) {
                Box(
                    modifier = Modifier
                        .fillMaxHeight(0.9f)
                        .fillMaxWidth(0.9f)
                        .clip(shape = RoundedCornerShape(12.dp))
                        .background(Color(0XFFFFFFFF))

                ) {
                    Column(
                        modifier = Modifier.fillMaxSize(),
                        horizontalAlignment = Alignment.CenterHorizontally,
                        verticalArrangement = Arrangement.SpaceBetween
                    ) {
                        Spacer(modifier = Modifier.height(22.dp))
                        Image(
                            painter = painterResource(id = R.mipmap.ic_dialog_game),
                            contentDescription = "",
                            modifier = Modifier.width(60.dp),
                            contentScale = ContentScale.FillWidth
                        )
                        Text(text = "是否立即加速当前游戏", color = Color(0XFF2D2D2D), fontSize = 17.sp)
                        Column(
                            horizontalAlignment = Alignment.CenterHorizontally,
                            verticalArrangement = Arrangement.spacedBy(2.dp)
                        ) {
                            Text(
                                text = "温馨提示：",
                                fontSize = 15.sp,
                                color = Colors.textColorBlue,
                            )
                            Text(
                                text = "手机内暂无游戏资源，是否下载该游戏",
                                fontSize = 15.sp,
                            )
                            Text(
                                text = annotatedString,
                                fontSize = 15.sp,
                            )
                        }
                        Row(
                            horizontalArrangement = Arrangement.spacedBy(10.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            TextButton(
                                onClick = { showGameUpdateDialog.value = false },
                                modifier = Modifier
                                    .width(88.dp)
                                    .border(width = 1.dp, color = Colors.textColorBlue),
                            ) {
                                Text(
                                    text = "取消",
                                    fontSize = 15.sp,
                                    color = Colors.textColorBlue,
                                    fontWeight = FontWeight.Normal,
                                )
                            }
                            Text(
                                text = "确认",
                                modifier = Modifier
                                    .width(88.dp)
                                    .clip(CircleShape)
                                    .height(40.dp)
                                    .background(Colors.textColorBlue)
                                    .wrapContentHeight(Alignment.CenterVertically)
                                    .clickable {
                                        // apk_url and app_name must be non-null on the stored
                                        // game; the !! operators throw on click otherwise.
                                        DownloadGame.startGameDownLoad(
                                            dialogShowGame!!.apk_url!!,
                                            dialogShowGame!!.app_name!!,
                                            dialogShowGame!!.id
                                        )
                                        showGameUpdateDialog.value = false
                                    },
                                fontWeight = FontWeight.Normal,
                                fontSize = 15.sp,
                                textAlign = TextAlign.Center,
                                color = Color.White
                            )
                        }
                        Spacer(Modifier.height(25.dp))
                    }
                }

            }
        }

    }


    //是否更新或加速弹窗
    val showUpdateOrAccTips = mutableStateOf(false)

    //是否更新或加速回掉
    var accUpdateAction: Pair<() -> Unit, () -> Unit> = Pair({}, {})
    /**
     * The callbacks are stored before branching, so whichever dialog opens calls the latest pair.
     * The pair order is (accelerate, update).
     */
    fun showUpdateOrAccTips(gameId: Int, accAction: () -> Unit, updateAction: () -> Unit) {
        accUpdateAction = Pair(accAction, updateAction)
        // A game still in the download list gets the stop-download prompt instead of the update
        // prompt; matching is by id only.
        if (DownloadGame.callList.map { it.id }.contains(gameId)) {
            downLoadingGameId = gameId
            showDownLoadingGameAccTips.value = true
        } else {
            showUpdateOrAccTips.value = true
        }

    }

    // 是否更新或加速
    @Composable
    fun updateOrAccTips() {
        CommonDialog(showUpdateOrAccTips, outsideCancelable = false) {
            icon = R.mipmap.ic_game_dialog
            title = "当前游戏可以更新，\n是否立即更新？"
            posBtnText = "更新"
            negBtnText = "立即加速"
            // The positive button means update and runs the second callback. The negative button
            // means accelerate and runs the first.
            posBtnClick = {
                showUpdateOrAccTips.value = false
                accUpdateAction.second()
            }
            negBtnClick = {
                showUpdateOrAccTips.value = false
                accUpdateAction.first()
            }
        }
    }

    //下载中游戏加速提示
    val showDownLoadingGameAccTips = mutableStateOf(false)
    /**
     * This holds 0 until showUpdateOrAccTips assigns an id that is in the download list.
     */
    var downLoadingGameId = 0

    @Composable
    fun downLoadingGameAccTipsDialog() {
        CommonDialog(showDownLoadingGameAccTips) {
            icon = R.mipmap.ic_game_dialog
            title = "游戏正在下载或更新中，是否停止并继续加速？"
            posBtnText = "确定"
            negBtnText = "取消"
            // This stops the download for the id stored by showUpdateOrAccTips, then runs the
            // accelerate callback from the same call.
            posBtnClick = {

                DownloadGame.removeTask(downLoadingGameId)
                accUpdateAction.first()

            }
            negBtnClick = {
                showDownLoadingGameAccTips.value = false
            }
        }
    }

    //存储空间不足提示
    val showNoSpaceDialogState = mutableStateOf(false)

    @Composable
    fun noSpaceTips() {
        CommonDialog(showNoSpaceDialogState) {
            icon = R.mipmap.ic_dialog_file
            title = "手机空间不足"
            context = "手机太挤啦，清理后游戏才可以下载哟"
            posBtnText = "我知道了"
            negBtnText = ""
            posBtnClick = {
                showNoSpaceDialogState.value = false
            }
        }
    }

    @Composable
    fun loginSucessDialog(
        showDialog: MutableState<Boolean>,
        freeTime: MutableState<Int>,
    ) {

        if (showDialog.value) {
            // Keying remember on the state object keeps one dismiss lambda across recompositions.
            // A new lambda is made only when a different state is passed.
            Dialog(remember(showDialog) { { showDialog.value = false } }) {
                Box(
                    modifier = Modifier
                        .background(Color.White, RoundedCornerShape(32.dp))
                        .clip(RoundedCornerShape(32.dp))
                        .fillMaxWidth(0.85f)
                        .padding(horizontal = 0.dp, vertical = 16.dp)
                        .wrapContentHeight(Alignment.CenterVertically),
                    contentAlignment = Alignment.Center
                ) {

                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = 30.dp),
                        verticalArrangement = Arrangement.spacedBy(16.dp),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Spacer(
                            modifier = Modifier
                        )
                        Image(
                            painter = painterResource(id = R.drawable.ic_success),
                            contentDescription = "",
                            modifier = Modifier
                                .width(58.dp)
                                .aspectRatio(1f),
                            contentScale = ContentScale.Crop
                        )
                        Text(
                            text = "登录成功", color = Color(0XFF2D2D2D),
                            fontSize = 24.sp,
                            fontWeight = FontWeight.Bold
                        )
                        // freeTime is shown as minutes.
                        Text(
                            text = "您的加速时间已更新，当前可用时长${freeTime.value}分钟，请尽情体验 AKSpeed加速器",
                            fontSize = 15.sp,
                            color = Colors.textColorBlue,
                            modifier = Modifier.padding(horizontal = 12.dp)
                        )
                        Spacer(modifier = Modifier)
                    }
                }
            }
        }
    }

    var mainAdData: ActivityGetData.Data? = null

    /**
     * This is private, so other code reaches it only through showMainAdDialog(), which applies the
     * show rules.
     */
    private val showMainAdDialog = mutableStateOf(false)

    /**
     * The property and this function share a name; `.value` inside resolves to the private state
     * property.
     */
    fun showMainAdDialog() {
        // With no ad data, nothing is shown and the daily counters stay untouched.
        if (mainAdData == null) {
            return
        }
        // The window is 1000 * 60 * 60 * 24 = 86,400,000 ms (24 hours), counted from the last
        // reset rather than from a calendar day. If more than that has passed, the show count
        // restarts at 0 and a new window starts now. This runs for every show_type, although only
        // type 0 reads the count.
        if (System.currentTimeMillis() - UserInfo.lastMainAdTime > 1000 * 60 * 60 * 24) {
            UserInfo.mainAdShowTime = 0
            UserInfo.lastMainAdTime = System.currentTimeMillis()
        }
        when (mainAdData?.show_type) {
            0 -> {
                // Type 0 caps shows per window at show_num, or 1 when show_num is null. With
                // show_num = 3, the counts 0, 1 and 2 pass and raise the count to 3, so a fourth
                // call in the same window shows nothing.
                if (UserInfo.mainAdShowTime < (mainAdData?.show_num ?: 1)) {
                    UserInfo.mainAdShowTime += 1
                    showMainAdDialog.value = true
                }
            }

            // Types 1 and 2 ignore the counter and show on every call while their persisted flag
            // is false. Any other show_type, including null, never shows the dialog.
            1 -> {
                if (!UserInfo.mainAdShowTypeClose) {
                    showMainAdDialog.value = true
                }
            }

            2 -> {
                if (!UserInfo.mainAdShowTypeClick) {
                    showMainAdDialog.value = true
                }
            }
        }
    }
}
