/*
 * Builds the Compose settings screen and the list page it can open. SettingPage stacks an app bar,
 * three switch cards (SettingItem, SettingItem2, Settinggexinghua), a card of navigation rows
 * (SettingItem3) and a logout button that asks for confirmation in a dialog first. Two switch
 * cards keep their value in a UserInfo field. Each of those two, and the notification card, sends
 * a "my_set_click" event through addSensorsEventV2. The notification card only mirrors the system
 * setting and opens the system settings page when toggled. SettopTime and MyYuyuePage get their
 * data from AkMainViewModel: the fetch starts in a LaunchedEffect and the UI redraws when shared
 * state or the collected list changes.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Switch
import androidx.compose.material.SwitchDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.AsyncImage
import com.peldelin.jiasuqi.gameboost.R
import com.peldelin.jiasuqi.gameboost.mode.ServerData
import com.peldelin.jiasuqi.gameboost.ui.AppBar
import com.peldelin.jiasuqi.gameboost.ui.dialog.Dialog
import com.peldelin.jiasuqi.gameboost.ui.theme.Colors
import com.peldelin.jiasuqi.gameboost.util.UserInfo
import com.peldelin.jiasuqi.gameboost.util.addSensorsEventV2
import com.peldelin.jiasuqi.gameboost.util.logD
import com.peldelin.jiasuqi.gameboost.util.observeAsState
import com.peldelin.jiasuqi.gameboost.util.startLoginActivity
import com.peldelin.jiasuqi.gameboost.viewmodel.AccViewModel
import com.peldelin.jiasuqi.gameboost.viewmodel.AkMainViewModel
import com.peldelin.jiasuqi.gameboost.viewmodel.BottomSheetType
import com.google.accompanist.insets.LocalWindowInsets
import com.google.accompanist.insets.rememberInsetsPaddingValues
import kotlinx.coroutines.launch

/**
 * Full-screen settings page, drawn inside a Box filled with the main background colour. Only one
 * dialog exists here, the logout confirmation, and showDialog controls it. Logout goes through
 * that dialog and never starts directly from the button.
 */
@SuppressLint("RememberReturnType")
@Composable
fun SettingPage() {
    // Remembered for the life of this composition and set to true by the logout button. The
    // positive button sets it back to false. It is passed to CommonDialog as the state object
    // itself, not its value, so the dialog and this page read and write the same flag.
    val showDialog = remember {  mutableStateOf(false) }
    val navController = LocalNavController.current

    // Scope tied to this composable, used to launch logoutAndPop from the dialog callback, which
    // is not a composable context. Leaving the page cancels the scope and any coroutine still
    // running in it.
    val scope = rememberCoroutineScope()

    Box(modifier = Modifier
        .fillMaxSize()
        .background(color = Colors.accMainBgColor), contentAlignment = Alignment.TopStart) {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The cards are drawn top to bottom in the order of these calls. SettingItem has no
            // top padding while the later cards add 8dp above themselves, so moving SettingItem
            // below another card removes the gap under the app bar.
            AppBar("设置")
            SettingItem()
            SettingItem2()
            Settinggexinghua()
            SettingItem3()
            // The weighted Spacer takes all height left over in the full-size Column, which pins
            // the logout button to the bottom of the screen whatever height the cards above take.
            Spacer(modifier = Modifier.weight(1f))
            //退出当前账号
            val interactionSource = remember { MutableInteractionSource() }
            // Logout button, 310dp by 50dp, sitting 50dp above the bottom edge. The padding comes
            // first in the chain, so the 50dp margin lies outside the tap area. clickable comes
            // before background, so the whole 310x50 pill is tappable. indication = null shows no
            // ripple on press.
            Box(
                modifier = Modifier
                    .padding(bottom = 50.dp)
                    .width(310.dp)
                    .height(50.dp)
                    .clickable(interactionSource = interactionSource, indication = null) {
                        showDialog.value = true
                    }
                    .background(
                        Colors.textBgGrayBrush,
                        RoundedCornerShape(50.dp)
                    )
                , contentAlignment = Alignment.Center
            ) {
                Text(
                    text = "退出登录", style = TextStyle(
                        color = Colors.gray80F1F3FF,
                        fontSize = 20.sp
                    )
                )
            }

        }

        // Declared after the Column inside the Box, so it is drawn above the page content.
        // outsideCancelable = false means a tap outside the dialog is not set up to close it,
        // which leaves closing to the two buttons.
        Dialog.CommonDialog(
            showDialog = showDialog,
            outsideCancelable = false
        ) {
            setIcon(R.mipmap.ic_dialog_modo_warning)
            setTitle("是否退出登录？")
            setPosBtnText("确定")
            setNegBtnText("取消")
            // Hides the dialog first, then starts logoutAndPop(navController) in the page's scope.
            // The dialog is already gone while that coroutine runs, and it is cancelled if this
            // page leaves composition before the coroutine finishes.
            setPosBtnClick{
                showDialog.value = false
                scope.launch {
                    logoutAndPop(navController)
                }
            }
            setNegBtnClick {

            }
        }

    }
}

