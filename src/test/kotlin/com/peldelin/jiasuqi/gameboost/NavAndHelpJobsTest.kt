package com.peldelin.jiasuqi.gameboost

import android.content.Intent
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.ui.platform.AndroidUiDispatcher
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.getOrNull
import com.peldelin.jiasuqi.gameboost.Host.texts
import com.blankj.utilcode.util.Utils
import com.google.accompanist.pager.ExperimentalPagerApi
import com.peldelin.jiasuqi.gameboost.ui.Screen
import com.peldelin.jiasuqi.gameboost.ui.dialog.Dialog
import com.peldelin.jiasuqi.gameboost.ui.hideInviteShareSheetA
import com.peldelin.jiasuqi.gameboost.ui.screen.MainActivity
import com.peldelin.jiasuqi.gameboost.ui.screen.mWebView
import com.peldelin.jiasuqi.gameboost.ui.sharInviteData
import com.peldelin.jiasuqi.gameboost.util.JsBridge
import com.peldelin.jiasuqi.gameboost.util.UserInfo
import com.peldelin.jiasuqi.gameboost.util.goWebView
import com.peldelin.jiasuqi.gameboost.util.logout
import com.peldelin.jiasuqi.gameboost.viewmodel.AkMainViewModel
import com.peldelin.jiasuqi.gameboost.viewmodel.BottomSheetType
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config

/**
 * Navigation: from the launch screen to main and through its bottom tabs; and the help, share and web-page
 * jobs: the FAQ list, the invite share, the JS bridge of the in-app web pages. Screens are driven frame by
 * frame (Host.pauseFrames) and read through their semantics: the signed-out tab bar's bounce loop never lets Compose's
 * test rule idle.
 */
@OptIn(ExperimentalPagerApi::class, ExperimentalMaterialApi::class)
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
class NavAndHelpJobsTest {
    private var controller: ActivityController<MainActivity>? = null

    @Before
    fun server() {
        Host.startServer()
    }

    /** The activity ends with its test; a signed-out first open stays behind, as AccountJobsTest leaves it. */
    @After
    fun close() {
        runBlocking { AkMainViewModel.setHomePage(1) } // the pager is the companion's: it starts on 加速 again
        controller?.pause()?.stop()?.destroy()
        logout()
        UserInfo.isFirstOpen = true
        Dialog.showLaunchDialog.value = true
        AkMainViewModel.bottomSheetType.value = BottomSheetType.Empty
        sharInviteData.value = null
        mWebView = null
    }

    private fun settled(what: String, done: () -> Boolean) {
        if (!Host.settleUntil(15_000, done)) throw AssertionError("$what; route ${route()}, showing ${texts()}; clickables " +
            nodes().filter { it.config.getOrNull(SemanticsActions.OnClick) != null }.map { "${it.boundsInRoot} ${it.texts()}" })
    }

    /** A new user's start: the launch screen's consent dialog, 同意, then main. */
    private fun startAtMain(): MainActivity = Host.startMain().also { controller = it }.get()

    private fun route() = MainActivity.appNavController?.currentDestination?.route

    private fun nodes() = Host.nodes(controller!!.get())

    private fun texts() = Host.texts(controller!!.get())

    private fun click(text: String) = Host.click(controller!!.get(), text)

    /** The three items of BottomTabV2: the clickables one third of the screen wide at its bottom, left to right. */
    private fun tabs(): List<SemanticsNode> {
        val root = controller!!.get().window.decorView
        return nodes().filter {
            it.config.getOrNull(SemanticsActions.OnClick) != null && it.boundsInRoot.top > root.height / 2 &&
                kotlin.math.abs(it.boundsInRoot.width - root.width / 3f) < 3
        }.sortedBy { it.boundsInRoot.left }
    }

    private fun clickTab(page: Int) {
        settled("tab bar shown") { tabs().size == 3 }
        tabs()[page].config[SemanticsActions.OnClick].action!!.invoke()
    }

    @Test
    fun launchReachesMainAndTheTabsTurnItsPages() {
        startAtMain()
        // the home pager starts on 加速; a tab shows its label only while it is selected
        fun showing(page: Int, label: String, content: String) = settled("page $page") {
            AkMainViewModel.pagerState.currentPage == page && content in texts() &&
                tabs().map { it.texts() } == List(3) { if (it == page) listOf(label) else emptyList() }
        }
        showing(1, "加速", "切换")
        clickTab(0)
        showing(0, "游戏库", "搜索游戏")
        clickTab(2)
        showing(2, "我的", "消息中心")
        assertFalse("搜索游戏" in texts())
        clickTab(1)
        showing(1, "加速", "切换")
    }

    @Test
    fun signOutFromTheSettingsClearsTheUserAndTurnsHomeToItsFirstPage() {
        Host.signIn("13700000073")
        startAtMain()
        MainActivity.appNavController!!.navigate(Screen.setting)
        settled("settings") { "退出登录" in texts() }
        click("退出登录")
        settled("asked") { "是否退出登录？" in texts() }
        Host.click(controller!!.get(), "确定", within = "是否退出登录？")
        settled("back on main") { route() == Screen.main && AkMainViewModel.pagerState.currentPage == 0 }
        assertFalse(UserInfo.isLogin)
        assertEquals("", UserInfo.token)
        assertEquals("", UserInfo.phone)
        assertFalse(AkMainViewModel.isLogin.value)
    }

