/*
 * Gathers the app's server calls in one repository. Each suspend method gives a primary and a
 * backup request to safeApiCall from BaseRepository, and its result is what callers check as
 * AkResult. Some pairs call AppClient and AppClientBack services directly, some call helper
 * functions, and some pass prebuilt request objects. The Socks5 methods use safeApiCallSocks5 with
 * a single AppClient call. The Twitch drops methods bypass both: they send raw OkHttp requests and
 * turn the HTTP code into AkResult themselves.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.base.AkResult
import com.peldelin.jiasuqi.gameboost.base.AppClient
import com.peldelin.jiasuqi.gameboost.base.AppClientBack
import com.peldelin.jiasuqi.gameboost.base.BaseRepository
import com.peldelin.jiasuqi.gameboost.db.Socks5ReqData
import com.peldelin.jiasuqi.gameboost.mode.ApplyGameReqData
import com.peldelin.jiasuqi.gameboost.mode.AppointmentGameReq
import com.peldelin.jiasuqi.gameboost.mode.BuriedPointReq
import com.peldelin.jiasuqi.gameboost.mode.CodeExchangeReqData
import com.peldelin.jiasuqi.gameboost.mode.FeedbackReqData
import com.peldelin.jiasuqi.gameboost.mode.OneKeyLoginData
import com.peldelin.jiasuqi.gameboost.mode.RealNameAuthReqData
import com.peldelin.jiasuqi.gameboost.mode.TestSpeedPart2Req
import com.peldelin.jiasuqi.gameboost.mode.TestSpeedUploadData
import com.peldelin.jiasuqi.gameboost.mode.TransBallConfigReq
import com.peldelin.jiasuqi.gameboost.mode.UploadSensorData
import com.peldelin.jiasuqi.gameboost.twitch.AppClientTest
import com.peldelin.jiasuqi.gameboost.util.UserInfo
import com.peldelin.jiasuqi.gameboost.viewmodel.commonProblem as commonProblemApp
import com.peldelin.jiasuqi.gameboost.viewmodel.feedBack as feedBackApp
import com.peldelin.jiasuqi.gameboost.viewmodel.getActivityMsg as getActivityMsgApp
import com.peldelin.jiasuqi.gameboost.viewmodel.getAdId as getAdIdApp
import com.peldelin.jiasuqi.gameboost.viewmodel.getAllSupportGames as getAllSupportGamesApp
import com.peldelin.jiasuqi.gameboost.viewmodel.getOfficeNotice as getOfficeNoticeApp
import com.peldelin.jiasuqi.gameboost.viewmodel.getPubgProduct as getPubgProductApp
import com.peldelin.jiasuqi.gameboost.viewmodel.getQQInfo as getQQInfoApp
import com.peldelin.jiasuqi.gameboost.viewmodel.getTransBallConfig as getTransBallConfigApp
import com.peldelin.jiasuqi.gameboost.viewmodel.getTransBallGameList as getTransBallGameListApp
import com.peldelin.jiasuqi.gameboost.viewmodel.logoutSendCode as logoutSendCodeApp
import com.peldelin.jiasuqi.gameboost.viewmodel.mobileSubmit as mobileSubmitApp
import com.peldelin.jiasuqi.gameboost.viewmodel.nameAuth as nameAuthApp
import com.peldelin.jiasuqi.gameboost.viewmodel.nameAuthCheck as nameAuthCheckApp
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * The app's calls to its server. Each call asks the main client (AppClient) first and the backup
 * (AppClientBack) when that fails; the bodies of both are the small functions beside this file.
 */
class UserRepository : BaseRepository() {

    //=====================================登录模块=========================================//
    suspend fun login(phone: String, code: String) =
        safeApiCall({ fetchLogin(phone, code) }, { fetchLoginBack(phone, code) })

    suspend fun oneKeyLogin(data: OneKeyLoginData) =
        safeApiCall({ oneKeyLoginCall(data) }, { oneKeyLoginBackCall(data) })

