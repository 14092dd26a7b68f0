/*
 * Drives phone login and account deletion: validating the typed phone and code, sending SMS codes
 * once the human-verification WebView has produced a ticket and randstr, and starting the code
 * countdown. sendCode and sendLogoutCode need verification_ready and a PicCheckData from
 * setPicValue before any request goes out; until then they only toggle showLoading or
 * showPicWebView. Login results go through checkLoginResult, while the top-level functions copy
 * login data into UserInfo and AkMainViewModel, refresh the booked-games list and fire background
 * reports.
 */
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
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import com.peldelin.jiasuqi.gameboost.mode.AppointmentGameReq
import com.peldelin.jiasuqi.gameboost.mode.LoginResultData
import com.peldelin.jiasuqi.gameboost.mode.ServerData
import com.peldelin.jiasuqi.gameboost.ui.screen.MainActivity
import com.peldelin.jiasuqi.gameboost.ui.screen.freeTime
import com.peldelin.jiasuqi.gameboost.ui.screen.showLoginsucess
import com.peldelin.jiasuqi.gameboost.util.UserInfo
import com.peldelin.jiasuqi.gameboost.util.getHideStr
import com.peldelin.jiasuqi.gameboost.util.logD
import com.peldelin.jiasuqi.gameboost.util.toDateLong
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class LoginViewModel : BaseGameViewModel() {
    /**
     * Stays null until setPicValue runs, and while it is null the send methods open the
     * verification WebView instead of sending.
     */
    var data: PicCheckData? = null
    var hasClickSend = false
    /**
     * Both send methods read this flag and only show the loading animation while it is false;
     * nothing in this class sets it.
     */
    var verification_ready = false
    private val userRepository by lazy { UserRepository() }
    /**
     * Public and mutable, so screens can read the state directly; initSendCode resets it to Init.
     */
    val _sendCodeState = MutableStateFlow<SendCodeState>(SendCodeState.Init)
    /**
     * Starts empty and is filled by setPicValue or setTicket; it is passed unchecked with every
     * send-code request.
     */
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

    /**
     * If logout returns null, neither callback runs; otherwise checkResultCS gets onFailed as its
     * first handler and onLogOut as its second, and an exception thrown by the request also calls
     * onFailed.
     */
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
     * Follows the same three-way gate as sendCode but calls logoutSendCode, which takes no type
     * argument.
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
                        handleSendLogoutCodeResult(sendCodeResult)
                    }
                }
            } else {
                // Verification is ready but no ticket exists yet, so the WebView is opened and
                // nothing is sent.
                showPicWebView.value = true
            }
        }else{
            // The verification page is not ready yet, so the WebView stays hidden and the loading
            // animation shows.
            showPicWebView.value = false
            showLoading.value = true
        }
    }

    /**
     * Reads the phone and code from inputPhone and inputCode, not from parameters; a thrown
     * exception with no message reaches onFailed as the text "null".
     */
    fun checkLogoutCode(onLogOut: () -> Unit, onFailed: (String) -> Unit){
        launch({ onFailed(it.message.toString()) }
        ){
            userRepository.checkLogoutCode(inputPhone.value, inputCode.value)?.checkResultCS(
                { onFailed(it.toString()) },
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
     * Keeps the whole result and copies its ticket and randstr, so later send calls pass the gate
     * and use these values.
     */
    fun setPicValue(pData: PicCheckData){
        data = pData
        ticket = pData.ticket
        randstr = pData.randstr
    }

    /**
     * The type defaults to the phone-login value, so callers only pass it for other send purposes.
     * Result handling is moved to Main before handleSendCodeResult runs.
     */
    fun sendCode(phone: String,type : String = "android_phone_login") {
        hasClickSend = true
        if (verification_ready){
            if (data != null) {
                showPicWebView.value = false
                _sendCodeState.value = SendCodeState.Sending
                launch({ _sendCodeState.value = SendCodeState.Error("网络错误,请重试") }) {
                    val sendCodeResult =
                        userRepository.sendCode(phone, ticket, randstr,type)
                    withContext(Dispatchers.Main) {
                        // 处理请求结果
                        handleSendCodeResult(sendCodeResult, phone)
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

    /**
     * flowOn(Default) applies only to the countdown upstream; the start and finish markers and the
     * collector run in the launch context, and onCompletion also fires on cancellation or failure.
     */
    fun setSmsCodeTime() {
        launch {
            smsCodeCountdown()
                .flowOn(Dispatchers.Default)
                //协程开始时执行
                .onStart { markSmsCodeStart() }
                .onCompletion { markSmsCodeFinished() }
                .collect(SmsCodeCollector(this@LoginViewModel))
        }
    }

    /**
     * onFinish runs after success, after an Error result and after an exception, but not when
     * getHeartBeat returns null or another result type.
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

    /**
     * Validation runs in order and stops at the first failure, e.g. "1380013800" (10 characters)
     * fails the phone check before the code is looked at.
     */
    fun login(navController: NavController) {
        val phone = inputPhone.value
        val code = inputCode.value

        loginState.value = LoginState.Init

        if (phone.isEmpty() || phone.length < 11) {
            loginState.value = LoginState.Error("请输入正确的手机号")
            return
        }
        if (code.isEmpty()) {
            loginState.value = LoginState.Error("请输入验证码")
            return
        }

        // The code must be exactly 6 characters long; "12345" or "1234567" are rejected here.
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
                checkLoginResult(loginResult)
            }
            // These resets run only after checkLoginResult returns; if the request throws, the
            // error block runs instead and the cached book list stays.
            AkMainViewModel.bookListPage = 1
            localBookedGames.clear()
            AkMainViewModel.bookGameListData.value = arrayListOf()
        }
    }
}

/**
 * Loads page 1 of the booked games; errors and exceptions are dropped silently.
 */
suspend fun refreshBookGamesList() {
    try {
        "refreshBookGamesList ".logD()
        val userRepository = UserRepository()
        val request = AppointmentGameReq(pageNum = 1)
        val response = userRepository.getAppointmentList(request)

        when (response) {
            is AkResult.Success -> {
                val bookGamesList = response.data as? List<ServerData>
                // An empty or non-list result leaves the previous list in place; only a non-empty
                // one replaces it with a new ArrayList.
                if (!bookGamesList.isNullOrEmpty()) {
                    val data = arrayListOf<ServerData>()
                    data.addAll(bookGamesList)
                    AkMainViewModel.bookGameListData.value = data
                }
            }

            is AkResult.Error -> {
                response.exception.message
            }

            else -> {}
        }
    } catch (e: Exception) {
    }
}

/**
 * A null argument still marks the user as logged in, with an empty token, phone and userId, zero
 * times and status, and userPic left unchanged.
 */
fun reFreshLoginData(it: LoginResultData?) {
    UserInfo.apply {
        token = it?.token ?: ""
        "token:$token  it：$it".logD()
        userPic = it?.user_info?.head_image_url ?: userPic
        phone = it?.user_info?.user_account ?: ""
        nowStartTime = it?.now_time?.let { now -> now.toDateLong() } ?: 0
        // Falls back from total_seconds to vpn_special_time and then to 0.
        allTime = it?.user_info?.total_seconds ?: (it?.user_info?.vpn_special_time?.plus(0)
            ?: 0)
        userStatus = it?.user_info?.user_status ?: 0
        userId = it?.user_info?.user_id ?: ""

        // Picks nick_name if it is non-empty, else the phone in getHideStr form, else "匿名用户".
        userNick =
            if (!it?.user_info?.nick_name.isNullOrEmpty()) it?.user_info?.nick_name.toString() else if (phone.isNotEmpty()) getHideStr(
                phone
            ) else {
                "匿名用户"
            }
        // An 11-character nickname is passed through getHideStr before it is shown, while other
        // lengths are shown as they are.
        if (userNick.isNotEmpty() && userNick.length == 11) {
            AkMainViewModel.userName.value = getHideStr(userNick)
        } else {
            AkMainViewModel.userName.value = userNick
        }
        // VIP is derived only from allTime, so 0 seconds means non-VIP and 1 or more means VIP.
        this.isVip = allTime > 0
        AkMainViewModel.isVip.value = this.isVip
        isLogin = true

        //免费vip体验时长
        val freeTimeData = it?.free_time
        // Only a positive free_time shows the success dialog and sends oppoUpLoad(2); null or 0
        // skips both.
        if (freeTimeData != null && freeTimeData > 0) {
            freeTime.value = freeTimeData
            showLoginsucess.value = true
            oppoUpLoad(2)
        }
        AkMainViewModel.isLogin.value = true
        AkMainViewModel.isVip.value = this.isVip

        //查询是否显示反馈弹窗
        MainScope().launch {
            try {
                val repository = UserRepository()
                val response = repository.isShowFeedback()
                when (response) {
                    is AkResult.Success -> {
                        if (response.data != null) {
                            // The data is checked for null just above, so the forced unwraps rely
                            // on that check.
                            MainActivity.showFeedbackDialog.value = response.data!!.show
                            MainActivity.feedbackStatus.value = response.data!!.status
                        }
                    }

                    is AkResult.Error -> {
                        response.exception.message
                    }

                    else -> {}
                }
            } catch (e: Throwable) {
            }
        }

    }
}

/**
 * Starts a background request on a new MainScope with the IO dispatcher and returns at once; the
 * response and any exception are ignored.
 */
fun oppoUpLoad(type: Int) {
    MainScope().launch(Dispatchers.IO) {
        try {
            val userRepository = UserRepository()
            val response = userRepository.oppoUpload(type)
            when (response) {
                is AkResult.Success -> {
                }

                is AkResult.Error -> {
                    response.exception.message
                }

                else -> {}
            }
        } catch (e: Exception) {
        }
    }
}