    @Test
    fun helpCentreFaqListsTheQuestionsOfItsGroup() {
        startAtMain()
        clickTab(2)
        settled("user centre") { "帮助中心" in texts() }
        click("帮助中心")
        settled("help centre") { route() == Screen.helpCenter && "加速相关问题" in texts() }
        click("加速相关问题") // group 0 asks get_faq_list for column 1
        settled("faq list") { route() == "${Screen.helpCenterDetail}/{type}/{title}" && "加速失败怎么办？" in texts() }
        assertTrue("加速后延迟仍然很高？" in texts())
        assertFalse("收不到验证码？" in texts()) // another column's question
    }

    @Test
    fun inviteShareHandsTheLinkToAndroidsShareSheet() {
        val activity = startAtMain()
        clickTab(2)
        settled("user centre") { "分享AK给好友" in texts() }
        click("分享AK给好友")
        settled("invite sheet") { AkMainViewModel.bs.currentValue == ModalBottomSheetValue.Expanded && "立即邀请" in texts() }
        click("微信")
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("text/plain", send.type)
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.contains("永久免费加速")) // executeShare's description
        settled("sheet closed") { AkMainViewModel.bs.currentValue == ModalBottomSheetValue.Hidden }
    }

    /** The page's bridge as the web page calls it: the JsBridge that AkWebView bound to its WebView as `yebaoapp`. */
    private fun pageBridge(): JsBridge = shadowOf(mWebView).getJavascriptInterface("yebaoapp") as JsBridge

    @Test
    fun aWebPageOpensAGameThroughTheBridgeAndComesBack() {
        Host.signIn("13700000071")
        startAtMain()
        val url = "https://www.speedapp.example/html/activity.html?id=7"
        goWebView(MainActivity.appNavController!!, url, "1")
        settled("web page") { route() == "${Screen.webView}/{url}/{showShare}" && "分享" in texts() }
        // a signed-in user's page gets the user's id and token
        assertEquals("$url&userId=${UserInfo.userId}&mobile_token=${UserInfo.token}", shadowOf(mWebView).lastLoadedUrl)
        pageBridge().invokedNativeFunc("goGameDetail", "101", null)
        settled("game detail") { route() == "${Screen.gameDetail}/{id}" }
        assertEquals(101, MainActivity.appNavController!!.currentBackStackEntry!!.arguments!!.getInt("id"))
        JsBridge().invokedNativeFunc("popBackStack", "", null)
        settled("back on the page") { route() == "${Screen.webView}/{url}/{showShare}" }
    }

    @Test
    fun bridgeCallsKeepTheirRules() {
        val activity = startAtMain()
        val nav = MainActivity.appNavController!!
        // showShare 5 opens the page without the user's data
        val url = "https://www.speedapp.example/html/help.html?a=1&b=2"
        goWebView(nav, url, "5")
        settled("web page") { route() == "${Screen.webView}/{url}/{showShare}" && mWebView != null }
        assertEquals(url, shadowOf(mWebView).lastLoadedUrl)
        // a link to another site opens in the browser, without the bridge; one on the page's own site loads in the page
        val outside = "https://www.other.example/page"
        Utils.init(activity.application) // utilcode, which starts the browser, still holds the first test's application
        val client = shadowOf(mWebView).webViewClient
        assertTrue(client.shouldOverrideUrlLoading(mWebView!!, outside))
        assertEquals(outside, shadowOf(activity.application).nextStartedActivity.dataString)
        assertEquals(url, shadowOf(mWebView).lastLoadedUrl)
        client.shouldOverrideUrlLoading(mWebView!!, "https://www.speedapp.example/html/faq.html")
        assertEquals("https://www.speedapp.example/html/faq.html", shadowOf(mWebView).lastLoadedUrl)
        val bridge = pageBridge()
        // no game id, no navigation
        bridge.invokedNativeFunc("goGameDetail", "", null)
        bridge.invokedNativeFunc("goGameDetail", "null", null)
        Host.settle(300)
        assertEquals("${Screen.webView}/{url}/{showShare}", route())
        // openBrowser opens the link, query and all, in the page without a back bar
        bridge.invokedNativeFunc("openBrowser", "https://www.vendor.example/live?ch=1&lang=zh", null)
        settled("no-back page") { route() == "${Screen.webViewNoBack}/{url}/{showShare}" }
        assertEquals("https://www.vendor.example/live?ch=1&lang=zh", nav.currentBackStackEntry!!.arguments!!.getString("url"))
        // share_url hands the link to Android's share sheet
        bridge.invokedNativeFunc("share_url", "https://www.speedapp.example/s/42", null)
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals("https://www.speedapp.example/s/42", chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))
        // showShareDialog opens the invite sheet with the page's link
        bridge.invokedNativeFunc("showShareDialog", "https://www.speedapp.example/invite/9", null)
        settled("invite sheet") { AkMainViewModel.bs.currentValue == ModalBottomSheetValue.Expanded && "立即邀请" in texts() }
        assertEquals("https://www.speedapp.example/invite/9", sharInviteData.value?.share_url)
        MainScope().launch(AndroidUiDispatcher.Main) { hideInviteShareSheetA() }
        settled("sheet closed") { AkMainViewModel.bs.currentValue == ModalBottomSheetValue.Hidden }
    }
}