/**
 * 加速后启动游戏
 */
@SuppressLint("UseOfNonLambdaOffsetOverload")
@Composable
private fun SettingItem(
) {
    // Reads UserInfo.startGameImmediately once when this card enters composition. Later changes
    // made to UserInfo elsewhere are not picked up until the card is composed again from scratch.
    // The switch writes the local state and UserInfo together, so the two stay equal for the
    // changes it makes.
    val state = remember { mutableStateOf(UserInfo.startGameImmediately) }
    Box(
        modifier = Modifier
            .padding(horizontal = 16.dp)
            .fillMaxWidth()
            .height(80.dp)
            .background(Colors.black2c3c44, RoundedCornerShape(16.dp))
            .padding(horizontal = 14.dp), contentAlignment = Alignment.CenterStart
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically
        ) {
            Image(
                painter = painterResource(id = R.mipmap.ic_setting_1),
                contentDescription = "",
                modifier = Modifier
                    .padding(end = 12.dp)
                    .size(30.dp)
            )
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    "加速后启动游戏", style = TextStyle(
                        color = Colors.white,
                        fontSize = 17.sp,
                        fontWeight = FontWeight.Bold
                    )
                )
                Text(
                    text = "开启后，加速完成自动开启游戏",
                    modifier = Modifier.padding(top = 4.dp),
                    textAlign = TextAlign.Start,
                    style = TextStyle(
                        color = Color(0xFFF1F3FF),
                        fontSize = 12.sp
                    )
                )
            }
            // On toggle the new value goes to both the remembered state and UserInfo. The event is
            // sent after the assignment, so Switch_result is the new value: switching on sends
            // "true", switching off sends "false".
            Switch(
                checked = state.value,
                onCheckedChange = {
                    state.value = it
                    UserInfo.startGameImmediately = it
                    addSensorsEventV2(
                        "my_set_click",
                        mapOf(
                            "button" to "加速后启动游戏",
                            "type" to "Switch", "Switch_result" to state.value.toString()
                        )
                    )
                },
                colors = SwitchDefaults.colors(
                    checkedThumbColor = Colors.textColorBlueEnd,
                    uncheckedThumbColor = Colors.white,
                    uncheckedTrackColor = Colors.white,
                )
            )
        }
    }
}

/**
 * 新消息推送
 */
