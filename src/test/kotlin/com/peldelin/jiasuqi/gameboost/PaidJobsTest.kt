package com.peldelin.jiasuqi.gameboost

import android.app.Activity
import androidx.compose.runtime.mutableStateOf
import androidx.navigation.NavController
import androidx.test.core.app.ApplicationProvider
import com.peldelin.jiasuqi.gameboost.ad.AdRewardManager
import com.peldelin.jiasuqi.gameboost.mode.PubgMyGiftListData
import com.peldelin.jiasuqi.gameboost.stub.StubServer
import com.peldelin.jiasuqi.gameboost.ui.dialog.Dialog
import com.peldelin.jiasuqi.gameboost.ui.dialog.FreeTimeDialog
import com.peldelin.jiasuqi.gameboost.ui.screen.lotteryCountData
import com.peldelin.jiasuqi.gameboost.ui.screen.productList
import com.peldelin.jiasuqi.gameboost.util.UserInfo
import com.peldelin.jiasuqi.gameboost.viewmodel.AccViewModel
import com.peldelin.jiasuqi.gameboost.viewmodel.AkMainViewModel
import com.peldelin.jiasuqi.gameboost.viewmodel.LoginState
import com.peldelin.jiasuqi.gameboost.viewmodel.LoginViewModel
import com.peldelin.jiasuqi.gameboost.viewmodel.UserCenterViewModel
import com.peldelin.jiasuqi.gameboost.viewmodel.UserRepository
import com.peldelin.jiasuqi.gameboost.viewmodel.accGameId
import com.peldelin.jiasuqi.gameboost.viewmodel.refreshHeartBeat
import com.peldelin.jiasuqi.gameboost.viewmodel.selectedProduct
import com.peldelin.jiasuqi.gameboost.viewmodel.updateTransBall
import com.peldelin.jiasuqi.gameboost.viewmodel.userExTime
import com.quatator.transballlibrary.TransBallManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/**
 * The paid jobs (issues 12, 13 and the translation ball of 15) through the app's own view models against the stand-in,
 * each after an SMS sign-in; time or a paid order comes only from the test's own call to the stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class PaidJobsTest {
    private var phone = ""

    @Before
    fun signIn() {
        Host.startServer()
        phone = "139" + (System.nanoTime() % 100_000_000).toString().padStart(8, '0')
        runBlocking { UserRepository().sendCode(phone, "ticket", "randstr", "android_phone_login") }
        val login = LoginViewModel()
        login.inputPhone.value = phone
        login.inputCode.value = StubServer.smsCode(phone)!!
        login.login(NavController(ApplicationProvider.getApplicationContext()))
        assertTrue(Host.settleUntil { login.loginState.value == LoginState.Success })
        assertEquals(phone, UserInfo.phone)
        // the sign-in's heartbeat: a new user has no time
        assertTrue(Host.settleUntil { AkMainViewModel.currentUserInfo.value?.user_account == phone })
        assertFalse(AkMainViewModel.isVip.value)
        Dialog.snackBarText = ""
    }

    private fun requests(path: String) = StubServer.log().count { it.contains(path) }

    @Test
    fun buyVipListsProductsAndTheOrderStaysUnpaid() {
        val vm = UserCenterViewModel()
        selectedProduct.value = null
        vm.getChargeProduct()
        assertTrue(Host.settleUntil { productList.value.isNotEmpty() })
        assertEquals(productList.value.first(), selectedProduct.value)
        val orders = requests("/api/user/pay/sub_commit -> 200")
        // the Alipay order is created; no wallet pays it
        vm.createAliPayOrder()
        assertTrue(Host.settleUntil { requests("/api/user/pay/sub_commit -> 200") == orders + 1 })
        Host.settle(1000)
        assertFalse(Dialog.snackBarText == "支付成功")
        userExTime.value = null
        vm.getUserExTimeUp()
        assertTrue(Host.settleUntil { userExTime.value != null })
        assertEquals(0, userExTime.value!!.paid_count)
        refreshHeartBeat()
        Host.settle(500)
        assertFalse(AkMainViewModel.isVip.value)
    }

    @Test
    fun orderHistoryListsThePaidOrder() {
        val vm = UserCenterViewModel()
        val asked = requests("/api/user/pay/history_order")
        vm.getChargeHis()
        assertTrue(Host.settleUntil { requests("/api/user/pay/history_order") > asked })
        Host.settle(300)
        assertTrue(vm.chargeHisList.value.isEmpty())
        val order = StubServer.grantPaidOrder(phone, 1001)
        vm.getChargeHis()
        assertTrue(Host.settleUntil { vm.chargeHisList.value.isNotEmpty() })
        assertEquals(order.get("order_id").asString, vm.chargeHisList.value.single().order_id)
    }

    @Test
    fun timeHistoryShowsGrantedTimeAndTheHeartbeatFollows() {
        StubServer.grantVipTime(phone, 7200)
        refreshHeartBeat()
        assertTrue(Host.settleUntil { AkMainViewModel.isVip.value && AkMainViewModel.allVipTime.value == 7200L })
        val vm = UserCenterViewModel()
        vm.getAddTimeListLog()
        assertTrue(Host.settleUntil { vm.addTimeLogList.value.isNotEmpty() })
        val record = vm.addTimeLogList.value.single()
        assertTrue(record.is_add)
        assertEquals("2小时0分钟", record.duration_fmt)
    }

    @Test
    fun startAndStopUsingTime() {
        StubServer.grantVipTime(phone, 3600)
        val vm = AccViewModel()
        var started = false
        vm.switchVipTime(1) { started = true }
        assertTrue(Host.settleUntil { started })
        refreshHeartBeat()
        assertTrue(Host.settleUntil { AkMainViewModel.vipTimeStatus.value == UserInfo.AccTimeStatus.MOBILE })
        var stopped = false
        vm.switchVipTime(0) { stopped = true }
        assertTrue(Host.settleUntil { stopped })
        refreshHeartBeat()
        assertTrue(Host.settleUntil { AkMainViewModel.vipTimeStatus.value == UserInfo.AccTimeStatus.STOP })
    }

    @Test
    fun redeemingAnUnknownCodeShowsTheServersError() {
        val code = mutableStateOf("NOSUCHCODE")
        val err = mutableStateOf("")
        val showSuccess = mutableStateOf(false)
        AkMainViewModel().codeExchange(code, err, showSuccess, mutableStateOf(""))
        assertTrue(Host.settleUntil { err.value.isNotEmpty() })
        assertEquals("兑换码无效", err.value)
        assertFalse(showSuccess.value)
        assertEquals("NOSUCHCODE", code.value)
    }

    @Test
    fun freeTimeAdNeverFillsSoTheNoAdPathRuns() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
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
        vm.choujiang { drawn = it }
        assertTrue(Host.settleUntil { Dialog.snackBarText.isNotEmpty() })
        assertEquals("没有抽奖次数", Dialog.snackBarText)
        vm.addLottery(1)
        assertTrue(Host.settleUntil { lotteryCountData.value.is_sign_in && lotteryCountData.value.lottery_cnt == 1 })
        vm.choujiang { drawn = it }
        assertTrue(Host.settleUntil { drawn != null && lotteryCountData.value.lottery_cnt == 0 })
    }

    @Test
    fun myGiftsAndPubgTopUpProducts() {
        val vm = UserCenterViewModel()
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
        assertTrue(Host.settleUntil { vm.transBallcount.value == 2 && vm.transBallProductList.value.isNotEmpty() })
        accGameId.value = 103
        TransBallManager.transConfig = null
        AccViewModel().getTransBallConfig()
        assertTrue(Host.settleUntil { TransBallManager.transConfig != null })
        assertEquals("jp", TransBallManager.transConfig!!.init_language)
        assertEquals(2, TransBallManager.transBallTimes)
        updateTransBall()
        assertTrue(Host.settleUntil { TransBallManager.transBallTimes == 1 })
    }

    // ---- the rules these jobs rest on ----

    @Test
    fun timeCannotStartWithoutTimeAndTheUserStaysNonVip() {
        var started = false
        AccViewModel().switchVipTime(1) { started = true }
        assertTrue(Host.settleUntil { StubServer.log().count { it.contains("/api/user/speed/switch") && it.contains("没有可用的加速时长") } > 0 })
        Host.settle(300)
        assertFalse(started)
        refreshHeartBeat()
        Host.settle(500)
        assertFalse(AkMainViewModel.isVip.value)
    }

    @Test
    fun signInChecksPhoneAndCodeBeforeAsking() {
        val login = LoginViewModel()
        val nav = NavController(ApplicationProvider.getApplicationContext())
        fun attempt(phone: String, code: String): LoginState {
            login.inputPhone.value = phone
            login.inputCode.value = code
            login.login(nav)
            return login.loginState.value
        }
        assertEquals(LoginState.Error("请输入正确的手机号"), attempt("1380000", "123456"))
        assertEquals(LoginState.Error("请输入验证码"), attempt(phone, ""))
        assertEquals(LoginState.Error("请输入正确的验证码"), attempt(phone, "12345"))
    }
}
