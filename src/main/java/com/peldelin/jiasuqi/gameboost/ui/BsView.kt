/*
 * Builds the Compose content of three bottom sheets: one for sharing a game, one for sending an
 * invite, and one for setting up WeChat reminders. The two share sheets read their payload from
 * top-level mutable state (shareGameDetailData and sharInviteData), which is filled outside this
 * file. They pass it to ShareOptionItem, which on a click hands the link, title and description to
 * executeShare for a Umeng ShareAction and then closes the sheet. The invite sheet adds
 * copy-to-clipboard and an Android system chooser for the same URL. The reminder sheet copies a
 * search term and starts WeChat login authorization through wxBind.
 */
package com.peldelin.jiasuqi.gameboost.ui

import android.app.Activity
import android.content.Intent
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.peldelin.jiasuqi.gameboost.R
import com.peldelin.jiasuqi.gameboost.ui.screen.MainActivity
import com.peldelin.jiasuqi.gameboost.ui.theme.Colors
import com.peldelin.jiasuqi.gameboost.util.copeStr2Clipboard
import com.peldelin.jiasuqi.gameboost.util.logD
import com.peldelin.jiasuqi.gameboost.util.toast
import com.peldelin.jiasuqi.gameboost.viewmodel.hasBindWx
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import kotlinx.coroutines.launch

/**
 * Holds the payload for the game share sheet. Null is allowed: each share option then receives
 * null and executeShare builds a link with no URL or title and uses its default description.
 */
val shareGameDetailData = mutableStateOf<ShareInfo?>(null)

@Composable
fun shareBottomDialog() {
    // Reading .value here, during composition, subscribes this sheet to the state, so assigning a
    // new ShareInfo recomposes it with the new link.
    val sharInfo =
        shareGameDetailData.value

    // The scope is tied to this composable, so a close launched here is cancelled if the sheet
    // leaves composition before the close finishes.
    val scope = rememberCoroutineScope()
    Column(
        Modifier
            .navigationBarsPadding()
            .padding(top = 16.dp, bottom = 24.dp)
            .padding(horizontal = 17.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 16.dp)
        ) {
            Text(
                text = "分享到",
                modifier = Modifier.align(Alignment.Center),
                style = TextStyle(
                    color = Colors.text_F1F3FF,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold
                )
            )
            Image(
                painter = painterResource(id = R.mipmap.ic_close),
                contentDescription = "",
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .padding(horizontal = 0.dp, vertical = 0.dp)
                    .size(24.dp)
                    .clickable {
                        // The close button hides the sheet through hideShareBottomSheet. The
                        // option icons close it through a different function,
                        // hideShareOptionSheet, inside ShareOptionItem.
                        scope.launch { hideShareBottomSheet() }
                    }
            )
        }


        Row(
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top,
            modifier = Modifier.fillMaxWidth()
        ) {
            // SpaceBetween spreads the five options across the full width, with the outer two at
            // the edges. Every onResult lambda is empty, so a successful share has no effect
            // beyond what ShareOptionItem does itself.
            ShareOptionItem(SHARE_MEDIA.WEIXIN, R.mipmap.ic_share_weixin, sharInfo, "微信") {}
            ShareOptionItem(
                SHARE_MEDIA.WEIXIN_CIRCLE, R.mipmap.ic_share_weixin_circle, sharInfo, "朋友圈"
            ) {}
            ShareOptionItem(SHARE_MEDIA.QQ, R.mipmap.ic_share_qq, sharInfo, "QQ") {}
            ShareOptionItem(SHARE_MEDIA.QZONE, R.mipmap.ic_share_qq_zone, sharInfo, "QQ空间") {}
            ShareOptionItem(SHARE_MEDIA.SINA, R.mipmap.ic_share_weibo, sharInfo, "微博") {}
        }
    }
}

/**
 * Draws one icon with its label and runs the platform share on a click. Both sheets reuse it, so a
 * click closes the sheet by calling hideShareOptionSheet, whichever sheet hosts the item.
 */