@Composable
private fun SettingItem2() {
    val context = LocalContext.current
    // Asks NotificationManagerCompat whether this app may post notifications, again on every
    // recomposition of this card. If the call throws, the exception is logged and the switch shows
    // off (false) rather than letting the error crash the screen.
    val isEnable = try {
        NotificationManagerCompat.from(context).areNotificationsEnabled()
    } catch (e: Exception) {
        logD("isNotificationEnable: e:$e")
        false
    }
    val lifecycleOwner = LocalLifecycleOwner.current
    val lifecycle = lifecycleOwner.lifecycle
    // Reading the lifecycle state recomposes this item (and re-checks the permission) on lifecycle changes
    val lifecycleStatus = lifecycle.observeAsState().value
    logD("SettingItem2")
    Box(
        modifier = Modifier
            .padding(horizontal = 16.dp)
            .padding(top = 8.dp)
            .fillMaxWidth()
            .height(80.dp)
            .background(Colors.black2c3c44, RoundedCornerShape(16.dp))
            .padding(horizontal = 14.dp), contentAlignment = Alignment.CenterStart
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically
        ) {
            Image(
                painter = painterResource(id = R.mipmap.ic_setting_2),
                contentDescription = "",
                modifier = Modifier
                    .padding(end = 12.dp)
                    .size(30.dp)
            )
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    "新消息推送", style = TextStyle(
                        color = Colors.white,
                        fontSize = 17.sp,
                        fontWeight = FontWeight.Bold
                    )
                )
                Text(
                    text = "关闭后不再接受活动、通知等消息",
                    modifier = Modifier.padding(top = 4.dp),
                    textAlign = TextAlign.Start,
                    style = TextStyle(
                        color = Color(0xFFF1F3FF),
                        fontSize = 12.sp
                    )
                )
            }
            // The switch never changes isEnable itself. Tapping it opens the system notification
            // settings for this package, so the thumb stays where it was until the user comes back
            // and a lifecycle-driven recomposition reads the permission again. Switch_result
            // reports isEnable as read at the last composition, which is the state before the
            // user's change. FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the context
            // is not an Activity.
            Switch(
                checked = isEnable,
                onCheckedChange = {
                    val mIntent = Intent()
                    // 8.0及以上
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // From API 26 the app notification settings screen takes the package name
                        // under the public EXTRA_APP_PACKAGE key, whose value is this string.
                        mIntent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                        mIntent.putExtra(
                            "android.provider.extra.APP_PACKAGE",
                            context.packageName
                        )
                        // android 5.0-7.1
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // Between API 21 and 25 the same action is sent with the package name and
                        // the app uid as plain extras, under the keys this branch writes, instead
                        // of the API 26 extra.
                        mIntent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                        mIntent.putExtra("app_package", context.packageName)
                        mIntent.putExtra("app_uid", context.applicationInfo.uid)
                        // 5.0以下
                    } else {
                        // Below API 21 the intent opens this app's general details page instead,
                        // addressed by a "package:" URI built from the package name.
                        mIntent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                        mIntent.data = Uri.fromParts("package", context.packageName, null)
                    }
                    mIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    context.startActivity(mIntent)


                    addSensorsEventV2(
                        "my_set_click",
                        mapOf(
                            "button" to "新消息推送",
                            "type" to "Switch", "Switch_result" to isEnable.toString()
                        )
                    )
                },
                colors = SwitchDefaults.colors(
                    checkedThumbColor = Colors.textColorBlueEnd,
                    uncheckedThumbColor = Colors.white,
                    uncheckedTrackColor = Colors.white,
                )
            )
        }
    }
}

/**
 * 个性化推送
 */
@SuppressLint("UseOfNonLambdaOffsetOverload")
@Composable
private fun Settinggexinghua(
) {
    // Same pattern as SettingItem but bound to UserInfo.gexinghua. The value is read once when the
    // card enters composition, and later toggles write both the local state and UserInfo.
    val state = remember { mutableStateOf(UserInfo.gexinghua) }
    Box(
        modifier = Modifier
            .padding(horizontal = 16.dp)
            .padding(top = 8.dp)
            .fillMaxWidth()
            .height(80.dp)
            .background(Colors.black2c3c44, RoundedCornerShape(16.dp))
            .padding(horizontal = 14.dp), contentAlignment = Alignment.CenterStart
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically
        ) {
            Image(
                painter = painterResource(id = R.mipmap.ic_setting_1),
                contentDescription = "",
                modifier = Modifier
                    .padding(end = 12.dp)
                    .size(30.dp)
            )
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    "个性化推送", style = TextStyle(
                        color = Colors.white,
                        fontSize = 17.sp,
                        fontWeight = FontWeight.Bold
                    )
                )
                Text(
                    text = "关闭后不再接收个性化消息推送",
                    modifier = Modifier.padding(top = 4.dp),
                    textAlign = TextAlign.Start,
                    style = TextStyle(
                        color = Color(0xFFF1F3FF),
                        fontSize = 12.sp
                    )
                )
            }
            // Switch_result is taken after state.value is updated, so it carries the new position
            // of the switch, for example "false" after switching off.
            Switch(
                checked = state.value,
                onCheckedChange = {
                    state.value = it
                    UserInfo.gexinghua = it
                    addSensorsEventV2(
                        "my_set_click",
                        mapOf(
                            "button" to "个性化推送",
                            "type" to "Switch", "Switch_result" to state.value.toString()
                        )
                    )
                },
                colors = SwitchDefaults.colors(
                    checkedThumbColor = Colors.textColorBlueEnd,
                    uncheckedThumbColor = Colors.white,
                    uncheckedTrackColor = Colors.white,
                )
            )
        }
    }
}

