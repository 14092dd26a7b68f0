/*
 * Runs the app's paid features through its own view models against StubServer under Robolectric,
 * with a newly signed-in user for every test. signIn starts Host's server, asks StubServer for an
 * SMS code for a unique phone and logs in with it. It then waits for the heartbeat to load that
 * user. Each test calls view-model methods and polls shared state with Host.settleUntil, or counts
 * entries in StubServer's log and kept records. Much of that state is global (productList,
 * selectedProduct, userExTime, AkMainViewModel's flows, Dialog.snackBarText, TransBallManager), so
 * tests reset what they check before triggering it.
 */
package com.peldelin.jiasuqi.gameboost

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.runtime.mutableStateOf
import androidx.navigation.NavController
import androidx.test.core.app.ApplicationProvider
import com.google.gson.JsonParser
import com.peldelin.jiasuqi.gameboost.ad.AdRewardManager
import com.peldelin.jiasuqi.gameboost.mode.PubgMyGiftListData
import com.peldelin.jiasuqi.gameboost.stub.StubServer
import com.peldelin.jiasuqi.gameboost.ui.dialog.Dialog
import com.peldelin.jiasuqi.gameboost.ui.dialog.FreeTimeDialog
import com.peldelin.jiasuqi.gameboost.ui.screen.MainActivity
import com.peldelin.jiasuqi.gameboost.ui.screen.lotteryCountData
import com.peldelin.jiasuqi.gameboost.ui.screen.productList
import com.peldelin.jiasuqi.gameboost.util.UserInfo
import com.peldelin.jiasuqi.gameboost.util.commonUploadPic
import com.peldelin.jiasuqi.gameboost.viewmodel.AccViewModel
import com.peldelin.jiasuqi.gameboost.viewmodel.AkMainViewModel
import com.peldelin.jiasuqi.gameboost.viewmodel.LoginState
import com.peldelin.jiasuqi.gameboost.viewmodel.LoginViewModel
import com.peldelin.jiasuqi.gameboost.viewmodel.UserCenterViewModel
import com.peldelin.jiasuqi.gameboost.viewmodel.UserRepository
import com.peldelin.jiasuqi.gameboost.viewmodel.accGameId
import com.peldelin.jiasuqi.gameboost.viewmodel.refreshHeartBeat
import com.peldelin.jiasuqi.gameboost.viewmodel.selectedProduct
import com.peldelin.jiasuqi.gameboost.viewmodel.switchVipTime
import com.peldelin.jiasuqi.gameboost.viewmodel.updateTransBall
import com.peldelin.jiasuqi.gameboost.viewmodel.userExTime
import com.quatator.transballlibrary.TransBallManager
import github.leavesczy.matisse.CoilImageEngine
import github.leavesczy.matisse.Matisse
import github.leavesczy.matisse.MatisseContract
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.io.File