@Composable
private fun ShareOptionItem(
    platform: SHARE_MEDIA,
    iconRes: Int,
    shareLinkRsp: ShareInfo?,
    iconDesc: String,
    onResult: () -> Unit
) {
    // The !! throws while composing if MainActivity.mainActivity is null. MainActivity must
    // therefore be set before either share sheet is shown.
    val activity = MainActivity.mainActivity!!

    val scope = rememberCoroutineScope()

    // The share starts first and the sheet is hidden afterwards. executeShare only starts the
    // Umeng action, and its result comes back later through the listener.
    Column(modifier = Modifier.clickable {
        executeShare(platform, shareLinkRsp, activity) {
            onResult()
        }
        // Unlike the close buttons, this path hides the sheet even when the share later fails or
        // is cancelled.
        scope.launch { hideShareOptionSheet() }
    }, horizontalAlignment = Alignment.CenterHorizontally) {
        Image(
            painter = painterResource(id = iconRes),
            contentDescription = iconDesc,
            modifier = Modifier
                .padding(bottom = 9.dp)
                .size(42.dp)
        )

        Text(
            text = iconDesc, color = Colors.text_F1F3FF, fontSize = 12.sp
        )
    }
}

/**
 * Holds the payload for the invite sheet. The copy-link and "more" actions read it directly, and
 * the four share icons receive it as well.
 */
val sharInviteData = mutableStateOf<ShareInfo?>(null)

//邀请分享折叠框
@Composable
fun InviteShareBottomDialog() {
    val sharInfo =
        sharInviteData.value

    val scope = rememberCoroutineScope()
    Column(
        Modifier
            .navigationBarsPadding()
            .padding(top = 16.dp, bottom = 24.dp)
            .padding(horizontal = 17.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 16.dp)
        ) {
            Text(
                text = "立即邀请",
                modifier = Modifier.align(Alignment.Center),
                style = TextStyle(
                    color = Colors.text_F1F3FF,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold
                )
            )
            Image(
                painter = painterResource(id = R.mipmap.ic_close),
                contentDescription = "",
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .padding(horizontal = 0.dp, vertical = 0.dp)
                    .size(24.dp)
                    .clickable {
                        // The close button and the copy-link action call different hide functions,
                        // hideInviteShareSheetA and hideInviteShareSheetB. The "more" action does
                        // not close the sheet at all.
                        scope.launch { hideInviteShareSheetA() }
                    }
            )
        }


        // The invite sheet offers four platforms and leaves out the Weibo entry that the game
        // share sheet has.
        Row(
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top,
            modifier = Modifier.fillMaxWidth()
        ) {
            ShareOptionItem(SHARE_MEDIA.WEIXIN, R.mipmap.ic_share_weixin, sharInfo, "微信") {}
            ShareOptionItem(
                SHARE_MEDIA.WEIXIN_CIRCLE, R.mipmap.ic_share_weixin_circle, sharInfo, "朋友圈"
            ) {}
            ShareOptionItem(SHARE_MEDIA.QQ, R.mipmap.ic_share_qq, sharInfo, "QQ") {}
            ShareOptionItem(SHARE_MEDIA.QZONE, R.mipmap.ic_share_qq_zone, sharInfo, "QQ空间") {}
        }


        // The spacing between these two actions is fixed at 50dp. Both are anchored at the start
        // of the row, unlike the SpaceBetween row above.
        Row(
            horizontalArrangement = Arrangement.spacedBy(50.dp),
            verticalAlignment = Alignment.Top,
            modifier = Modifier
                .padding(top = 30.dp)
                .fillMaxWidth()
        ) {

            Column(
                horizontalAlignment = Alignment.CenterHorizontally,
                modifier = Modifier.clickable {
                    // The string template turns a null sharInfo or a null share_url into the
                    // literal text "null", which is then copied.
                    copeStr2Clipboard("${sharInfo?.share_url}")
                    toast("已复制", false, true)
                    // The sheet is hidden only after the copy and the toast have been issued.
                    scope.launch { hideInviteShareSheetB() }
                }) {
                Image(
                    painter = painterResource(id = R.mipmap.ic_link),
                    contentDescription = "",
                    Modifier
                        .padding(bottom = 9.dp)
                        .size(42.dp)

                )
                Text(
                    text = "复制链接", color = Colors.text_F1F3FF, fontSize = 12.sp
                )
            }
            Column(
                horizontalAlignment = Alignment.CenterHorizontally,
                modifier = Modifier.clickable { // 使用系统分享发送消息
                    // ACTION_SEND with type text/plain lets any app that accepts plain text
                    // receive the URL. If share_url is null, the extra is put as null.
                    val sendIntent: Intent = Intent().apply {
                        action = Intent.ACTION_SEND
                        putExtra(Intent.EXTRA_TEXT, sharInfo?.share_url)
                        type = "text/plain"
                    }

                    // Wrapping the intent in createChooser shows the system picker every time
                    // instead of a remembered default app. The safe call skips the launch when
                    // there is no MainActivity.
                    val shareIntent = Intent.createChooser(sendIntent, "分享链接")
                    MainActivity.mainActivity?.startActivity(shareIntent)
                }) {
                Image(
                    painter = painterResource(id = R.mipmap.ic_share_more),
                    contentDescription = "",
                    Modifier
                        .padding(bottom = 9.dp)
                        .size(42.dp)

                )
                Text(
                    text = "更多", color = Colors.text_F1F3FF, fontSize = 12.sp
                )
            }
        }
    }
}