/**
 * 定时停止计费
 */
@SuppressLint("UseOfNonLambdaOffsetOverload")
@Composable
private fun SettopTime(
) {
    // viewModel() gives back the AkMainViewModel held by the current ViewModelStoreOwner, so calls
    // made through it act on the same instance other screens under that owner use. Most of the
    // state this card reads sits in static members on AkMainViewModel rather than on this
    // instance.
    val viewModel = viewModel<AkMainViewModel>()
    val coroutineScope = rememberCoroutineScope()
    // Checked on every recomposition. While MainActivity.closeBsData is true, a coroutine is
    // launched that calls AkMainViewModel.bs.hide() and only then resets the flag to false.
    // Because the reset happens inside the coroutine, a recomposition that runs before it finishes
    // still sees true and launches once more.
    if (MainActivity.closeBsData.value) {
        coroutineScope.launch {
            AkMainViewModel.bs.hide()
            MainActivity.closeBsData.value = false
        }
    }
    // Keyed on Unit, so getAutoStopBtnState runs once each time this card enters composition and
    // not on recompositions. Until its result reaches autoBtnState, the card draws whatever that
    // shared state already holds.
    LaunchedEffect(Unit) {
        viewModel.getAutoStopBtnState()
    }

    val interactionSource = remember { MutableInteractionSource() }


    // The whole card sets bottomSheetType to SetStopTime and bsShow to true, the same as turning
    // the switch on. clickable comes after the inner 14dp padding, so the tappable area excludes
    // that horizontal inset and the outer 16dp margin.
    Box(
        modifier = Modifier
            .padding(horizontal = 16.dp)
            .padding(top = 8.dp)
            .fillMaxWidth()
            .height(80.dp)
            .background(Colors.black2c3c44, RoundedCornerShape(16.dp))
            .padding(horizontal = 14.dp)
            .clickable(
                interactionSource = interactionSource,
                indication = null
            ) {
                AkMainViewModel.bottomSheetType.value = BottomSheetType.SetStopTime
                AkMainViewModel.bsShow.value = true
            }, contentAlignment = Alignment.CenterStart
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically
        ) {
            Image(
                painter = painterResource(id = R.mipmap.ic_set_stop_time),
                contentDescription = "",
                modifier = Modifier
                    .padding(end = 12.dp)
                    .size(30.dp)
            )
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.Start
            ) {
                Row(verticalAlignment = Alignment.Top){
                    Text(
                        "定时停止计费", style = TextStyle(
                            color = Colors.white,
                            fontSize = 17.sp,
                            fontWeight = FontWeight.Bold
                        )
                    )
                    // autoBtnState doubles as the on/off flag: any non-empty string counts as on
                    // and adds the extra label after the title. An empty string counts as off.
                    if(AkMainViewModel.autoBtnState.value.isNotEmpty()){
                        Text(
                            "(已开启)", style = TextStyle(
                                color = Colors.blue2,
                                fontSize = 17.sp,
                                fontWeight = FontWeight.Bold
                            )
                        )
                    }

                }

                // When off, the card shows the fixed hint line. When on, it shows one styled line:
                // fixed text, then the autoBtnState string in blue2, then more fixed text, with
                // both fixed parts in the same light colour as the hint.
                if(AkMainViewModel.autoBtnState.value.isEmpty()){
                    Text(
                        text = "开启后每天固定时间断开加速计时",
                        modifier = Modifier.padding(top = 4.dp),
                        textAlign = TextAlign.Start,
                        style = TextStyle(
                            color = Color(0xFFF1F3FF),
                            fontSize = 12.sp
                        )
                    )
                }else{
                    val annotatedString = buildAnnotatedString {
                        withStyle(style = SpanStyle(
                            color = Color(0xFFF1F3FF),
                            fontSize = 12.sp
                        )) {
                            append("每天")
                        }

                        withStyle(style = SpanStyle(
                            color = Colors.blue2,
                            fontSize = 12.sp
                        )) {
                            append(AkMainViewModel.autoBtnState.value)
                        }

                        withStyle(style = SpanStyle(
                            color = Color(0xFFF1F3FF),
                            fontSize = 12.sp
                        )) {
                            append("将断开加速并停止计时")
                        }
                    }

                    Text(
                        text = annotatedString,
                        modifier = Modifier.padding(top = 4.dp),
                        textAlign = TextAlign.Start,
                    )
                }
            }
            
            // checked is derived only from autoBtnState, so the switch shows on exactly when that
            // string is non-empty. Turning it on does not flip it directly: it opens the same
            // SetStopTime sheet as a card tap, and the switch stays off until that flow leaves a
            // non-empty value in autoBtnState.
            Switch(
                checked = AkMainViewModel.autoBtnState.value.isNotEmpty(),
                onCheckedChange = {
                    if(AkMainViewModel.autoBtnState.value.isNotEmpty()){
                        // Turning off goes through the view model with an empty first argument.
                        // The card only shows off once autoBtnState becomes empty again.
                        viewModel.setAutoStop("",1)
                    }else{
                        AkMainViewModel.bottomSheetType.value = BottomSheetType.SetStopTime
                        AkMainViewModel.bsShow.value = true
                    }
                },
                colors = SwitchDefaults.colors(
                    checkedThumbColor = Colors.textColorBlueEnd,
                    uncheckedThumbColor = Colors.white,
                    uncheckedTrackColor = Colors.white,
                )
            )
        }
    }
}


