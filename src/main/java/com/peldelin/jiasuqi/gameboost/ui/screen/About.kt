/*
 * Builds the About screen: a logo, an optional version label, and a row for each entry of
 * aboutItemList, followed by a WeChat dialog. Clicking a row runs that entry's clickAction. The
 * update entry clears UserInfo.updateRed3PointShow and runs an update check in the background,
 * which fills Dialog.updateData and raises Dialog.showUpdateDialog. The WeChat entry sets the
 * top-level showWxDialog flag, which the dialog in AboutPage reads and its buttons reset.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

import androidx.compose.foundation.background
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.peldelin.jiasuqi.gameboost.App
import com.peldelin.jiasuqi.gameboost.R
import com.peldelin.jiasuqi.gameboost.ui.AppBar
import com.peldelin.jiasuqi.gameboost.ui.dialog.Dialog
import com.peldelin.jiasuqi.gameboost.ui.theme.Colors
import com.peldelin.jiasuqi.gameboost.util.UserInfo
import com.peldelin.jiasuqi.gameboost.util.checkResultCS
import com.peldelin.jiasuqi.gameboost.util.goOutWebView
import com.peldelin.jiasuqi.gameboost.util.logD
import com.peldelin.jiasuqi.gameboost.util.toast
import com.peldelin.jiasuqi.gameboost.util.getVersion
import com.peldelin.jiasuqi.gameboost.util.getVersionName
import com.peldelin.jiasuqi.gameboost.viewmodel.UserRepository
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Entries are shown in list order by AboutPage, and each clickAction runs from the row's click
 * handler in AboutItem. Only the first entry has an icon, so only it can show the red badge.
 */
val aboutItemList = arrayListOf(
    AboutItemData("版本更新", icon = R.mipmap.ic_about_new, clickAction = {
        UserInfo.updateRed3PointShow = false
        val job1 = GlobalScope.launch {
            // GlobalScope.launch with no dispatcher runs this block on Dispatchers.Default, so
            // every toast below switches to Dispatchers.Main first.
            try {

                val es = UserRepository().updateV2()
                // A null response ends the check silently, with no toast.
                if (es != null) {
                    // checkResultCS is given two handlers: one shows a network-error toast on the
                    // main thread, the other inspects the returned update data.
                    checkResultCS(
                        es,
                        { message -> withContext(Dispatchers.Main) { "网络错误".toast(true) } },
                        { checkUpdateVersion ->
                            checkUpdateVersion.toString().logD()
                            // Stored before the version comparison so the update dialog has the
                            // data once it is raised.
                            Dialog.updateData = checkUpdateVersion
                            // The !! throws if the update data or its build_num is null.
                            val int = checkUpdateVersion?.build_num!!
                            // An update is offered only when the server build is newer and
                            // update_logic is 10 or 20. For example, build_num 12 against local
                            // version 10 with update_logic 20 shows the dialog. The same numbers
                            // with update_logic 30 fall through to the "already latest" toast.
                            if (int > getVersion() && (checkUpdateVersion.update_logic == 10 || checkUpdateVersion.update_logic == 20)) {
                                Dialog.showUpdateDialog.value = true
                            } else {
                                withContext(Dispatchers.Main) { "已是最新版本".toast() }
                            }
                            (" checkUpdate() " + checkUpdateVersion).logD()

                        })

                }
            } catch (e: Exception) {
                // Update check failures are ignored
            }
        }
        job1.invokeOnCompletion { job1.cancel() }
    }),
    AboutItemData("微信公众号", clickAction = {
        showWxDialog.value = true
    }),
    AboutItemData("用户协议", clickAction = {
        goOutWebView("https://www.boostapp.example/html/service-agreement.html")
    }),
    AboutItemData("隐私协议", clickAction = {
        goOutWebView("https://www.boostapp.example/html/privacy-agreement.html")
    })
)

/**
 * Top-level state shared by the WeChat entry's clickAction, which sets it, and the CommonDialog in
 * AboutPage, whose buttons clear it.
 */