//关注公众号代码
@Composable
fun BindWxBsDialog() {
    // Remembered per composition, so the copied state goes back to false each time this sheet is
    // composed again.
    val showFollowTipDialogState = remember { mutableStateOf(false) }

    val scope = rememberCoroutineScope()
    Box(Modifier) {
        Column(
            modifier = Modifier
                .navigationBarsPadding()
                .padding(top = 16.dp, bottom = 40.dp)
                .padding(horizontal = 50.dp)
        ) {
            Text(
                text = "设置微信提醒",
                textAlign = TextAlign.Center,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 22.dp),
                style = TextStyle(
                    color = Color.White,
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Bold,
                    lineHeight = 19.sp
                )
            )
            Text(
                text = "绑定微信并关注公众号，游戏上新时我们将会第一时间通知你，获取一手游戏信息",
                style = TextStyle(
                    color = Color(0xFFB5BEC2),
                    fontSize = 14.sp,
                    lineHeight = 22.sp
                )
            )
            Text(
                text = "1、关注AK加速器公众号",
                modifier = Modifier.padding(top = 48.dp),
                style = TextStyle(
                    color = Colors.text_F1F3FF,
                    fontSize = 16.sp,
                    lineHeight = 16.sp
                )
            )
            Text(
                text = "复制 [AK加速器] 在微信搜索并点击关注",
                modifier = Modifier.padding(top = 16.dp),
                style = TextStyle(
                    color = Color(0xFFB5BEC2),
                    fontSize = 14.sp,
                    lineHeight = 16.sp
                )
            )
            // Background is drawn before clip, and both use the same 50dp shape, so the pill edge
            // matches the ripple-free click area.
            Box(
                Modifier
                    .padding(top = 24.dp)
                    .fillMaxWidth()
                    .height(40.dp)
                    .background(
                        if (showFollowTipDialogState.value) {
                            Colors.accBtnBg50
                        } else {
                            Colors.accBtnBg
                        }, RoundedCornerShape(50.dp)
                    )
                    .clip(RoundedCornerShape(50.dp))
                    .clickable(indication = null, interactionSource = remember { MutableInteractionSource() }) {
                        // Only the first tap copies and shows the toast. After that, the flag
                        // switches the button to the dimmer colour and to its copied label, and
                        // later taps do nothing.
                        if (!showFollowTipDialogState.value) {
                            showFollowTipDialogState.value = true
                            copeStr2Clipboard("AK加速器")
                            toast("复制成功!", false, true)
                        }
                    }, contentAlignment = Alignment.Center) {
                Text(
                    text = if (!showFollowTipDialogState.value) {
                        "复制去搜索"
                    } else {
                        "已复制"
                    }, style = TextStyle(color = Colors.white, fontSize = 17.sp)
                )

            }

            Text(
                text = "2、绑定微信账号",
                modifier = Modifier.padding(top = 32.dp),
                style = TextStyle(
                    color = Colors.text_F1F3FF,
                    fontSize = 16.sp,
                    lineHeight = 16.sp
                )
            )
            Text(
                text = "请绑定常用账号",
                modifier = Modifier.padding(top = 16.dp),
                style = TextStyle(
                    color = Color(0xFFB5BEC2),
                    fontSize = 14.sp,
                    lineHeight = 16.sp
                )
            )
            // The bind button always uses the full-strength colour, whatever the binding state.
            Box(Modifier
                .padding(top = 20.dp)
                .fillMaxWidth()
                .height(40.dp)
                .background(Colors.accBtnBg, RoundedCornerShape(50.dp))
                .clip(RoundedCornerShape(50.dp))
                .clickable(indication = null, interactionSource = remember { MutableInteractionSource() }) {
                    // wxBind is called even when hasBindWx already reports a bound account. Only
                    // the label reflects that state.
                    wxBind()
                }, contentAlignment = Alignment.Center) {
                Text(text = if (!hasBindWx.value) {
                    "点击绑定"
                } else {
                    "已绑定"
                }, style = TextStyle(color = Colors.white, fontSize = 17.sp))
            }

            Text(
                text = "微信提示示意图",
                modifier = Modifier.padding(top = 32.dp),
                style = TextStyle(
                    color = Colors.text_F1F3FF,
                    fontSize = 16.sp,
                    lineHeight = 16.sp
                )
            )
        }
    }
}