    /**
     * These are objects, not lambdas, so a different safeApiCall overload is used. Both objects
     * are built before the call starts, and they take type first, then phone, ticket and randstr,
     * unlike this method's own parameter order.
     */
    suspend fun sendCode(phone: String, ticket: String, randstr: String, type: String) =
        safeApiCall(SendCodeApp(type, phone, ticket, randstr), SendCodeAppBack(type, phone, ticket, randstr))

    suspend fun refreshToken() = safeApiCall({ refreshTokenCall() }, { refreshTokenBackCall() })

    /**
     * The backup side calls the service's bingWx directly, under the name it has there.
     */
    suspend fun bindWx(code: String) =
        safeApiCall({ bindWxFromAppClient(code) }, { AppClientBack.service.bingWx(code) })

    suspend fun logoutSendCode(phone: String, ticket: String, randstr: String) =
        safeApiCall({ logoutSendCodeApp(phone, ticket, randstr) }, { logoutSendCodeBack(phone, ticket, randstr) })

    suspend fun checkLogoutCode(phone: String, code: String) =
        safeApiCall({ fetchCheckLogoutCode(phone, code) }, { checkLogoutCodeBack(phone, code) })

    suspend fun logout(code: String) = safeApiCall({ fetchLogout(code) }, { logoutBack(code) })

    /**
     * UserInfo.token is read inside each lambda, so the backup uses the token as it is when the
     * backup runs.
     */
    suspend fun getHeartBeat() =
        safeApiCall({ heartBeatFront(UserInfo.token) }, { heartBeatBack(UserInfo.token) })

    /**
     * Both sides call the services directly, with no helper function in between.
     */
    suspend fun getUserExTimeUp() =
        safeApiCall({ AppClient.service.getUserExTimeUp() }, { AppClientBack.service.getUserExTimeUp() })

    /**
     * Like sendCode, this passes request objects built before safeApiCall runs.
     */
    suspend fun switchVipTime(status: Int) = safeApiCall(SwitchVipTimeApp(status), SwitchVipTimeAppBack(status))

    suspend fun switchPcVipTime(status: Int) =
        safeApiCall(SwitchPcVipTimeApp(status), SwitchPcVipTimeAppBack(status))

    suspend fun nameAuth(data: RealNameAuthReqData) = safeApiCall({ nameAuthApp(data) }, { nameAuthBack(data) })

    suspend fun nameAuthCheck() = safeApiCall({ nameAuthCheckApp() }, { nameAuthCheckBack() })

    /**
     * Named arguments map pageSize onto the service's page_size parameter, so swapping parameter
     * positions in the service would not break this call.
     */
    suspend fun getUseLog(page: Int, pageSize: Int, type: Int) = safeApiCall(
        { AppClient.service.getUseLog(page = page, page_size = pageSize, type = type) },
        { AppClientBack.service.getUseLog(page = page, page_size = pageSize, type = type) }
    )

    //======================================支付相关模块====================================//
    suspend fun productList(type: Int) = safeApiCall({ productListCall(type) }, { productListBackCall(type) })

    suspend fun mobileSubmit(product_id: Int, pay_way: String, upgrade: Int) = safeApiCall(
        { mobileSubmitApp(product_id, pay_way, upgrade) },
        { mobileSubmitBack(product_id, pay_way, upgrade) }
    )

    suspend fun getChargeHis() = safeApiCall({ fetchChargeHis() }, { fetchChargeHisBack() })

    suspend fun codeExchange(data: CodeExchangeReqData) =
        safeApiCall({ fetchCodeExchange(data) }, { codeExchangeBack(data) })

    //===================================工单系统=================================//
    suspend fun commonProblem(id: Int) = safeApiCall({ commonProblemApp(id) }, { commonProblemBack(id) })

    suspend fun getUnRead() =
        safeApiCall({ AppClient.service.getUnRead() }, { AppClientBack.service.getUnRead() })

    suspend fun getOfficeNotice(type: Int) =
        safeApiCall({ getOfficeNoticeApp(type) }, { getOfficeNoticeBack(type) })

