package com.peldelin.jiasuqi.gameboost

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.test.core.app.ApplicationProvider
import com.google.gson.JsonObject
import com.peldelin.jiasuqi.gameboost.service.UploadBPService
import com.peldelin.jiasuqi.gameboost.stub.StubServer
import com.peldelin.jiasuqi.gameboost.twitch.showTwitchStopTips
import com.peldelin.jiasuqi.gameboost.ui.dialog.Dialog
import com.peldelin.jiasuqi.gameboost.ui.screen.MainActivity
import com.peldelin.jiasuqi.gameboost.ui.screen.gameDetailStateData
import com.peldelin.jiasuqi.gameboost.ui.screen.mAdUnitId
import com.peldelin.jiasuqi.gameboost.ui.screen.init
import com.peldelin.jiasuqi.gameboost.util.JsBridge
import com.peldelin.jiasuqi.gameboost.util.UserInfo
import com.peldelin.jiasuqi.gameboost.util.addBuriedPointEventV2
import com.peldelin.jiasuqi.gameboost.util.gameToolItemClickV2
import com.peldelin.jiasuqi.gameboost.util.logout
import com.peldelin.jiasuqi.gameboost.viewmodel.AccState
import com.peldelin.jiasuqi.gameboost.viewmodel.AkMainViewModel
import com.peldelin.jiasuqi.gameboost.viewmodel.SplashViewData
import com.peldelin.jiasuqi.gameboost.viewmodel.accGameId
import com.peldelin.jiasuqi.gameboost.viewmodel.accState
import com.peldelin.jiasuqi.gameboost.wxapi.WXEntryActivity
import com.peldelin.jiasuqi.gameboost.wxapi.WXPayEntryActivity
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelpay.PayResp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The jobs that start from outside the app's own screens: the Twitch drops page (its JS bridge), a push
 * message's click, the splash ad, WeChat's answers to the entry activities, and the analytics events they send; each
 * from the intent or call that starts it, through the app's own code, against the stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
class EntryPointJobsTest {
    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    @Before
    fun server() {
        Host.startServer()
        Dialog.snackBarText = ""
    }

    /** UserInfo's preferences and the app's globals outlive a test: each test leaves a signed-out first open. */
    @After
    fun restore() {
        logout()
        UserInfo.isFirstOpen = true
        Dialog.showLaunchDialog.value = true
        accState.value = AccState.Init
        showTwitchStopTips = false
    }

    private fun settled(what: String, done: () -> Boolean) = assertTrue(what, Host.settleUntil(15_000, done))

    private fun route() = MainActivity.appNavController?.currentDestination?.route

    /** MainActivity as the launcher starts it; a first start stays on `launch` with its consent dialog. */
    private fun startMain() = Host.startMain(agree = false)

    /** Closes MainActivity and lets the main looper finish what its screens left queued. */
    private fun close(main: org.robolectric.android.controller.ActivityController<MainActivity>) {
        main.pause().stop().destroy()
        Host.settle(500)
    }

    // ---- Twitch drops ----