@SuppressLint("UseOfNonLambdaOffsetOverload")
@Composable
private fun SettingItem3(
) {
    // These three values feed the four navigation rows: navController for page routes and login,
    // coroutineScope and the AccViewModel for the real-name row, whose work runs in a coroutine
    // launched from the click.
    val navController = LocalNavController.current
    val coroutineScope = rememberCoroutineScope()
    val viewModel = viewModel<AccViewModel>()
    // Height comes from content: four 30dp rows, 24dp gaps between them and 16dp padding at top
    // and bottom, giving 4×30 + 3×24 + 2×16 = 224dp.
    Box(
        modifier = Modifier
            .padding(horizontal = 16.dp)
            .padding(top = 8.dp)
            .fillMaxWidth()
            .wrapContentHeight()
            .background(Colors.black2c3c44, RoundedCornerShape(16.dp))
            .padding(horizontal = 14.dp,vertical = 16.dp), contentAlignment = Alignment.CenterStart
    ) {
        Column(
            horizontalAlignment = Alignment.Start
        ) {
            val interactionSource0 = remember { MutableInteractionSource() }
            // Navigates to the "MyYuyuePage" route. Its 24dp bottom padding, together with the
            // 24dp vertical padding on the third row, gives the even 24dp gaps between the four
            // rows.
            Row(modifier = Modifier
                .padding(bottom = 24.dp)
                .fillMaxWidth()
                .height(30.dp)
                .clickable(interactionSource = interactionSource0, indication = null) {
                    navController.navigate("MyYuyuePage")
                }, verticalAlignment = Alignment.CenterVertically) {
                Image(
                    painter = painterResource(id = R.mipmap.ic_setting_book),
                    contentDescription = "",
                    modifier = Modifier.size(30.dp),
                    contentScale = ContentScale.Crop
                )
                androidx.compose.material3.Text(
                    "预约列表", style = TextStyle(
                        color = Colors.text_gray,
                        fontWeight = FontWeight.Bold
                    ),
                    fontSize = 17.sp,
                    modifier = Modifier.padding(start = 12.dp)
                )
                Spacer(modifier = Modifier.weight(1f))
                Image(
                    painter = painterResource(id = R.mipmap.ic_arrow_right),
                    contentDescription = "",
                    modifier = Modifier.size(30.dp),
                    contentScale = ContentScale.Crop
                )
            }
            val interactionSource = remember { MutableInteractionSource() }
            Row(modifier = Modifier
                .fillMaxWidth()
                .height(30.dp)
                .clickable(interactionSource = interactionSource, indication = null) {
                    addSensorsEventV2(
                        "my_set_click",
                        mapOf(
                            "button" to "关于我们",
                            "type" to "jump"
                        )
                    )
                    // The flag is cleared before navigating, so the red dot beside this row is
                    // gone whenever this card is drawn again after a visit to the about page.
                    UserInfo.updateRed2PointShow = false
                    navController.navigate("about")
                }, verticalAlignment = Alignment.CenterVertically) {
                Image(
                    painter = painterResource(id = R.mipmap.ic_setting_about),
                    contentDescription = "",
                    modifier = Modifier.size(30.dp),
                    contentScale = ContentScale.Crop
                )
                androidx.compose.material3.Text(
                    "关于我们", style = TextStyle(
                        color = Colors.text_gray,
                        fontWeight = FontWeight.Bold
                    ),
                    fontSize = 17.sp,
                    modifier = Modifier.padding(start = 12.dp)
                )
                // An 8dp red circle follows the label only while UserInfo.updateRed2PointShow is
                // true. Its start padding puts it 6dp to the right of the text.
                if(UserInfo.updateRed2PointShow){
                    Spacer(
                        modifier = Modifier
                            .padding(start = 6.dp)
                            .size(8.dp)
                            .background(Color(0xFFFB5656), CircleShape)
                    )
                }
                Spacer(modifier = Modifier.weight(1f))
                Image(
                    painter = painterResource(id = R.mipmap.ic_arrow_right),
                    contentDescription = "",
                    modifier = Modifier.size(30.dp),
                    contentScale = ContentScale.Crop
                )
            }

            val interactionSource2 = remember { MutableInteractionSource() }
            Row(modifier = Modifier
                .padding(vertical = 24.dp)
                .fillMaxWidth()
                .height(30.dp)
                .clickable(interactionSource = interactionSource2, indication = null) {
                    // Logged-out users are sent to login. nameAuthFlow runs only for a logged-in
                    // user, inside a coroutine tied to this composable.
                    if(!UserInfo.isLogin){
                        startLoginActivity(navController)
                    }else{
                        coroutineScope.launch{
                            nameAuthFlow(viewModel)
                        }
                    }
                }, verticalAlignment = Alignment.CenterVertically) {
                Image(
                    painter = painterResource(id = R.mipmap.ic_setting_reanname),
                    contentDescription = "",
                    modifier = Modifier.size(30.dp),
                    contentScale = ContentScale.Crop
                )
                androidx.compose.material3.Text(
                    "实名认证", style = TextStyle(
                        color = Colors.text_gray,
                        fontWeight = FontWeight.Bold
                    ),
                    fontSize = 17.sp,
                    modifier = Modifier.padding(start = 12.dp)
                )
                Spacer(modifier = Modifier.weight(1f))
                Image(
                    painter = painterResource(id = R.mipmap.ic_arrow_right),
                    contentDescription = "",
                    modifier = Modifier.size(30.dp),
                    contentScale = ContentScale.Crop
                )
            }

            // Navigates to the "accountDestory" route with no login check and no analytics event,
            // unlike the real-name and about rows.
            val interactionSource3 = remember { MutableInteractionSource() }
            Row(modifier = Modifier
                .fillMaxWidth()
                .height(30.dp)
                .clickable(interactionSource = interactionSource3, indication = null) {

                    navController.navigate("accountDestory")
                }, verticalAlignment = Alignment.CenterVertically) {
                Image(
                    painter = painterResource(id = R.mipmap.ic_setting_destory_account),
                    contentDescription = "",
                    modifier = Modifier.size(30.dp),
                    contentScale = ContentScale.Crop
                )
                androidx.compose.material3.Text(
                    "账号注销", style = TextStyle(
                        color = Colors.text_gray,
                        fontWeight = FontWeight.Bold
                    ),
                    fontSize = 17.sp,
                    modifier = Modifier.padding(start = 12.dp)
                )
                Spacer(modifier = Modifier.weight(1f))
                Image(
                    painter = painterResource(id = R.mipmap.ic_arrow_right),
                    contentDescription = "",
                    modifier = Modifier.size(30.dp),
                    contentScale = ContentScale.Crop
                )
            }
        }
    }
}