    suspend fun getActivityMsg() = safeApiCall({ getActivityMsgApp() }, { getActivityMsgBack() })

    suspend fun readMsg(type: Int, id: Int) = safeApiCall({ readMsgCall(type, id) }, { readMsgBackCall(type, id) })

    suspend fun feedBack(data: FeedbackReqData) = safeApiCall({ feedBackApp(data) }, { feedBackBack(data) })

    suspend fun getQQInfo() = safeApiCall({ getQQInfoApp() }, { getQQInfoBack() })

    suspend fun isShowFeedback() = safeApiCall({ fetchIsShowFeedback() }, { fetchIsShowFeedbackBack() })

    suspend fun issueCheck() = safeApiCall({ fetchIssueCheck() }, { fetchIssueCheckBack() })

    //===================================游戏模块=================================//
    suspend fun getCnForGameList(type: Int, page: Int) =
        safeApiCall({ fetchCnForGameList(page, type) }, { fetchCnForGameListBack(page, type) })

    suspend fun getGameColum() = safeApiCall({ fetchGameColum() }, { fetchGameColumBack() })

    suspend fun getGameListByColumID(id: Int, page: Int) =
        safeApiCall({ fetchGameListByColumID(id, page) }, { gameListByColumIDBack(id, page) })

    /**
     * SearchViewModel uses this and only accepts the result when it is AkResult.Success.
     */
    suspend fun searchGame(keyWord: String) = safeApiCall(SearchGameApp(keyWord), SearchGameAppBack(keyWord))

    /**
     * Only the primary side goes straight to AppClient.service; the second side is
     * fetchHotGameList.
     */
    suspend fun hotGameList() = safeApiCall({ AppClient.service.hotGameList() }, { fetchHotGameList() })

    suspend fun getGameDetail(id: Int) = safeApiCall({ fetchGameDetail(id) }, { gameDetailBack(id) })

    suspend fun getGameDetailV2(id: String) =
        safeApiCall({ fetchGameDetailV2(id) }, { gameDetailV2Back(id) })

    /**
     * Converts the id to text and reuses the String overload, e.g. 42 becomes "42".
     */
    suspend fun getGameDetailV2(id: Int) = getGameDetailV2(id.toString())

    suspend fun getAreaServer(id: List<Int>) = safeApiCall({ fetchAreaServer(id) }, { fetchAreaServerBack(id) })

    suspend fun getNodes(id: Int, gameId: Int) = safeApiCall({ nodes(id, gameId) }, { getNodesBack(id, gameId) })

    suspend fun getGamesTools(ids: List<Int>) =
        safeApiCall({ fetchGamesTools(ids) }, { gamesToolsBack(ids) })

    /**
     * Same request as getGamesTools with the same ids.
     */
    suspend fun getToolDataV2(ids: List<Int>) = getGamesTools(ids)

    suspend fun getNodeSpeedPart2(data: TestSpeedPart2Req) =
        safeApiCall({ nodeSpeedPart2Front(data) }, { nodeSpeedPart2Back(data) })

    suspend fun getIps(serverId: Int, gameId: Int) = safeApiCall({ ipsFront(serverId, gameId) }, { ipsBack(serverId, gameId) })

    /**
     * A new fetch object is built and invoked with () inside each lambda, so each attempt makes
     * its own request; a null ip is passed through unchanged.
     */
    suspend fun uploadIp(ip: String?, gameId: Int) =
        safeApiCall({ UploadIpFetch(gameId, ip)() }, { UploadIpFetchBack(gameId, ip)() })

    /**
     * Same pattern as uploadIp: each attempt builds its own fetch object from the same data.
     */
    suspend fun uploadTestSpeed(data: TestSpeedUploadData) =
        safeApiCall({ UploadTestSpeedFetch(data)() }, { UploadTestSpeedFetchBack(data)() })

    suspend fun getAppStartConfig() = safeApiCall({ fetchAppStartConfig() }, { fetchAppStartConfigBack() })