/**
 * The paid jobs and the translation ball through the app's own view models against the stand-in,
 * each after an SMS sign-in; time or a paid order comes only from the test's own call to the stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
class PaidJobsTest {
    /**
     * Set anew in signIn; StubServer's grants in the tests are keyed on it, so one test's time,
     * orders or packs don't reach another user.
     */
    private var phone = ""
    /**
     * Built only by tests that need MainActivity; it stays null otherwise, which is why close uses
     * safe calls.
     */
    private var screen: ActivityController<MainActivity>? = null

    @Before
    fun signIn() {
        Host.startServer()
        // Takes the last eight digits of the clock and left-pads them, e.g. a remainder of 4321
        // becomes "00004321", giving phone "13900004321".
        phone = "139" + (System.nanoTime() % 100_000_000).toString().padStart(8, '0')
        // runBlocking makes the code request finish before smsCode reads it on the next lines; the
        // !! there fails the test if StubServer kept no code.
        runBlocking { UserRepository().sendCode(phone, "ticket", "randstr", "android_phone_login") }
        val login = LoginViewModel()
        login.inputPhone.value = phone
        login.inputCode.value = StubServer.smsCode(phone)!!
        // The NavController exists only to satisfy login's signature; the result is read from
        // loginState, not from navigation.
        login.login(NavController(ApplicationProvider.getApplicationContext()))
        // settleUntil returns false on timeout, so wrapping it in assertTrue turns a wait that
        // never succeeds into a failure.
        assertTrue(Host.settleUntil { login.loginState.value == LoginState.Success })
        assertEquals(phone, UserInfo.phone)
        // the sign-in's heartbeat: a new user has no time
        assertTrue(Host.settleUntil { AkMainViewModel.currentUserInfo.value?.user_account == phone })
        assertFalse(AkMainViewModel.isVip.value)
        // Cleared so later checks, such as the lottery test's wait for any non-empty text, see
        // only messages from the test itself.
        Dialog.snackBarText = ""
    }

    @After
    fun close() {
        // a snackbar still showing (or queued) would stay current in the next test: its coroutine ends on this test's looper
        Host.settleUntil(2000) { Dialog.snackBarState.currentSnackbarData?.dismiss() == null }
        screen?.pause()?.stop()?.destroy()
    }

    /**
     * Counts log lines containing the path; tests take a count before acting and compare after, so
     * older entries in the shared log don't matter.
     */
    private fun requests(path: String) = StubServer.log().count { it.contains(path) }

    @Test
    fun buyVipCreatesAnAlipayOrderThatStaysUnpaid() {
        // the app's activity, which AliPayResultHandler hands to PayTask (MainActivity.mainActivity)
        Host.pauseFrames()
        screen = Robolectric.buildActivity(MainActivity::class.java).setup()
        val vm = UserCenterViewModel()
        // Reset so the next assertion proves getChargeProduct itself selected the first product.
        selectedProduct.value = null
        vm.getChargeProduct()
        assertTrue(Host.settleUntil { productList.value.isNotEmpty() })
        assertEquals(productList.value.first(), selectedProduct.value)
        val orders = requests("/api/user/pay/sub_commit -> 200")
        // Re-reads StubServer's kept "sensor" records on each call and keeps only payment-error
        // reports.
        fun payFailures() = StubServer.kept("sensor").map { it.asJsonObject }.filter { it.get("type").asString == "Recharge_result_error" }
        // Baseline count; the wait below needs one more report than this.
        val failed = payFailures().size
        // the Alipay order is created; PayTask.payV2 (the served SDK, no wallet here) answers a failure that the app reports
        vm.createAliPayOrder()
        // The longer 30-second wait covers the SDK's own pay call.
        assertTrue(Host.settleUntil(30_000) { payFailures().size > failed })
        assertEquals(orders + 1, requests("/api/user/pay/sub_commit -> 200"))
        assertTrue(payFailures().last().get("context").asString.contains("\"status\":\"支付宝\""))
        assertFalse(Dialog.snackBarText == "支付成功")
        // the user is told why, in the SDK's own words
        val memo = JsonParser.parseString(payFailures().last().get("context").asString).asJsonObject.get("error").asString
        assertTrue(Host.settleUntil { Dialog.snackBarText == memo })
        // Nulled so the wait below sees a fresh answer rather than the value left by sign-in.
        userExTime.value = null
        vm.getUserExTimeUp()
        assertTrue(Host.settleUntil { userExTime.value != null })
        // A paid_count of 0 shows the created order was not counted as paid.
        assertEquals(0, userExTime.value!!.paid_count)
        refreshHeartBeat()
        // A fixed settle, because nothing is expected to change; isVip must still be false
        // afterwards.
        Host.settle(500)
        assertFalse(AkMainViewModel.isVip.value)
    }

    @Test
    fun orderHistoryListsThePaidOrder() {
        val vm = UserCenterViewModel()
        val asked = requests("/api/user/pay/history_order")
        vm.getChargeHis()
        // Waits for the request to reach StubServer, then settles so the empty answer is applied
        // before the list is checked.
        assertTrue(Host.settleUntil { requests("/api/user/pay/history_order") > asked })
        Host.settle(300)
        assertTrue(vm.chargeHisList.value.isEmpty())
        // grantPaidOrder returns the order's JSON; single() below also checks that the history
        // holds exactly one entry.
        val order = StubServer.grantPaidOrder(phone, 1001)
        vm.getChargeHis()
        assertTrue(Host.settleUntil { vm.chargeHisList.value.isNotEmpty() })
        assertEquals(order.get("order_id").asString, vm.chargeHisList.value.single().order_id)
    }

    @Test
    fun timeHistoryShowsGrantedTimeAndTheHeartbeatFollows() {
        // 7200 seconds granted as mobile time only: allVipTime shows 7200, mobileVipTime 7200 and
        // pcVipTime 0.
        StubServer.grantVipTime(phone, 7200)
        refreshHeartBeat()
        assertTrue(Host.settleUntil { AkMainViewModel.isVip.value && AkMainViewModel.allVipTime.value == 7200L })
        assertEquals(7200L, AkMainViewModel.mobileVipTime.value) // vpn_special_time: mobile time
        assertEquals(0L, AkMainViewModel.pcVipTime.value) // total_seconds: all-platform time
        val vm = UserCenterViewModel()
        vm.getAddTimeListLog()
        assertTrue(Host.settleUntil { vm.addTimeLogList.value.isNotEmpty() })
        val record = vm.addTimeLogList.value.single()
        assertTrue(record.is_add)
        // 7200 seconds is formatted as two hours and zero minutes.
        assertEquals("2小时0分钟", record.duration_fmt)
    }

    @Test
    fun startAndStopUsingTimeAllPlatformOnlyWithoutMobileTime() {
        // the home screen's switch (switchVipTime): all-platform time runs when there is no mobile time
        StubServer.grantVipTime(phone, 3600, allPlatform = true)
        // With only all-platform time, switchVipTime(1) sets status PC and switchVipTime(0) sets
        // it back to STOP.
        refreshHeartBeat()
        assertTrue(Host.settleUntil { AkMainViewModel.allPcVipTime.value == 3600L })
        switchVipTime(1)
        assertTrue(Host.settleUntil { AkMainViewModel.vipTimeStatus.value == UserInfo.AccTimeStatus.PC })
        switchVipTime(0)
        assertTrue(Host.settleUntil { AkMainViewModel.vipTimeStatus.value == UserInfo.AccTimeStatus.STOP })
        // with mobile time, mobile time runs first
        StubServer.grantVipTime(phone, 3600)
        refreshHeartBeat()
        assertTrue(Host.settleUntil { AkMainViewModel.mobileVipTime.value == 3600L })
        switchVipTime(1)
        assertTrue(Host.settleUntil { AkMainViewModel.vipTimeStatus.value == UserInfo.AccTimeStatus.MOBILE })
        switchVipTime(0)
        assertTrue(Host.settleUntil { AkMainViewModel.vipTimeStatus.value == UserInfo.AccTimeStatus.STOP })
    }

    @Test
    fun aCodeRedeemsOnceAndIsThenRefused() {
        // Registers the code with the info text the server returns; codeExchange writes its
        // results into the four states passed in.
        StubServer.grantExchangeCode("AKGIFT7", "兑换成功：手机加速1天")
        val vm = AkMainViewModel()
        val code = mutableStateOf("AKGIFT7")
        val err = mutableStateOf("")
        val showSuccess = mutableStateOf(false)
        val successText = mutableStateOf("")
        // the code page's success dialog shows the server's info; the field is cleared
        vm.codeExchange(code, err, showSuccess, successText)
        assertTrue(Host.settleUntil { showSuccess.value })
        assertEquals("兑换成功：手机加速1天", successText.value)
        assertEquals("", code.value)
        assertEquals("", err.value)
        // the same code again is used up: the server's error shows and the code stays in the field
        showSuccess.value = false
        code.value = "AKGIFT7"
        vm.codeExchange(code, err, showSuccess, successText)
        assertTrue(Host.settleUntil { err.value.isNotEmpty() })
        assertEquals("兑换码无效", err.value)
        assertFalse(showSuccess.value)
        assertEquals("AKGIFT7", code.value)
    }

    @Test
    fun freeTimeAdNeverFillsSoTheNoAdPathRuns() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Set first so the check below proves the failure path clears it; the ads SDK's TTAdSdk
        // answers every reward load with onError posted on the main looper, which settleUntil
        // runs.
        FreeTimeDialog.isloadingAd.value = true
        AdRewardManager(activity).loadAdWithCallback()
        assertTrue(Host.settleUntil { ShadowToast.getTextOfLatestToast() == "视频加载失败！" })
        assertFalse(FreeTimeDialog.isloadingAd.value)
        assertFalse(AkMainViewModel.isVip.value)
    }

    @Test
    fun lotterySignInGivesOneDrawAndNoChanceGetsTheMessage() {
        val vm = UserCenterViewModel()
        var drawn: Int? = null
        // A new user has no draws, so only the snackbar message is expected and drawn stays null.
        vm.choujiang { drawn = it }
        assertTrue(Host.settleUntil { Dialog.snackBarText.isNotEmpty() })
        assertEquals("没有抽奖次数", Dialog.snackBarText)
        // Signing in for the lottery gives one draw; after the draw the count drops to 0 and the
        // callback receives a value.
        vm.addLottery(1)
        assertTrue(Host.settleUntil { lotteryCountData.value.is_sign_in && lotteryCountData.value.lottery_cnt == 1 })
        vm.choujiang { drawn = it }
        assertTrue(Host.settleUntil { drawn != null && lotteryCountData.value.lottery_cnt == 0 })
    }

    @Test
    fun myGiftsAndPubgTopUpProducts() {
        val vm = UserCenterViewModel()
        // A placeholder entry, so the wait below proves userPubgGift replaced the list with the
        // server's empty one.
        vm.myGiftsList.value = listOf(PubgMyGiftListData.PubgGift("old", 0, "old", ""))
        vm.userPubgGift()
        assertTrue(Host.settleUntil { vm.myGiftsList.value.isEmpty() })
        vm.getPubgProduct()
        assertTrue(Host.settleUntil { vm.pubgListData.value.isNotEmpty() })
        assertEquals(3801, vm.pubgListData.value.single().id)
    }

    @Test
    fun translationBallPacksConfigAndUse() {
        StubServer.grantTranslationPacks(phone, 2)
        val vm = UserCenterViewModel()
        vm.getTransBallProduct()
        // Both the pack count of 2 and a non-empty product list must arrive before continuing.
        assertTrue(Host.settleUntil { vm.transBallcount.value == 2 && vm.transBallProductList.value.isNotEmpty() })
        accGameId.value = 103
        // Nulled so the wait below sees a config fetched for game id 103, not one left by an
        // earlier test.
        TransBallManager.transConfig = null
        AccViewModel().getTransBallConfig()
        assertTrue(Host.settleUntil { TransBallManager.transConfig != null })
        assertEquals("jp", TransBallManager.transConfig!!.init_language)
        assertEquals(2, TransBallManager.transBallTimes)
        // Uses one pack: transBallTimes goes from 2 to 1.
        updateTransBall()
        assertTrue(Host.settleUntil { TransBallManager.transBallTimes == 1 })
    }

    @Test
    fun ratingRewardSendsThePickedScreenshotForReview() {
        // feedbackUploadPicDialog's steps: the Matisse launcher's pick, commonUploadPic, then feedBack(3, picture URL)
        val shot = File(ApplicationProvider.getApplicationContext<App>().cacheDir, "five-stars.png").apply { writeBytes(byteArrayOf(-119, 80, 78, 71, 13, 10, 26, 10)) }
        val picker = MatisseContract()
        // Checks only that the picker's intent opens a document; no activity is launched.
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.createIntent(App.CONTEXT, Matisse(maxSelectable = 1, imageEngine = CoilImageEngine())).action)
        // Feeds the contract a RESULT_OK intent carrying the file's URI, as a finished pick would;
        // single() requires exactly one picked item.
        val picked = picker.parseResult(Activity.RESULT_OK, Intent().setData(Uri.fromFile(shot)))!!.single()
        var url: String? = null
        commonUploadPic(File(picked.path)) { url = it }
        assertTrue(Host.settleUntil { url != null })
        // The id comes from the last upload StubServer kept; the returned URL must be built from
        // it.
        val id = StubServer.kept("upload").last().asJsonObject.get("id").asString
        assertEquals("https://new-game.appsvc.example/uploads/$id", url)
        var sent = false
        AkMainViewModel().feedBack(3, url!!) { sent = true }
        // feedbackStatus 0 is the under-review state the server reports after the submission.
        assertTrue(Host.settleUntil { sent && MainActivity.feedbackStatus.value == 0 }) // under review, as the server now says
        val feedback = StubServer.kept("feedback").last().asJsonObject
        // The server's feedback record must carry the score passed to feedBack and the uploaded
        // URL as its remark.
        assertEquals(3, feedback.get("score").asInt)
        assertEquals(url, feedback.get("remark").asString)
    }

    // ---- the rules these jobs rest on ----

    @Test
    fun timeCannotStartWithoutTimeAndTheUserStaysNonVip() {
        var started = false
        // Called on a fresh AccViewModel for a user with no time; the callback must never run.
        AccViewModel().switchVipTime(1) { started = true }
        // Waits until StubServer's log shows the switch request answered with the server's no-time
        // refusal.
        assertTrue(Host.settleUntil { StubServer.log().count { it.contains("/api/user/speed/switch") && it.contains("没有可用的加速时长") } > 0 })
        // Extra settle so a late callback would still have time to set started before it is
        // checked.
        Host.settle(300)
        assertFalse(started)
        refreshHeartBeat()
        Host.settle(500)
        assertFalse(AkMainViewModel.isVip.value)
    }
}
