package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.base.AkResult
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
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * Loads only page 1 of the booked games. The shared list is replaced only when the result is a
 * non-empty list, so an error or empty result keeps the previous list.
 */
suspend fun refreshBookGamesList() {
    try {
        "refreshBookGamesList ".logD()
        val userRepository = UserRepository()
        val request = AppointmentGameReq(page = 1)
        val response = userRepository.getAppointmentList(request)

        when (response) {
            is AkResult.Success -> {
                val bookGamesList = response.data as? List<ServerData>
                if (!bookGamesList.isNullOrEmpty()) {
                    val data = arrayListOf<ServerData>()
                    data.addAll(bookGamesList)
                    AkMainViewModel.bookGameListData.value = data
                }
            }

            is AkResult.Error -> {
                response.exception.message
            }
        }
    } catch (e: Exception) {
    }
}

/**
 * A null argument sets token, phone and userId to empty and the times to 0, keeps the old userPic,
 * and still marks the user as logged in.
 */
fun reFreshLoginData(it: LoginResultData?) {
    UserInfo.apply {
        token = it?.token ?: ""
        "token:$token  it：$it".logD()
        userPic = it?.user_info?.head_image_url ?: userPic
        phone = it?.user_info?.user_account ?: ""
        nowStartTime = it?.now_time?.let { now -> now.toDateLong() } ?: 0
        // Uses total_seconds first, then vpn_special_time, then 0.
        allTime = it?.user_info?.total_seconds ?: (it?.user_info?.vpn_special_time?.plus(0)
            ?: 0)
        userStatus = it?.user_info?.user_status ?: 0
        userId = it?.user_info?.user_id ?: ""

        // Nickname fallback order: nick_name, then the masked phone, then the "匿名用户" placeholder.
        userNick =
            if (!it?.user_info?.nick_name.isNullOrEmpty()) it?.user_info?.nick_name.toString() else if (phone.isNotEmpty()) getHideStr(
                phone
            ) else {
                "匿名用户"
            }
        // Any 11-character nickname is masked the same way as a phone number.
        if (userNick.isNotEmpty() && userNick.length == 11) {
            AkMainViewModel.userName.value = getHideStr(userNick)
        } else {
            AkMainViewModel.userName.value = userNick
        }
        // VIP means allTime is above 0.
        this.isVip = allTime > 0
        AkMainViewModel.isVip.value = this.isVip
        login = true

        //免费vip体验时长
        val freeTimeData = it?.free_time
        // The free-time popup and the type 2 upload happen only for a positive free_time.
        if (freeTimeData != null && freeTimeData > 0) {
            freeTime.value = freeTimeData
            showLoginsucess.value = true
            oppoUpLoad(2)
        }
        AkMainViewModel.isLogin.value = true
        AkMainViewModel.isVip.value = this.isSVip

        //查询是否显示反馈弹窗
        MainScope().launch {
            try {
                val repository = UserRepository()
                val response = repository.isShowFeedback()
                when (response) {
                    is AkResult.Success -> {
                        // When the result is null, the feedback dialog state is left unchanged.
                        if (response.data != null) {
                            MainActivity.showFeedbackDialog.value = response.data!!.show
                            MainActivity.feedbackStatus.value = response.data!!.status
                        }
                    }

                    is AkResult.Error -> {
                        response.exception.message
                    }
                }
            } catch (e: Throwable) {
            }
        }

    }
}

/**
 * Fire-and-forget on IO. The result and any exception are ignored.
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
            }
        } catch (e: Exception) {
        }
    }
}