/**
 * List page reached from the first row of SettingItem3. It fetches the list once on entry and
 * redraws when the view model's myBookList changes. With an empty list only the app bar is drawn.
 */
@Composable
fun MyYuyuePage(){
    val viewModel = viewModel<AkMainViewModel>()
    // Keyed on Unit, so getMineBookGameList runs once per entry into composition. Recompositions
    // caused by the list arriving do not fetch again.
    LaunchedEffect(Unit) {
        viewModel.getMineBookGameList()
    }
    // collectAsState is called without an initial value, so myBookList is a StateFlow. The page
    // first draws its current value and redraws on each new emission.
    val myBookList = viewModel.myBookList.collectAsState().value
    Column(modifier = Modifier
        .fillMaxSize()
        .background(Colors.accMainBgColor),horizontalAlignment = Alignment.CenterHorizontally) {
        AppBar(title = "预约列表")
        val listState = rememberLazyListState()
        if(myBookList.isNotEmpty()){
            // Items are spaced 32dp apart. The content padding adds only the bottom system bar
            // inset, so the last row scrolls clear of the navigation bar, while the top is left to
            // the app bar.
            LazyColumn(modifier = Modifier.padding(horizontal = 16.dp),state = listState,verticalArrangement = Arrangement.spacedBy(32.dp), horizontalAlignment = Alignment.CenterHorizontally,contentPadding = rememberInsetsPaddingValues(insets = LocalWindowInsets.current.systemBars,applyTop = false,applyBottom = true)){
                // Each row is keyed by game_id, which keeps scroll position and item state
                // attached to the right game when the list changes. Compose does not allow two
                // items with the same key, so game_id must be unique in the list.
                itemsIndexed(myBookList, key = { _, item -> item.game_id }) { _, item ->
                    listItem(item)
                }
                item {
                }
            }

        }
    }
}

/**
 * One 48dp-high row: a game icon, the game name filling the remaining width, and AccBtnCommon at
 * the end with extraText set to "游戏库".
 */
@Composable
internal fun listItem(data: ServerData) {
    Row(modifier = Modifier
        .fillMaxWidth()
        .padding(horizontal = 12.dp)
        .height(48.dp), verticalAlignment = Alignment.CenterVertically){

        // Coil loads game_icon asynchronously and shows the default game icon while loading. The
        // image is 48dp square with its corners clipped to a 12dp radius.
        AsyncImage(
            model = data.game_icon,
            contentDescription = "",
            placeholder = painterResource(R.mipmap.ic_game_icon_default),
            modifier = Modifier
                .size(48.dp)
                .clip(RoundedCornerShape(12.dp))
        )

        // weight(1f) gives the name all width left after the icon and the trailing button, so a
        // long name takes less space rather than pushing the button off the row.
        Text(
            data.game_name, style = TextStyle(
                color = Colors.text_gray,
                fontWeight = FontWeight.Bold
            ), fontSize = 14.sp, modifier = Modifier
                .padding(start = 12.dp)
                .weight(1f)
        )

        AccBtnCommon(
            data = data,
            extraText = "游戏库"
        )
    }
}
