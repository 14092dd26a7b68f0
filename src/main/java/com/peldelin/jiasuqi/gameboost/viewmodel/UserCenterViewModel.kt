/*
 * Backs the user-center screens: it loads help questions, products, notices, usage and charge
 * logs, gifts and lottery data from UserRepository, and it starts Alipay and WeChat orders. Each
 * public method runs one repository call inside the inherited launch and, on AkResult.Success,
 * writes the data into a Compose state or MutableStateFlow field or passes it to a callback; most
 * Error results change nothing. The product loaders and the order builders share selectedProduct:
 * the loaders fill it with a default, and the order methods read it together with
 * chooseUpdateProduct. Two private page counters make the log loaders append page after page.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf

import com.peldelin.jiasuqi.gameboost.base.AkResult
import com.peldelin.jiasuqi.gameboost.base.BaseGameViewModel
import com.peldelin.jiasuqi.gameboost.mode.ActivityMsgData
import com.peldelin.jiasuqi.gameboost.mode.ChargeHistoryData
import com.peldelin.jiasuqi.gameboost.mode.CommonProblemData
import com.peldelin.jiasuqi.gameboost.mode.IssueCheckResultData
import com.peldelin.jiasuqi.gameboost.mode.Product
import com.peldelin.jiasuqi.gameboost.mode.PubgMyGiftListData
import com.peldelin.jiasuqi.gameboost.mode.PubgProduct
import com.peldelin.jiasuqi.gameboost.mode.QQInfo
import com.peldelin.jiasuqi.gameboost.mode.SysMessageData
import com.peldelin.jiasuqi.gameboost.mode.TransBallGamesListResp
import com.peldelin.jiasuqi.gameboost.mode.UseLogData
import com.peldelin.jiasuqi.gameboost.ui.screen.lotteryCountData
import com.peldelin.jiasuqi.gameboost.ui.screen.productList
import com.peldelin.jiasuqi.gameboost.util.checkResultCS
import com.peldelin.jiasuqi.gameboost.util.logD
import com.peldelin.jiasuqi.gameboost.util.toast

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow

class UserCenterViewModel : BaseGameViewModel() {
    /**
     * Created on first use, so a view model whose methods are never called makes no repository.
     */
    internal val userRepository by lazy {
        UserRepository()
    }

    /**
     * A snapshot list rather than a flow, so commonProblem can clear it and add to it in place
     * while Compose observes the changes.
     */
    var aqList = mutableStateListOf<CommonProblemData.Problem>()

    /**
     * The VIP product tab starts at index 1, not 0.
     */
    val chooseVipProductTab: MutableState<Int> = mutableStateOf(1)
    /**
     * When true, both order methods send 1 as the third mobileSubmit argument, whatever the
     * product price.
     */
    val chooseUpdateProduct: MutableState<Boolean> = mutableStateOf(false)

    val pcProductList = MutableStateFlow<List<Product>>(emptyList())
    val transBallProductList = MutableStateFlow<List<Product>>(emptyList())

    /**
     * Filled from remind_count in getTransBallProduct, converted to Int.
     */
    var transBallcount = mutableStateOf(0)

    val transBallGameListData = MutableStateFlow<List<TransBallGamesListResp>>(emptyList())

    val sysMsgList = MutableStateFlow<List<SysMessageData.Msg>>(emptyList())
    val activityMsgList = MutableStateFlow<List<ActivityMsgData>>(emptyList())
    val usedLogList = MutableStateFlow<List<UseLogData>>(emptyList())
    val addTimeLogList = MutableStateFlow<List<UseLogData>>(emptyList())
    /**
     * The next page to request for each log type. It starts at 1 and only grows when a page comes
     * back non-empty.
     */
    private var usedListPage = 1
    private var addTimeListPage = 1

    val chargeHisList = MutableStateFlow<List<ChargeHistoryData.ChargeHisItem>>(emptyList())

    val myGiftsList = MutableStateFlow<List<PubgMyGiftListData.PubgGift>>(emptyList())
    val pubgListData = MutableStateFlow<List<PubgProduct>>(emptyList())

    /**
     * Cached by getQQInfo and stays null until a call succeeds.
     */
    var qqInfo: QQInfo? = null

    fun commonProblem(id: Int) {
        // Cleared before the request, so the old questions vanish at once even if the call then
        // fails.
        aqList.clear()
        launch {
            val result = userRepository.commonProblem(id)
            // Switches to Main before the snapshot list is changed.
            withContext(Dispatchers.Main) {
                if (result is AkResult.Success) {
                    result.data?.list?.let {
                        aqList.addAll(it)
                    }
                }
            }
        }
    }

    fun getUserExTimeUp() {
        launch {
            val result = userRepository.getUserExTimeUp()
            if (result is AkResult.Success) {
                logD("getUserExTimeUp : ${result.data}")
                userExTime.value = result.data
            } else if (result is AkResult.Error) {
                result.exception.message
            }
        }
    }

    fun createAliPayOrder() {
        launch {
            // If selectedProduct is null, id 0 is sent. The flag is 1 when an upgrade is chosen or
            // the price is exactly 0f; for example, a free product with no upgrade sends 1, and a
            // product priced 30f sends 0.
            val result = userRepository.mobileSubmit(
                selectedProduct.value?.id ?: 0,
                "ali_mobile",
                if (chooseUpdateProduct.value) {
                    1
                } else {
                    if (selectedProduct.value?.productPrice == 0f) 1 else 0
                }
            )
            // The first lambda takes the failure case and the second takes the success data.
            result?.checkResultCS(
                { AliPayErrorToast().run(it) },
                { AliPayResultHandler().handle(it) }
            )
        }
    }

    fun getQQInfo(onSuccess: (QQInfo) -> Unit) {
        launch {
            val result = userRepository.getQQInfo()
            if (result is AkResult.Success) {
                logD("qqInfo ${result.data}")
                // Cached before the callback runs, so code reached from onSuccess already sees the
                // new qqInfo.
                qqInfo = result.data
                onSuccess(result.data)
            } else if (result is AkResult.Error) {
                result.exception.message
            }
        }
    }

    fun issueCheck(showError: Boolean = false, onSuccess: (hasNewIssue: Boolean) -> Unit) {
        launch {
            val result = userRepository.issueCheck()
            if (result is AkResult.Success) {
                result.data?.run {
                    // onSuccess is only ever called with true. With no new reply, the error text
                    // is shown only if showError is set and the text is not empty; otherwise
                    // nothing happens.
                    if (this.new_reply)
                        onSuccess(true)
                    else if (this.err_msg.isNotEmpty() && showError) {
                        toast(this.err_msg)
                    }
                }
            } else if (result is AkResult.Error) {
                result.exception.message
            }
        }
    }

    /**
     * Makes the same issueCheck request as the method above, but hands the raw data to the caller
     * instead of reading new_reply.
     */
    fun issueCheckResult(onResult: (IssueCheckResultData?) -> Unit) {
        launch {
            val result = userRepository.issueCheck()
            result?.checkResultCS {
                onResult(it)
            }
        }
    }

    fun createWechatpayOrder() {
        // The first lambda receives any Throwable raised inside the coroutine, and
        // WechatpayOrderErrorHandler deals with it.
        launch({ WechatpayOrderErrorHandler().handle(it) }) {
            val result = userRepository.mobileSubmit(
                selectedProduct.value?.id ?: 0,
                "wx_mobile",
                if (chooseUpdateProduct.value) {
                    1
                } else {
                    if (selectedProduct.value?.productPrice == 0f) 1 else 0
                }
            )
            result?.checkResultCS(
                { WechatpayOrderMessageToast()(this, it) },
                { WechatpayOrderPayer()(this, it) }
            )
        }
    }

    fun getChargeProduct() {
        launch {
            // 10 is the category passed for charge products; getPcProduct passes 20 and
            // getPcForeverProduct passes 21.
            val result = userRepository.productList(10)
            if (result is AkResult.Success) {
                val data = result.data
                logD("productList : ${data}")
                if (data != null) {
                    productList.value = data
                    // The first item becomes the default only when nothing is selected yet. When
                    // several product loaders run, the one that finishes first sets the default
                    // and later ones keep it.
                    if (data.isNotEmpty() && selectedProduct.value == null) {
                        selectedProduct.value = data[0]
                    }
                }
            } else if (result is AkResult.Error) {
                result.exception.message
            }
        }
    }

    fun getPcProduct() {
        launch {
            val result = userRepository.productList(20)
            if (result is AkResult.Success) {
                val data = result.data
                logD("productList : ${data}")
                if (data != null) {
                    pcProductList.value = data
                    if (data.isNotEmpty() && selectedProduct.value == null) {
                        selectedProduct.value = data[0]
                    }
                }
            } else if (result is AkResult.Error) {
                result.exception.message
            }
        }
    }

    fun getPcForeverProduct() {
        launch {
            val result = userRepository.productList(21)
            if (result is AkResult.Success) {
                val data = result.data
                logD("productList PcForever: ${data}")
                if (data != null) {
                    // Free products are only offered when the remaining time exceeds 16 hours
                    pcNoExProductList.value = data.filter {
                        if (it.productPrice == 0f) {
                            (userExTime.value?.hours ?: 0) > 16
                        } else {
                            true
                        }
                    }
                    if (data.isNotEmpty() && selectedProduct.value == null) {
                        selectedProduct.value = data[0]
                    }
                }
            } else if (result is AkResult.Error) {
                result.exception.message
            }
        }
    }

    fun getTransBallProduct() {
        launch {
            val result = userRepository.getTransBallList()
            if (result is AkResult.Success) {
                val data = result.data
                logD("productList : ${data}")
                data?.let {
                    it.list?.let {
                        transBallProductList.value = it
                    }
                }
                // remind_count is read on its own, so a response with a null list can still update
                // the counter.
                data?.remind_count?.let {
                    transBallcount.value = it.toInt()
                }
            } else if (result is AkResult.Error) {
                result.exception.message
            }
        }
    }

    fun getTransBallGameList() {
        launch {
            val result = userRepository.getTransBallGameList()
            if (result is AkResult.Success) {
                val data = result.data
                logD("getTransBallGameList : ${data}")
                data?.let {
                    transBallGameListData.value = it
                }
            } else if (result is AkResult.Error) {
                result.exception.message
            }
        }
    }

    fun getNotice(type: Int = 0) {
        launch {
            val result = userRepository.getOfficeNotice(type)
            if (result is AkResult.Success) {
                result.data?.list?.let {
                    sysMsgList.value = it
                }
            } else if (result is AkResult.Error) {
                result.exception.message
            }
        }
    }

    fun getActivityNotice() {
        launch {
            val result = userRepository.getActivityMsg()
            if (result is AkResult.Success) {
                result.data?.let {
                    activityMsgList.value = it
                }
            } else if (result is AkResult.Error) {
                result.exception.message
            }
        }
    }

    fun readSysMsg(id: Int, type: Int = 0) {
        launch {
            val result = userRepository.readMsg(type, id)
            if (result is AkResult.Success) {
                // An id of -1 marks all messages of the type as read, so the list is reloaded
                if (id == -1) {
                    // Type 0 reloads the system notices; any other type reloads the activity
                    // messages.
                    if (type == 0) getNotice() else getActivityNotice()
                } else
                    sysMsgList.value.forEach {
                        if (it.id == id) {
                            it.isRead = 1
                        }
                    }
            } else if (result is AkResult.Error) {
                result.exception.message
            }
        }
    }

    fun getUsedListLog() {
        launch {
            // Asks for 100 records of log type 0; getAddTimeListLog uses type 1 and its own
            // counter.
            val result = userRepository.getUseLog(usedListPage, 100, 0)
            if (result is AkResult.Success) {
                result.data?.list?.let {
                    // An empty page leaves both the list and the page number as they are, so the
                    // next call asks for the same page again.
                    if (it.isNotEmpty()) {
                        // Builds a new list instead of changing the current one, so the StateFlow
                        // gets a new reference and emits. For example, after two full pages the
                        // list holds 200 records and the next page is 3.
                        val list = ArrayList<UseLogData>()
                        list.addAll(usedLogList.value)
                        list.addAll(it)
                        usedLogList.value = list
                        usedListPage += 1
                    }
                }
            } else if (result is AkResult.Error) {
                result.exception.message
            }
        }
    }

    fun getAddTimeListLog() {
        launch {
            val result = userRepository.getUseLog(addTimeListPage, 100, 1)
            if (result is AkResult.Success) {
                result.data?.list?.let {
                    if (it.isNotEmpty()) {
                        // Same append-and-advance rule as the used-time log: a new list is
                        // assigned, and the page only moves on when records came back.
                        val list = ArrayList<UseLogData>()
                        list.addAll(addTimeLogList.value)
                        list.addAll(it)
                        addTimeLogList.value = list
                        addTimeListPage += 1
                    }
                }
            } else if (result is AkResult.Error) {
                result.exception.message
            }
        }
    }

    fun getChargeHis() {
        launch {
            val result = userRepository.getChargeHis()
            if (result is AkResult.Success) {
                result.data?.let {
                    // Only the list field of the response is published; a null data payload leaves
                    // the previous history in place.
                    chargeHisList.value = it.list
                }
            } else if (result is AkResult.Error) {
                result.exception.message
            }
        }
    }

    fun userPubgGift() {
        launch {
            val result = userRepository.userPubgGift()
            if (result is AkResult.Success) {
                result.data?.let {
                    myGiftsList.value = it.list
                }
            } else if (result is AkResult.Error) {
                result.exception.message
            }
        }
    }

    fun getPubgProduct() {
        launch {
            val result = userRepository.getPubgProduct()
            if (result is AkResult.Success) {
                result.data?.let {
                    pubgListData.value = it
                }
            } else if (result is AkResult.Error) {
                result.exception.message
            }
        }
    }

    fun getLotteryCount() {
        launch {
            val result = userRepository.getLotteryTimes()
            if (result is AkResult.Success) {
                result.data?.let {
                    // Writes to lotteryCountData, which is state held outside this view model, so
                    // any screen that reads it sees the new count.
                    lotteryCountData.value = it
                }
            } else if (result is AkResult.Error) {
                result.exception.message
            }
        }
    }

    fun addLottery(type: Int) {
        launch {
            // The repository call runs first, and its result is handed to AddLotteryTask together
            // with this view model.
            AddLotteryTask().run(userRepository.addLottery(type), this@UserCenterViewModel)
        }
    }

    fun choujiang(giftIndex: (Int) -> Unit) {
        launch {
            // The caller's giftIndex callback is passed through to ChoujiangTask along with the
            // draw result.
            ChoujiangTask().run(userRepository.choujiang(), giftIndex, this@UserCenterViewModel)
        }
    }

    fun getAvailableQualities2(params: String, onResult: (Int, String) -> Unit) {
        // The caller gets code 0 with the data's text on success and -1 with a message otherwise,
        // whether the failure is an Error result or an exception thrown in the coroutine.
        launch({ onResult(-1, it.webErrorMessage()) }) {
            val result = userRepository.getAvailableQualities2(params)
            if (result is AkResult.Success) {
                onResult(0, result.data.toString())
            } else if (result is AkResult.Error) {
                onResult(-1, result.exception.webErrorMessage())
            }
        }
    }

    /**
     * Uses the exception's message when it holds text; otherwise falls back to toString. For
     * example, an IOException with no message gives "java.io.IOException".
     */
    internal fun Throwable.webErrorMessage(): String =
        message?.takeIf { it.isNotBlank() } ?: toString()
}