    suspend fun getAdId() = safeApiCall({ getAdIdApp() }, { getAdIdBack() })

    suspend fun accGuide(id: Int) = safeApiCall({ accGuideFromAppClient(id) }, { accGuideFromAppClientBack(id) })

    suspend fun sensorUpload(data: UploadSensorData) =
        safeApiCall({ AppClient.service.sensorUpload(data) }, { AppClientBack.service.sensorUpload(data) })

    /**
     * UpdateV2Fetch takes no arguments; each side builds one and invokes it.
     */
    suspend fun updateV2() = safeApiCall({ UpdateV2Fetch()() }, { UpdateV2FetchBack()() })

    suspend fun getGonggao() = safeApiCall({ fetchGonggao() }, { gonggaoBack() })

    /**
     * The google host list, read as a plain file; the caller executes the call.
     */
    fun getIpAndDomain() = AppClient.service.getIpAndDomain()

    suspend fun getGoogleHelper() = safeApiCall({ fetchGoogleHelper() }, { googleHelperBack() })

    /**
     * The service call is an argument, not a lambda, so it is evaluated before safeApiCallSocks5
     * runs, and there is no second attempt.
     */
    suspend fun getSocks5Info1(data: Socks5ReqData) = safeApiCallSocks5(AppClient.service.getSocks5Info1(data))

    suspend fun getSocks5Info2(data: Socks5ReqData) = safeApiCallSocks5(AppClient.service.getSocks5Info2(data))

    suspend fun getSocks5Info3(data: Socks5ReqData) = safeApiCallSocks5(AppClient.service.getSocks5Info(data))

    /**
     * Despite its name, this also goes through AppClient.service and has no second attempt.
     */
    suspend fun getSocks5InfoBack(data: Socks5ReqData) = safeApiCallSocks5(AppClient.service.getSocks5InfoBack(data))

    /**
     * Another object-then-invoke pair; nothing is passed in.
     */
    suspend fun userPubgGift() = safeApiCall({ UserPubgGiftFetch()() }, { UserPubgGiftFetchBack()() })

    suspend fun getPubgProduct() = safeApiCall({ getPubgProductApp() }, { getPubgProductBack() })

    suspend fun addLottery(type: Int) = safeApiCall({ addLotteryFromAppClient(type) }, { addLotteryFromAppClientBack(type) })

    suspend fun choujiang() = safeApiCall({ fetchChoujiang() }, { choujiangBack() })

    suspend fun getLotteryTimes() = safeApiCall({ lotteryTimesFront() }, { lotteryTimesBack() })

    suspend fun activityGet(type: Int) = safeApiCall({ activityGetFromAppClient(type) }, { activityGetFromAppClientBack(type) })

    suspend fun isSupportDownload() = safeApiCall({ fetchIsSupportDownload() }, { fetchIsSupportDownloadBack() })

    suspend fun getApplyBlackList() = safeApiCall({ fetchApplyBlackList() }, { fetchApplyBlackListBack() })

    suspend fun oppoUpload(type: Int) = safeApiCall({ oppoUploadCall(type) }, { oppoUploadBackCall(type) })

    suspend fun applyGame(data: ApplyGameReqData) =
        safeApiCall({ applyGameFromAppClient(data) }, { applyGameFromAppClientBack(data) })

    suspend fun getAllSupportGames() = safeApiCall({ getAllSupportGamesApp() }, { fetchAllSupportGamesBack() })

    suspend fun getDuckConfig() = safeApiCall({ fetchDuckConfig() }, { fetchDuckConfigBack() })

    /**
     * The backup side calls getTransBallGames directly on the backup service.
     */
    suspend fun getTransBallGameList() =
        safeApiCall({ getTransBallGameListApp() }, { AppClientBack.service.getTransBallGames() })

    suspend fun getTransBallConfig(data: TransBallConfigReq) =
        safeApiCall({ getTransBallConfigApp(data) }, { getTransBallConfigBack(data) })

    suspend fun getTransBallList() =
        safeApiCall({ AppClient.service.getTransBallList() }, { AppClientBack.service.getTransBallList() })