    @Test
    fun dropsToolOpensTheDropsPageWhoseRequestsTheAppForwardsAndAnswers() {
        Host.signIn("13800000151")
        val main = startMain()
        AkMainViewModel().getGameDetail(103)
        settled("tools of 103") { gameDetailStateData.value?.game_info?.game_id == 103 }
        val tool = gameDetailStateData.value!!.toolData!!.single { it.tool_name == "直播掉宝" }
        val game = gameDetailStateData.value!!.game_info
        // the tool works only while its game is accelerated
        gameToolItemClickV2(tool, MainActivity.appNavController!!, game)
        assertEquals("请先加速游戏后再使用工具", Dialog.snackBarText)
        assertEquals("launch", route())
        accGameId.value = 103
        accState.value = AccState.Success
        gameToolItemClickV2(tool, MainActivity.appNavController!!, game)
        assertEquals("webViewNoBack/{url}/{showShare}", route())
        assertEquals("https://live-drops.example/mobile?mobile_token=${UserInfo.token}",
            MainActivity.appNavController!!.currentBackStackEntry!!.arguments!!.getString("url"))

        // the page's WebView as AkWebView sets it up; the page asks the app to send its GraphQL request (its script calls window.yebaoapp)
        val webView = WebView(main.get()).apply { init() }
        val page = shadowOf(webView)
        val bridge = page.getJavascriptInterface("yebaoapp") as JsBridge
        val watch = """{"url":"https://gql.twitch.tv/gql","method":"POST","headers":{"Content-Type":"application/json"},""" +
            """"body":"[{\"operationName\":\"ViewerDropsDashboard\",\"variables\":{}}]"}"""
        bridge.invokedNativeFunc("twitchDropsSendWatch", watch, "onWatch")
        settled("page called back") { page.lastEvaluatedJavascript?.startsWith("onWatch(") == true }
        assertTrue(showTwitchStopTips)
        assertTrue(StubServer.kept("twitch_gql").any { it.toString().contains("ViewerDropsDashboard") })
        val answer = org.json.JSONObject(com.google.gson.JsonParser.parseString(page.lastEvaluatedJavascript.removePrefix("onWatch(").removeSuffix(")")).asString)
        assertEquals(0, answer.getInt("status"))
        assertTrue(answer.getString("data").contains("\"operationName\":\"ViewerDropsDashboard\""))
        // a request the host refuses comes back to the page as status -1 with the HTTP code
        bridge.invokedNativeFunc("twitchDropsSendWatch", """{"url":"https://gql.twitch.tv/nothing"}""", "onWatch")
        settled("page called back with the error") { page.lastEvaluatedJavascript?.contains("404") == true }
        assertTrue(page.lastEvaluatedJavascript.contains("\\\"status\\\":-1"))

        // the page's close button goes back (the NavHost pops the page; without its composed back handler the activity itself closes)
        bridge.invokedNativeFunc("hideTwitchDrops", "", null)
        settled("back") { route() == "launch" || main.get().isFinishing }
        close(main)
    }

    // ---- push ----

    @Test
    fun pushMessageClickOpensMainActivity() {
        // a vendor channel's notification click starts MfrMessageActivity; the Umeng SDK then hands the message's body to onMessage
        val message = """{"display_type":"notification","msg_id":"m1","body":{"title":"活动","text":"新游上线"}}"""
        val click = Intent(app, MfrMessageActivity::class.java).putExtra("body", message)
        val controller = Robolectric.buildActivity(MfrMessageActivity::class.java, click).setup()
        val activity = controller.get()
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        assertTrue(activity.isFinishing)
        activity.onMessage(Intent().putExtra("body", message).putExtra("id", "m1").putExtra("task_id", "t1"))
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        assertEquals(message, activity.body)
        // a message without a body opens nothing
        activity.onMessage(Intent())
        assertEquals(null, shadowOf(activity).nextStartedActivity)
    }

    // ---- splash ad ----

    @Test
    fun splashShowsTheSelfHostedAdOnceADayThenThePlatformAdWhichNeverFills() {
        val activities = StubServer.data.messages.getAsJsonArray("activities")
        val selfAd = JsonObject().apply {
            addProperty("id", 81); addProperty("type", 8); addProperty("title", "开屏"); addProperty("os", "android")
            addProperty("img", "https://www.vendor.example/static/splash/81.png"); addProperty("status", 1); addProperty("show_num", 1)
        }
        val shown = UserInfo.splashShowTime
        val since = UserInfo.lastSplashTime
        activities.add(selfAd)
        try {
            UserInfo.lastSplashTime = 0
            // the day's first start (as launchPage asks): the stand-in's self-hosted image ad with its 3-2-1 close countdown
            val first = AkMainViewModel()
            val countdown = mutableListOf<String>()
            var platformAsked = false
            var countedDown = false
            first.getOpenAd(showGmAd = { platformAsked = true }) { countedDown = true }
            settled("self ad counted down") {
                first.closeBtnText.value.let { if (it.isNotEmpty() && it !in countdown) countdown += it }
                countedDown
            }
            assertEquals(SplashViewData.SelfAd, first.splashViewType.value)
            assertEquals("https://www.vendor.example/static/splash/81.png", first.adData?.img)
            assertEquals(listOf("3", "2", "1"), countdown)
            assertEquals(1, UserInfo.splashShowTime)
            assertFalse(platformAsked)

            // the next start that day: show_num is reached, so the platform ad is asked for
            mAdUnitId = "YOUR_AD_UNIT_ID"
            val second = AkMainViewModel()
            second.getOpenAd(showGmAd = { platformAsked = true }) { countedDown = false }
            settled("platform ad asked for") { platformAsked }
            assertEquals("stub-splash", mAdUnitId) // the ad unit from game/ad/get
            assertEquals(SplashViewData.Default, second.splashViewType.value)
            // GmSplashView's container: the ad stand-in never fills, so the app is entered
            Robolectric.buildActivity(MainActivity::class.java) // MainActivity.mainActivity, as Android makes it
            val container = FrameLayout(app)
            var entered = false
            second.showGmAdSplash(container) { entered = true }
            settled("entered without an ad") { entered }
            assertEquals(0, container.childCount)
        } finally {
            activities.remove(selfAd)
            UserInfo.splashShowTime = shown
            UserInfo.lastSplashTime = since
        }
    }