val showWxDialog = mutableStateOf<Boolean>(false)
@Composable
fun AboutPage() {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Colors.accMainBgColor),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        AppBar(title = "关于我们")
        // The logo resource is passed to Coil as the model; the padding and the 100x90 dp size set
        // its space above the label.
        AsyncImage(
            model =  R.mipmap.ic_about_logo,
            contentDescription = "",
            modifier = Modifier
                .padding(
                    top = 32.dp,
                    bottom = 12.dp
                )
                .height(90.dp)
                .width(100.dp))
        // The version label is left out for this single channel value; every other channel shows
        // it.
        if(App.channel!="PV00099") {
            Text(
                text = "版本号: v" + getVersionName(),
                style = TextStyle(
                    color = Colors.white,
                    fontSize = 14.sp
                )
            )
        }
        Spacer(modifier = Modifier.height(20.dp))

        aboutItemList.forEach {
            AboutItem(it)
        }
    }
    // Declared after the Column so the dialog is part of the page's composition and opens whenever
    // showWxDialog turns true.
    Dialog.CommonDialog(showDialog = showWxDialog, data = {
        setIcon(R.mipmap.ic_ak_logo)
        setTitle("已复制公众号“飞鸟助手”\n请前往微信搜索我们")
        setPosBtnText("前往微信")
        setNegBtnText("关闭")
        setPosBtnClick {
            // A WeChat API handle is created against the main activity and the app id is
            // registered before the install check and openWXApp.
            val api = WXAPIFactory.createWXAPI(MainActivity.mainActivity, "YOUR_WECHAT_APP_ID", false)
            api.registerApp("YOUR_WECHAT_APP_ID")
            if(!api.isWXAppInstalled){
                "您还未安装微信客户端".toast()
            }
            api.openWXApp()

            // Clearing the flag closes the dialog after WeChat is launched.
            showWxDialog.value = false
        }
        setNegBtnClick {
            showWxDialog.value = false
        }
    })
}


@Composable
private fun AboutItem(data: AboutItemData) {
    // Read from UserInfo only at first composition; afterwards the badge follows this local state,
    // which a click sets to false.
    val showRed = remember {
        mutableStateOf(UserInfo.updateRed3PointShow)
    }
    val interactionSource = remember { MutableInteractionSource() }
    Box(modifier = Modifier
        .padding(horizontal = 24.dp, vertical = 0.dp)
        .fillMaxWidth()
        .height(64.dp)
        .clickable(interactionSource, indication = null) {
            showRed.value = false
            data.clickAction.invoke()
        },
        contentAlignment = Alignment.Center
        ) {
        // The 10 dp downward offset moves the row content below the vertical center of the 64 dp
        // box, toward the divider.
        Row(modifier = Modifier
            .offset(y = 10.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically) {
              Text(data.title,style = TextStyle(color = Colors.white,fontSize = 17.sp,fontWeight = FontWeight.Bold))
Text(data.subTitle, textAlign = TextAlign.Start,
     style = TextStyle(color = Colors.white50, fontSize = 14.sp))
            // The badge needs both an icon on the entry and showRed still true.
            if(data.icon != null && showRed.value){
                Image(
                    painter = painterResource(id = data.icon),
                    contentDescription = "",
                    modifier = Modifier
                        .padding(start = 4.dp)
                        .size(width = 40.dp, height = 15.dp),
     contentScale = ContentScale.Crop,
)
            }

            // The weighted spacer takes the leftover width, so the arrow sits at the right edge of
            // the row.
            Spacer(modifier = Modifier.weight(1f))

Image(
    painter = painterResource(id = R.mipmap.ic_arrow_right),
    contentDescription = "",
    modifier = Modifier
        .size(30.dp),
    contentScale = ContentScale.Crop,
)
        }

        // Dashed divider along the bottom of the item
        Canvas(modifier = Modifier.align(Alignment.BottomCenter).fillMaxWidth(), onDraw = {
            drawLine(
                Color(0xFF42535C), Offset(0f, 0f), Offset(size.width, 0f), 1.dp.toPx(),
                pathEffect = PathEffect.dashPathEffect(floatArrayOf(10f, 10f), 10f)
            )
        })
    }
}