/**
 * Wraps the share data in a UMWeb card and sends it through Umeng to one platform. Every call in
 * this file passes all arguments, so the parameter defaults are not used here.
 */
private fun executeShare(
    platform: SHARE_MEDIA,
    shareInfo: ShareInfo? = ShareInfo(),
    activity: Activity = MainActivity.mainActivity!!,
    onResult: () -> Unit,

    ) {
    // 使用友盟sdk分享
    val web = UMWeb(shareInfo?.share_url)
    // A null shareInfo or a null title leaves the card title null. Only the description has a
    // fallback.
    web.title = shareInfo?.title //标题
    // The thumbnail always comes from the app's launcher icon. The share data does not carry an
    // image.
    web.setThumb(UMImage(activity, R.mipmap.ic_launcher))  //本地缩略图

    // The elvis operator uses the fixed promotional text whenever either shareInfo or its desc is
    // null.
    web.description = shareInfo?.desc
        ?: "永久免费加速，不信你就下载试试"  //描述

    // share() returns right away. The listener below is called later by the SDK for the stages of
    // this single share.
    ShareAction(activity).withMedia(web).setPlatform(platform)
        .setCallback(object : UMShareListener {
            override fun onStart(platform: SHARE_MEDIA?) {
                logD("ShareAction onStart")
            }

            // Only a successful result reaches the caller's onResult. Start, error and cancel are
            // only logged.
            override fun onResult(platform: SHARE_MEDIA?) {
                logD("ShareAction onResult  ：$platform")

                onResult()
            }

            // Errors are logged, and the throwable is not passed on. The caller cannot tell a
            // failure apart from a share that is still pending.
            override fun onError(platform: SHARE_MEDIA?, throwable: Throwable?) {
                logD("ShareAction onError p1 : $throwable")
            }

            override fun onCancel(platform: SHARE_MEDIA?) {
                logD("ShareAction onCancel")
            }
        }).share()
}

/**
 * Starts WeChat OAuth for the current user. It returns after dispatching the request, before any
 * authorization result exists.
 */
fun wxBind() {
    // MainActivity.mainActivity is passed as nullable here, so this path does not throw when it is
    // null, unlike ShareOptionItem.
    val api = WXAPIFactory.createWXAPI(MainActivity.mainActivity, "YOUR_WECHAT_APP_ID", false)
    api.registerApp("YOUR_WECHAT_APP_ID")
    // If WeChat is not installed, the user sees a long toast and no request is sent.
    if (!api.isWXAppInstalled) {
        toast("您还未安装微信客户端", true)
        return
    }
    val req = SendAuth.Req().apply {
        // snsapi_userinfo asks WeChat for authorization that includes the user's profile
        // information, not only a silent login.
        scope = "snsapi_userinfo"
    }
    // sendReq hands the request to the WeChat app. This function neither reads nor stores its
    // return value.
    api.sendReq(req)


}