    // ---- WeChat entry activities ----

    /** The intent WeChat sends back to [entry] with [resp], built by the WeChat SDK's own channel as WeChat does. */
    private fun fromWeChat(entry: Class<out Activity>, resp: BaseResp): Intent {
        val args = MMessageActV2.Args().apply {
            targetPkgName = app.packageName
            targetClassName = entry.name
            content = "weixin://sendresp?appid=YOUR_WX_APP_ID"
            flags = MMessageActV2.Args.INVALID_FLAGS
            bundle = Bundle().also { resp.toBundle(it); it.putString("wx_token_key", "com.tencent.mm.openapi.token") }
        }
        assertTrue(MMessageActV2.send(app, args))
        return shadowOf(app).nextStartedActivity
    }

    @Test
    fun weChatSignInAnswerBindsTheAccountWithItsCode() {
        Host.signIn("13800000152")
        val answers = StubServer.log().count { it.contains("/bind_wx") }
        val resp = SendAuth.Resp().apply { errCode = BaseResp.ErrCode.ERR_OK; code = "wx-auth-code"; state = "bind" }
        val activity = Robolectric.buildActivity(WXEntryActivity::class.java, fromWeChat(WXEntryActivity::class.java, resp)).setup().get()
        assertTrue(activity.isFinishing)
        // the code goes to the stand-in's bind_wx, which declines: no success is shown
        settled("bind asked") { StubServer.log().count { it.contains("/bind_wx") } > answers }
        Host.settle(500)
        assertFalse(Dialog.snackBarText == "绑定成功")
    }

    @Test
    fun weChatPayCancelledIsToldAndReported() {
        val events = StubServer.kept("event").size
        val activity = Robolectric.buildActivity(WXPayEntryActivity::class.java,
            fromWeChat(WXPayEntryActivity::class.java, PayResp().apply { errCode = BaseResp.ErrCode.ERR_USER_CANCEL })).setup().get()
        assertTrue(activity.isFinishing)
        assertEquals("取消了支付", Dialog.snackBarText)
        // analytics: the sensors event goes to mobile_data; the buried point starts UploadBPService, which sends it to user_action/reported
        settled("sensors event") {
            StubServer.kept("sensor").any { it.asJsonObject.get("type")?.asString == "Recharge_result_error" }
        }
        val upload = shadowOf(app).nextStartedService
        assertNotNull(upload)
        assertEquals(UploadBPService::class.java.name, upload.component?.className)
        Robolectric.buildService(UploadBPService::class.java, upload).create().startCommand(0, 1)
        settled("buried point") { StubServer.kept("event").size > events }
        assertTrue(StubServer.kept("event").last().toString().contains("store__buy_result"))
        // an event without a type is typed by its action's prefix, the longer boost_games_setting_ before boost_
        addBuriedPointEventV2("boost_games_setting_open")
        val typed = generateSequence { shadowOf(app).nextStartedService }.last()
        Robolectric.buildService(UploadBPService::class.java, typed).create().startCommand(0, 1)
        settled("typed event") { StubServer.kept("event").last().toString().contains("boost_games_setting_open") }
        assertEquals("boost_games_setting", StubServer.kept("event").last().asJsonObject.get("type").asString)
    }
}