    suspend fun useTransBall() = safeApiCall({ UseTransBallFetch()() }, { UseTransBallFetchBack()() })

    suspend fun getAppointmentList(data: AppointmentGameReq) =
        safeApiCall({ fetchAppointmentList(data) }, { fetchAppointmentListBack(data) })

    suspend fun bookGame(id: Int, type: Int) = safeApiCall({ bookGameFromAppClient(id, type) }, { bookGameBack(id, type) })

    suspend fun checkVisitCtrl(gameId: Int?, serverId: Int?) =
        safeApiCall({ fetchCheckVisitCtrl(gameId, serverId) }, { checkVisitCtrlBack(gameId, serverId) })

    suspend fun buriedPoint(data: BuriedPointReq) = safeApiCall({ fetchBuriedPoint(data) }, { buriedPointBack(data) })

    suspend fun getAutoStopBtnState() = safeApiCall({ fetchAutoStopBtnState() }, { fetchAutoStopBtnStateBack() })

    /**
     * Passes prebuilt objects, like sendCode; time is forwarded as text along with opType.
     */
    suspend fun setAutoStop(time: String, opType: Int) = safeApiCall(SetAutoStopApp(time, opType), SetAutoStopAppBack(time, opType))

    //===================================Twitch drops=================================//
    /**
     * Sends a request of the Twitch drops page, with the page's own headers, through a Twitch client
     * (the WebView's cookies) and returns the HTTP code with the body text.
     */
    suspend fun sendTwitchDropsRequest(
        url: String,
        method: String,
        headerMap: Map<String, String>,
        body: String
    ): Pair<Int, String> = withContext(Dispatchers.IO) {
        // Each entry of headerMap becomes one header, and header replaces any earlier value under
        // the same name.
        val builder = Request.Builder().url(url)
        headerMap.forEach { (key, value) -> builder.header(key, value) }
        val upperMethod = method.uppercase()
        // OkHttp rejects a body on GET or HEAD, so none is given. Every other method gets a body,
        // even an empty string.
        if (upperMethod == "GET" || upperMethod == "HEAD") {
            builder.method(upperMethod, null)
        } else {
            // Content-Type is found by exact key only, so a key sent as "content-type" or an
            // unparsable value leaves the media type null.
            builder.method(upperMethod, body.toRequestBody(headerMap["Content-Type"]?.toMediaTypeOrNull()))
        }
        // execute blocks the thread, which is why this runs on Dispatchers.IO. use closes the
        // response afterwards. A missing body gives "", and network errors are thrown to the
        // caller as IOException.
        AppClientTest.client.newCall(builder.build()).execute().use { response ->
            Pair(response.code, response.body?.string() ?: "")
        }
    }

    /**
     * The drops page's request described by params (JSON: url, method, body, headers), answered
     * with the body text when the code is 2xx.
     */
    suspend fun getAvailableQualities2(params: String): AkResult<String> {
        // A malformed params string throws JSONException, as does a missing url; neither is caught
        // here.
        val json = org.json.JSONObject(params)
        val headerMap = linkedMapOf<String, String>()
        // headers is optional, and each value is read as text, so a number 1 becomes "1".
        json.optJSONObject("headers")?.let { headersJson ->
            headersJson.keys().forEach { key -> headerMap[key] = headersJson.optString(key, "") }
        }
        // Method falls back to GET when it is missing, empty or only spaces, e.g. "  " trims to ""
        // and becomes "GET". The url is trimmed before use.
        val (code, msg) = sendTwitchDropsRequest(
            json.getString("url").trim(),
            json.optString("method", "GET").trim().ifEmpty { "GET" },
            headerMap,
            json.optString("body", "")
        )
        // Any code from 200 to 299 succeeds. Any other code, e.g. 403, becomes an IOException
        // whose message is the code followed by the body text.
        return if (code in 200..299) AkResult.Success(msg) else AkResult.Error(IOException("$code $msg"))
    }
}
