package com.peldelin.jiasuqi.gameboost.viewmodel

import androidx.compose.runtime.mutableStateOf
import androidx.navigation.NavController
import com.peldelin.jiasuqi.gameboost.base.AkResult
import com.peldelin.jiasuqi.gameboost.base.BaseGameViewModel
import com.peldelin.jiasuqi.gameboost.mode.PicCheckData
import com.peldelin.jiasuqi.gameboost.ui.screen.localBookedGames
import com.peldelin.jiasuqi.gameboost.util.addSensorsEventV2
import com.peldelin.jiasuqi.gameboost.util.checkResultCS
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart

class LoginViewModel : BaseGameViewModel() {
    var data: PicCheckData? = null
    var hasClickSend = false
    var verification_ready = false
    private val userRepository by lazy { UserRepository() }
    val _sendCodeState = MutableStateFlow<SendCodeState>(SendCodeState.Init)
    private var ticket: String = ""
    private var randstr: String = ""
    /**显示真人验证的WebView*/
    val showPicWebView = mutableStateOf(false)
    /**隐藏真人验证的WebView*/
    val hidePicWebView = mutableStateOf(false)
    /**显示加载动画*/
    val showLoading = mutableStateOf(false)
    val loginState = MutableStateFlow<LoginState>(LoginState.Init)
    val inputPhone = mutableStateOf("")
    val inputCode = mutableStateOf("")
    val isAgree = mutableStateOf(false)
    val showTips = mutableStateOf(false)
    val isLogin = mutableStateOf(true)

    fun logOut(code: String, onLogOut: () -> Unit, onFailed: () -> Unit) {
        launch({ onFailed() }
        ) {
            userRepository.logout(code)?.checkResultCS(
                { onFailed() },
                { onLogOut() }
            )
        }
    }

    /**
     * Same three-step flow as sendCode, but for the logout code.
     */
    fun sendLogoutCode(phone: String) {
        hasClickSend = true
        if (verification_ready) {
            if (data != null) {
                showPicWebView.value = false
                _sendCodeState.value = SendCodeState.Sending
                launch({ _sendCodeState.value = SendCodeState.Error("网络错误,请重试") })
                {
                    val sendCodeResult =  userRepository.logoutSendCode(phone, ticket, randstr)
                    withContext(Dispatchers.Main) {
                        // 处理请求结果
                        handleLogoutSendCodeResult(sendCodeResult, this@LoginViewModel)
                    }
                }
            } else {
                showPicWebView.value = true
            }
        }else{
            showPicWebView.value = false
            showLoading.value = true
        }
    }

    fun checkLogoutCode(onLogOut: () -> Unit, onFailed: (String) -> Unit){
        launch({ onFailed(it.message.toString()) }
        ){
            userRepository.checkLogoutCode(inputPhone.value, inputCode.value)?.checkResultCS(
                { onFailed(it.message.toString()) },
                { onLogOut() }
            )
        }
    }

    fun getTicket(): String {
        return ticket
    }

    fun setTicket(pTicket: String) {
        ticket = pTicket
    }

    fun getRandstr(): String {
        return randstr
    }

    fun setRandstr(pRandstr: String) {
        randstr = pRandstr
    }

    /**
     * The ticket and randstr stored here are what sendCode and sendLogoutCode pass on, and a
     * non-null data lets them send.
     */
    fun setPicValue(pData: PicCheckData){
        data = pData
        ticket = pData.ticket
        randstr = pData.randstr
    }

    /**
     * Sends the login SMS code in three steps: if the verification page is not ready, only the
     * loading animation is shown. If it is ready but no picture check has passed (data is null),
     * the verification WebView opens. Otherwise the code is sent with the stored ticket and
     * randstr.
     */
    fun sendCode(phone: String,type : String = "android_phone_login") {
        // Set before the checks, so a tap is recorded even when sending is deferred.
        hasClickSend = true
        if (verification_ready){
            if (data != null) {
                showPicWebView.value = false
                _sendCodeState.value = SendCodeState.Sending
                // Any thrown failure becomes an Error state, so the send button does not stay in
                // Sending.
                launch({ _sendCodeState.value = SendCodeState.Error("网络错误,请重试") }) {
                    val sendCodeResult =
                        userRepository.sendCode(phone, ticket, randstr,type)
                    // Result handling runs on the main thread because it updates Compose and flow
                    // state.
                    withContext(Dispatchers.Main) {
                        // 处理请求结果
                        sendCodeResult(sendCodeResult, phone, this@LoginViewModel)
                    }
                }
            } else {
                showPicWebView.value = true
            }
        }else{
            showPicWebView.value = false
            showLoading.value = true
        }
    }

    fun initSendCode() {
        _sendCodeState.value = SendCodeState.Init
    }

    fun setSmsCodeTime() {
        launch {
            // The countdown body runs on Dispatchers.Default, and the start, completion and
            // collect callbacks receive this view model.
            flow(smsCodeFlowBody())
                .flowOn(Dispatchers.Default)
                //协程开始时执行
                .onStart(smsCodeOnStart(this@LoginViewModel))
                .onCompletion(smsCodeOnCompletion(this@LoginViewModel))
                .collect(smsCodeCollector(this@LoginViewModel))
        }
    }

    /**
     * onFinish runs after a success result, an error result, or a thrown exception alike.
     */
    suspend fun refreshHeartBeat(onFinish: () -> Unit) {
        try {
            val result = UserRepository().getHeartBeat()
            result?.apply {
                if (this is AkResult.Success) {
                    // 处理请求结果
                    refreshHeartbeatInfo(this.data)
                    onFinish.invoke()
                } else if (this@apply is AkResult.Error) {
                    // 处理请求错误
                    this@apply.exception.message
                    onFinish.invoke()
                }
            }
        } catch (e: Exception) {
            onFinish.invoke()
        }
    }

    fun login(navController: NavController) {
        val phone = inputPhone.value
        val code = inputCode.value

        // Reset first so each attempt starts from a neutral state before validation.
        loginState.value = LoginState.Init

        // Phones shorter than 11 characters are rejected; longer ones pass this check.
        if (phone.isEmpty() || phone.length < 11) {
            loginState.value = LoginState.Error("请输入正确的手机号")
            return
        }
        if (code.isEmpty()) {
            loginState.value = LoginState.Error("请输入验证码")
            return
        }

        // The code must be exactly 6 characters, e.g. "12345" or "1234567" fail.
        if (code.length != 6) {
            loginState.value = LoginState.Error("请输入正确的验证码")
            return
        }
        launch({
            addSensorsEventV2("App_LoginProcess",
                mapOf( "Login_display" to 2, "result" to "失败", "errorcode" to it.message.toString()))
            loginState.value = LoginState.Error("网络错误！登录失败")
        }
        ) {
            val loginResult = userRepository.login(phone,code)
            withContext(Dispatchers.Main) {
                // 处理请求结果
                loginResult(loginResult, this@LoginViewModel)
            }
            // Reached only if the login call did not throw. Booked-game paging restarts at page 1
            // with empty lists.
            AkMainViewModel.bookListPage = 1
            localBookedGames.clear()
            AkMainViewModel.bookGameListData.value = arrayListOf()
        }
    }
}
