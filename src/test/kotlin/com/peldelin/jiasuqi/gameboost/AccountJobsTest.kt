package com.peldelin.jiasuqi.gameboost

import android.provider.Settings
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.navigation.NavController
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.peldelin.jiasuqi.gameboost.base.AkResult
import com.peldelin.jiasuqi.gameboost.mode.OneKeyLoginData
import com.peldelin.jiasuqi.gameboost.mode.PicCheckData
import com.peldelin.jiasuqi.gameboost.mode.UnReadRespData
import com.peldelin.jiasuqi.gameboost.stub.StubServer
import com.peldelin.jiasuqi.gameboost.ui.Screen
import com.peldelin.jiasuqi.gameboost.ui.dialog.Dialog
import com.peldelin.jiasuqi.gameboost.ui.screen.MainActivity
import com.peldelin.jiasuqi.gameboost.ui.screen.inputCardNum
import com.peldelin.jiasuqi.gameboost.ui.screen.inputRealName
import com.peldelin.jiasuqi.gameboost.ui.screen.nameAuthFlow
import com.peldelin.jiasuqi.gameboost.ui.wxBind
import com.peldelin.jiasuqi.gameboost.util.UserInfo
import com.peldelin.jiasuqi.gameboost.util.logout
import com.peldelin.jiasuqi.gameboost.util.startLoginActivity
import com.peldelin.jiasuqi.gameboost.viewmodel.AccViewModel
import com.peldelin.jiasuqi.gameboost.viewmodel.AkMainViewModel
import com.peldelin.jiasuqi.gameboost.viewmodel.LoginState
import com.peldelin.jiasuqi.gameboost.viewmodel.LoginViewModel
import com.peldelin.jiasuqi.gameboost.viewmodel.SendCodeState
import com.peldelin.jiasuqi.gameboost.viewmodel.UserRepository
import com.peldelin.jiasuqi.gameboost.viewmodel.hasBindWx
import com.peldelin.jiasuqi.gameboost.viewmodel.refreshHeartBeat
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The account jobs and the message, help, settings and about jobs, through the app's own view
 * models, repository and screens (by route), against the stand-in server. Each test signs in its own phone number.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
class AccountJobsTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private var scenario: ActivityScenario<MainActivity>? = null

    @Before
    fun server() {
        Host.startServer()
        // a device has an ANDROID_ID (the analytics events read it once the app is entered); Robolectric's is null
        Settings.Secure.putString(ApplicationProvider.getApplicationContext<App>().contentResolver, Settings.Secure.ANDROID_ID, "5a1e0000c0ffee00")
    }

    /** UserInfo's preferences outlive a test (Preference2 keeps the first App's): each test leaves a signed-out first open. */
    @After
    fun close() {
        scenario?.close()
        logout()
        UserInfo.isFirstOpen = true
        Dialog.showLaunchDialog.value = true
    }

    private val nav get() = NavController(ApplicationProvider.getApplicationContext())

    /** The captcha page's part, as its JS bridge does it: verification_ready, then verification_success's ticket. */
    private fun LoginViewModel.passCaptcha() = apply {
        verification_ready = true
        setPicValue(PicCheckData("stub-ticket", "abcd"))
    }

    /** sendCode → the code from the server's log → login; returns once the view model reports the outcome. */
    private fun LoginViewModel.signIn(phone: String, code: (String) -> String = { it }): LoginState {
        passCaptcha().sendCode(phone)
        assertTrue(Host.settleUntil { _sendCodeState.value is SendCodeState.Start || _sendCodeState.value is SendCodeState.Success })
        inputPhone.value = phone
        inputCode.value = code(StubServer.smsCode(phone)!!)
        login(nav)
        assertTrue(Host.settleUntil { loginState.value != LoginState.Init })
        return loginState.value
    }

    private fun signedIn(phone: String) = assertEquals(LoginState.Success, LoginViewModel().signIn(phone))

    /** The start with its consent dialog, as AppStartTest; then the route given. */
    private fun startAt(route: String?): ActivityScenario<MainActivity> {
        Dialog.showLaunchDialog.value = UserInfo.isFirstOpen // as a fresh process reads it (the object outlives a test)
        val scenario = ActivityScenario.launch(MainActivity::class.java).also { scenario = it }
        compose.waitForIdle()
        if (compose.onAllNodesWithText("同意").fetchSemanticsNodes().isNotEmpty()) compose.onNodeWithText("同意").performClick()
        compose.waitUntil(10_000) { currentRoute(scenario) == Screen.main }
        if (route != null) scenario.onActivity { MainActivity.appNavController!!.navigate(route) }
        return scenario
    }

    private fun currentRoute(scenario: ActivityScenario<MainActivity>): String? {
        var route: String? = null
        scenario.onActivity { route = MainActivity.appNavController?.currentDestination?.route }
        return route
    }

    private fun waitForText(text: String) =
        compose.waitUntil(10_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun smsSignInStoresTheUser() {
        val phone = "13900000001"
        assertEquals(LoginState.Success, LoginViewModel().signIn(phone))
        assertTrue(UserInfo.isLogin)
        assertEquals(phone, UserInfo.phone)
        assertTrue(UserInfo.token.isNotEmpty() && UserInfo.userId.isNotEmpty())
        assertTrue(AkMainViewModel.isLogin.value)
        assertFalse(UserInfo.isVip) // the server gives no time
    }

    @Test
    fun wrongCodeGetsTheServersMessage() {
        val state = LoginViewModel().signIn("13900000002") { if (it == "000000") "111111" else "000000" }
        assertEquals(LoginState.Error("验证码错误"), state)
        assertFalse(UserInfo.isLogin)
    }

    @Test
    fun oneKeySignInDeclinesAndFallsBackToTheLoginRoute() {
        runBlocking { assertTrue(UserRepository().oneKeyLogin(OneKeyLoginData("carrier-token")) is AkResult.Error) }
        val scenario = startAt(null)
        scenario.onActivity { startLoginActivity() }
        compose.waitUntil(10_000) { currentRoute(scenario) == Screen.login }
        assertFalse(UserInfo.isLogin)
    }

    @Test
    fun bindWeChatWithoutTheWeChatAppSaysSo() {
        signedIn("13900000010")
        startAt(Screen.about)
        // the bind sheet's 点击绑定 (BindWxBsDialog): the served WeChat SDK finds no WeChat app. The sheet itself is
        // AkMainViewModel.bs, which outlives the activity and could not be hidden again for the next test
        Dialog.snackBarText = ""
        wxBind()
        compose.waitUntil(10_000) { Dialog.snackBarText == "您还未安装微信客户端" }
        assertFalse(hasBindWx.value)
    }

    @Test
    fun deleteAccountWithTheLoggedCode() {
        val phone = "13900000004"
        val vm = LoginViewModel()
        assertEquals(LoginState.Success, vm.signIn(phone))
        val loginCode = StubServer.smsCode(phone)
        vm.initSendCode()
        vm.sendLogoutCode(phone)
        assertTrue(Host.settleUntil { StubServer.smsCode(phone) != loginCode && vm._sendCodeState.value is SendCodeState.Start })
        var deleted = false
        vm.logOut(StubServer.smsCode(phone)!!, { deleted = true }, {})
        assertTrue(Host.settleUntil { deleted })
        // the server knows the user no more: its heartbeat answers 403, which signs the app out (BaseRepository)
        refreshHeartBeat()
        assertTrue(Host.settleUntil { !UserInfo.isLogin })
    }

    @Test
    fun realNameCheckAsksThenPasses() {
        signedIn("13900000005")
        val vm = AccViewModel()
        runBlocking { nameAuthFlow(vm) }
        assertTrue(AccViewModel.showNameAuthDialog.value) // 1002: not yet authenticated
        inputRealName.value = "张三"
        inputCardNum.value = "11010519491231002X"
        var done = false
        vm.nameAuth({ done = true }, {})
        assertTrue(Host.settleUntil { done })
        runBlocking { nameAuthFlow(vm) }
        assertTrue(AccViewModel.showNameAuthDoneDialog.value) // 0: authenticated
    }

    @Test
    fun messageCentreReadsAndMarksRead() {
        signedIn("13900000006")
        fun unread() = (runBlocking { UserRepository().getUnRead() } as AkResult.Success<UnReadRespData>).data.office_num
        val before = unread()
        startAt(Screen.msgCenter)
        waitForText("服务器维护通知")
        compose.onNodeWithText("服务器维护通知").performClick()
        compose.waitUntil(10_000) { unread() == before - 1 }
        compose.waitUntil(10_000) { currentRoute(scenario!!) == Screen.msgDetailPage }
        // 一键已读 sends id -1: every notice is read
        scenario!!.onActivity { MainActivity.appNavController!!.popBackStack() }
        waitForText("一键已读")
        compose.onNodeWithText("一键已读").performClick()
        compose.waitUntil(10_000) { unread() == 0 }
    }

    @Test
    fun settingsSwitchesAreKeptInUserInfo() {
        val startGame = UserInfo.startGameImmediately
        val personal = UserInfo.gexinghua
        startAt(Screen.setting)
        waitForText("加速后启动游戏")
        val switches = compose.onAllNodes(isToggleable())
        switches[0].performClick()
        switches[2].performClick()
        compose.waitForIdle()
        assertNotEquals(startGame, UserInfo.startGameImmediately)
        assertNotEquals(personal, UserInfo.gexinghua)
    }

    @Test
    fun aboutShowsThisVersionAndItsUpdateCheckFindsTheLatestVersion() {
        startAt(Screen.about)
        waitForText("版本号: v1.0")
        Dialog.updateData = null
        compose.onNodeWithText("版本更新").performClick()
        compose.waitUntil(10_000) { Dialog.updateData != null }
        assertEquals(1, Dialog.updateData!!.build_num)
        assertFalse(Dialog.showUpdateDialog.value) // not newer than this build: no update dialog
        assertFalse(UserInfo.updateRed3PointShow)
    }

    @Test
    fun timeRecordsWithoutTimeOfferTheCheapestHourlyPrice() {
        signedIn("13900000011")
        startAt(Screen.charge) // the charge page loads the mobile products
        waitForText("手机加速 30天")
        scenario!!.onActivity { MainActivity.appNavController!!.navigate(Screen.useHistory) }
        waitForText("暂无可用时长")
        compose.onNodeWithText("随时可暂停时长，低至0.04元/小时").assertExists()
    }

    // ---- the rules and error paths these jobs rest on ----

    @Test
    fun loginChecksThePhoneAndCodeBeforeAsking() {
        val vm = LoginViewModel()
        fun attempt(phone: String, code: String): LoginState {
            vm.inputPhone.value = phone
            vm.inputCode.value = code
            vm.login(nav)
            return vm.loginState.value
        }
        assertEquals(LoginState.Error("请输入正确的手机号"), attempt("1390000", "123456"))
        assertEquals(LoginState.Error("请输入验证码"), attempt("13900000007", ""))
        assertEquals(LoginState.Error("请输入正确的验证码"), attempt("13900000007", "12345"))
        assertEquals(null, StubServer.smsCode("13900000007"))
    }

    @Test
    fun sendCodeWaitsForTheCaptchaAndReportsTheServersRefusal() {
        val vm = LoginViewModel()
        vm.sendCode("13900000008")
        assertTrue(vm.showLoading.value) // the captcha page is not ready yet
        vm.verification_ready = true
        vm.sendCode("13900000008")
        assertTrue(vm.showPicWebView.value) // ready, but no ticket yet: the captcha opens
        assertEquals(SendCodeState.Init, vm._sendCodeState.value)
        vm.passCaptcha().sendCode("1390000000a")
        assertTrue(Host.settleUntil { vm._sendCodeState.value is SendCodeState.Error })
        assertEquals(SendCodeState.Error("参数错误"), vm._sendCodeState.value)
    }

    @Test
    fun aWrongDeleteCodeFailsAndTheAccountStays() {
        signedIn("13900000009")
        var failed = false
        LoginViewModel().logOut("000000", {}, { failed = true })
        assertTrue(Host.settleUntil { failed })
        assertTrue(UserInfo.isLogin)
    }
}
