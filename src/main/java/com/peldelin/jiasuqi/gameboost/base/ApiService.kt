/*
 * Declares, for Retrofit, the HTTP calls the app makes to its backend services. Each method maps
 * to one endpoint through its annotation, and nearly all are suspend functions that return the
 * parsed reply wrapped in OkResponse<T>. Paths without a scheme resolve against BASE_URL, while
 * full URLs in annotations send the call to other hosts. Many methods fill the token or user_id
 * header from UserInfo through a Kotlin default, which is evaluated again on each call, so callers
 * get the current session unless they pass a value. The host-list download is the exception: it is
 * a plain Call<ResponseBody> marked @Streaming, so the caller must execute or enqueue it and read
 * and close the body itself.
 */
package com.peldelin.jiasuqi.gameboost.base

import com.peldelin.jiasuqi.gameboost.db.AllSupportGames
import com.peldelin.jiasuqi.gameboost.db.Socks5ReqData
import com.peldelin.jiasuqi.gameboost.mode.ADIdsResp
import com.peldelin.jiasuqi.gameboost.mode.AccGuideData
import com.peldelin.jiasuqi.gameboost.mode.AccGuideReq
import com.peldelin.jiasuqi.gameboost.mode.ActivityGetData
import com.peldelin.jiasuqi.gameboost.mode.ActivityMsgData
import com.peldelin.jiasuqi.gameboost.mode.ActivityMsgReqData
import com.peldelin.jiasuqi.gameboost.mode.AddGame
import com.peldelin.jiasuqi.gameboost.mode.AddLotteryReqData
import com.peldelin.jiasuqi.gameboost.mode.AppStartConfig
import com.peldelin.jiasuqi.gameboost.mode.ApplyBlackListResp
import com.peldelin.jiasuqi.gameboost.mode.ApplyGameReqData
import com.peldelin.jiasuqi.gameboost.mode.AppointmentGameReq
import com.peldelin.jiasuqi.gameboost.mode.AutoStopReq
import com.peldelin.jiasuqi.gameboost.mode.AutoStopResp
import com.peldelin.jiasuqi.gameboost.mode.BuriedPointReq
import com.peldelin.jiasuqi.gameboost.mode.ChargeHistoryData
import com.peldelin.jiasuqi.gameboost.mode.ChargeHistoryReqData
import com.peldelin.jiasuqi.gameboost.mode.CheckAuthResultData
import com.peldelin.jiasuqi.gameboost.mode.CheckLogoutCodeReq
import com.peldelin.jiasuqi.gameboost.mode.CheckVisitCtrlResp
import com.peldelin.jiasuqi.gameboost.mode.ChoujiangResultData
import com.peldelin.jiasuqi.gameboost.mode.CnGameListReq
import com.peldelin.jiasuqi.gameboost.mode.CodeExchangeReqData
import com.peldelin.jiasuqi.gameboost.mode.CodeExchangeRespData
import com.peldelin.jiasuqi.gameboost.mode.CommonProblemData
import com.peldelin.jiasuqi.gameboost.mode.CommonProblemReqData
import com.peldelin.jiasuqi.gameboost.mode.DuckConfigData
import com.peldelin.jiasuqi.gameboost.mode.EmptyPostReqData
import com.peldelin.jiasuqi.gameboost.mode.ExTimeData
import com.peldelin.jiasuqi.gameboost.mode.FAQListReqData
import com.peldelin.jiasuqi.gameboost.mode.FAQListRespData
import com.peldelin.jiasuqi.gameboost.mode.FeedbackReqData
import com.peldelin.jiasuqi.gameboost.mode.GameColumRespData
import com.peldelin.jiasuqi.gameboost.mode.GameDetailDataV2
import com.peldelin.jiasuqi.gameboost.mode.GameDetailReq
import com.peldelin.jiasuqi.gameboost.mode.GameDetailResp
import com.peldelin.jiasuqi.gameboost.mode.GameServerReq
import com.peldelin.jiasuqi.gameboost.mode.GetNewGameActivitiesReq
import com.peldelin.jiasuqi.gameboost.mode.GonggaoResp
import com.peldelin.jiasuqi.gameboost.mode.GoogleHelperData
import com.peldelin.jiasuqi.gameboost.mode.IpListResp
import com.peldelin.jiasuqi.gameboost.mode.IsSupportDownloadResp
import com.peldelin.jiasuqi.gameboost.mode.IssueCheckResultData
import com.peldelin.jiasuqi.gameboost.mode.LoginResultData
import com.peldelin.jiasuqi.gameboost.mode.LogoutReqData
import com.peldelin.jiasuqi.gameboost.mode.LotteryTimesData
import com.peldelin.jiasuqi.gameboost.mode.MoreGameListReq
import com.peldelin.jiasuqi.gameboost.mode.NodeResult
import com.peldelin.jiasuqi.gameboost.mode.NodesReq
import com.peldelin.jiasuqi.gameboost.mode.NoticeReqData
import com.peldelin.jiasuqi.gameboost.mode.OkResponseSocks5
import com.peldelin.jiasuqi.gameboost.mode.OkResponseUpload
import com.peldelin.jiasuqi.gameboost.mode.OneKeyLoginData
import com.peldelin.jiasuqi.gameboost.mode.OppoUploadBody
import com.peldelin.jiasuqi.gameboost.mode.OrderDataReq
import com.peldelin.jiasuqi.gameboost.mode.OrderDataV2
import com.peldelin.jiasuqi.gameboost.mode.Product
import com.peldelin.jiasuqi.gameboost.mode.PubgMyGiftListData
import com.peldelin.jiasuqi.gameboost.mode.PubgProduct
import com.peldelin.jiasuqi.gameboost.mode.QQInfo
import com.peldelin.jiasuqi.gameboost.mode.ReadMsgReqData
import com.peldelin.jiasuqi.gameboost.mode.RealNameAuthReqData
import com.peldelin.jiasuqi.gameboost.mode.SearchGameReq
import com.peldelin.jiasuqi.gameboost.mode.ServerData
import com.peldelin.jiasuqi.gameboost.mode.ShowFeedbackData
import com.peldelin.jiasuqi.gameboost.mode.SwitchPcVipTimeReqData
import com.peldelin.jiasuqi.gameboost.mode.SwitchVipTimeReqData
import com.peldelin.jiasuqi.gameboost.mode.SysMessageData
import com.peldelin.jiasuqi.gameboost.mode.TestSpeedPart2Req
import com.peldelin.jiasuqi.gameboost.mode.TestSpeedPart2Resp
import com.peldelin.jiasuqi.gameboost.mode.TestSpeedUploadData
import com.peldelin.jiasuqi.gameboost.mode.ToolDataResult
import com.peldelin.jiasuqi.gameboost.mode.ToolDataResultV2
import com.peldelin.jiasuqi.gameboost.mode.TransBallConfigReq
import com.peldelin.jiasuqi.gameboost.mode.TransBallConfigResp
import com.peldelin.jiasuqi.gameboost.mode.TransBallGamesListReq
import com.peldelin.jiasuqi.gameboost.mode.TransBallGamesListResp
import com.peldelin.jiasuqi.gameboost.mode.TransballListRespData
import com.peldelin.jiasuqi.gameboost.mode.UnReadRespData
import com.peldelin.jiasuqi.gameboost.mode.UpdateV2Data
import com.peldelin.jiasuqi.gameboost.mode.UploadIpReq
import com.peldelin.jiasuqi.gameboost.mode.UploadSensorData
import com.peldelin.jiasuqi.gameboost.mode.UseTimeLogData
import com.peldelin.jiasuqi.gameboost.mode.UseTransballRespData
import com.peldelin.jiasuqi.gameboost.mode.VipTimeRemainRespData
import com.peldelin.jiasuqi.gameboost.mode.VisitCtrStrReq
import com.peldelin.jiasuqi.gameboost.mode.VisitCtrStrResp
import com.peldelin.jiasuqi.gameboost.mode.gameToolReq
import com.peldelin.jiasuqi.gameboost.util.UserInfo

import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Streaming

/**
 * @desc Retrofit 的 Api 接口
 */
interface ApiService {

    /**
     * Holds the root address as a compile-time constant, so code that builds the Retrofit instance
     * can read it without having an ApiService object.
     */
    companion object {
        /**
         * Retrofit requires a base URL that ends in a slash, and a relative path such as
         * api/user/heart_beat is appended after it. Paths that start with a slash, like the tool
         * list and notice endpoints, resolve from the host root instead. That gives the same
         * result here, because this base has no path segment. Annotations that carry a full URL
         * ignore this value entirely, so changing it moves only the relative endpoints.
         */
        const val BASE_URL = "https://mobile-api.appsvc.example/"
    }

    //=====================================登录模块=========================================//
    /**
     * 登录
     * @param code 验证码
     */
    @GET("https://api-login.appsvc.example/api/v1/yb_login/gw/login_phone")
    suspend fun login(@Query("type") type : String = "android_phone_login",
                      @Query("phone") phone: String,
                      @Query("code") code: String): OkResponse<LoginResultData>

    /**
     * 走后端的一键登录 运营商
     */
    @POST("https://api-login.appsvc.example/api/v1/yb_login/mobile/login_sy/")
    suspend fun loginOneKey(@Body data: OneKeyLoginData): OkResponse<LoginResultData>


    /**
     * 发送验证码
     * @param phone 手机号
     * @param ticket 验证信息
     * @param randstr 验证信息
     */
    @GET("https://api-login.appsvc.example/api/v1/yb_login/gw/login_send")
    suspend fun sendCode(@Query("type") type : String = "android_phone_login",@Query("phone") phone: String,
                         @Query("ticket") ticket: String,
                         @Query("randstr") randstr: String): OkResponse<Any>

    /**
     * token 刷新
     * @param token token
     */
    @POST("https://api-mobile.appsvc.example/api/v1/mobile/flush/")
    suspend fun refreshToken(@Header("token") token: String = UserInfo.token): OkResponse<Any>

    /**
     * 绑定 微信，
     * @param code 微信登录之后的返回值
     * @param token
     * @param type 绑定
     */
    @GET("api/v1/yb_login/mobile/bind_wx")
    suspend fun bingWx(@Query("code") code: String, @Query("token") token: String = UserInfo.token,@Query("type") type:String ="bind_wx"): OkResponse<Any>


    /**
     * 申请用户注销,用户退出登录,这里是获取验证码
     */
    @GET("https://api-login.appsvc.example/api/v1/yb_login/gw/login_send")
    suspend fun logoutSendCode(@Query("phone") phone: String,@Query("randstr") randstr: String,@Query("ticket") ticket: String,@Query("type") type:String="delete_account"): OkResponse<Any>

    /**
     * 注销,检查注销用户的验证码是否正确
     */
    @POST("api/v2/new_mobile_app/user/check_logout_code")
    suspend fun checkLogoutCode(@Body data: CheckLogoutCodeReq): OkResponse<Any>

    /**
     * 注销请求
     */
    @POST("https://api-login.appsvc.example/api/v1/yb_login/mobile/delete_account")
    suspend fun logout(@Header("user_id") user_id: String = UserInfo.userId, @Body data: LogoutReqData): OkResponse<Any>



    /**
     * 获取用户剩余的加速时长
     */
    @POST("api/user/speed/user_remain_time")
    suspend fun getVipRemainTime(@Header("user_id") token: String = UserInfo.userId): OkResponse<VipTimeRemainRespData>


    /**
     * 切换Vip和VipType
     */
    @POST("api/user/speed/switch")
    suspend fun switchVipTime(@Header("user_id") token: String = UserInfo.userId, @Body data: SwitchVipTimeReqData): OkResponse<Any>


    //======================================支付相关模块====================================//
    /**
     * 获取商品列表
     * @param type 会员类型
     */
    @GET("api/v2/new_mobile_app/product_list")
    suspend fun productList(@Query("vip_type") type:Int): OkResponse<List<Product>>

    /**
     * 提交支付订单
     */
    @POST("api/user/pay/sub_commit")
    suspend fun mobileSubmit(@Body order: OrderDataReq): OkResponse<OrderDataV2>

    //===================================工单系统=================================//
    /**
     * 工单系统，常见问题
     */
    @POST("api/v2/new_mobile_app/faq/get_faq_list")
    suspend fun commonProblem(@Body data: CommonProblemReqData): OkResponse<CommonProblemData>

    /**
     * 工单系统，常见问题栏目
     */
    @POST("api/v2/new_mobile_app/faq/get_faq_columns")
    suspend fun getFAQList(@Body data: FAQListReqData): OkResponse<FAQListRespData>

    /**
     * 工单系统，公告状态
     */
     @POST("api/v2/new_mobile_app/msg/all_notice_status")
    suspend fun getUnRead(@Header("user_id") user_id: String = UserInfo.userId): OkResponse<UnReadRespData>

    /**
     * 工单系统，工单系统公告信息
     */
     @POST("api/v2/new_mobile_app/msg/office_notice")
    suspend fun getOfficeNotice(@Header("user_id") user_id: String = UserInfo.userId, @Body data: NoticeReqData): OkResponse<SysMessageData>

    /**
     * 工单系统，已读取消息
     */
     @POST("api/v2/new_mobile_app/msg/update_read")
    suspend fun readMsg(@Header("user_id") user_id: String = UserInfo.userId, @Body data: ReadMsgReqData): OkResponse<Any>

    /**
     * 工单系统，问题提交
     */
    @POST("https://mobile-api.appsvc.example/api/common/app/feedback")
    suspend fun feedBack(@Body body: FeedbackReqData): OkResponse<Any>

    /**
     * 工单系统，QQ群信息
     */
    @GET("https://api-mobile.appsvc.example/api/v1/mobile/qq_info/")
    suspend fun getQQInfo(): OkResponse<QQInfo>

    /**
     * 工单系统,获取反馈数据，是否显示反馈数据
     */

    @GET("https://mobile-api.appsvc.example/api/common/app/show_feedback")
    suspend fun isShowFeedback(): OkResponse<ShowFeedbackData>

    //===================================游戏模块=================================//

    /**
     * 获取 游戏支持 cn 国际服 的信息
     */
    @POST("api/v2/new_mobile_app/game/category_list")
    suspend fun getCnForeignGameList(@Body data: CnGameListReq): OkResponse<List<ServerData>>

    /**
     * 获取 游戏栏目 的分类信息
     */
    @POST("api/v2/new_mobile_app/game/columns/list/")
    suspend fun getGameColum(@Body data: EmptyPostReqData = EmptyPostReqData()): OkResponse<List<GameColumRespData>>

    /**
     * 获取游戏列表 根据 column id
     */
    @POST("api/v2/new_mobile_app/game/game_by_column/list/")
    suspend fun getGameListByColumID(@Body data: MoreGameListReq): OkResponse<List<GameColumRespData>>

    /**
     * 搜索游戏
     */
    @POST("api/v2/new_mobile_app/game/search")
    suspend fun searchGame(@Body data: SearchGameReq):OkResponse<List<ServerData>>

    /**
     * 获取热门游戏列表
     * 传参 os = android
     */
     @POST("api/v2/new_mobile_app/game/list_hot")
    suspend fun hotGameList(@Header("os") os:String = "android"):OkResponse<List<ServerData>>

    /**
     * 获取游戏的 详情 信息
     */

    @POST("api/v2/new_mobile_app/game/details")
    suspend fun getGameDetails(@Body data: GameDetailReq):OkResponse<GameDetailResp>

    /**
     * 获取游戏服务器列表
     */
    @POST("api/v2/new_mobile_app/game/get_area_server")
    suspend fun getAreaServer(@Body data: GameServerReq):OkResponse<List<ServerData>>

    /**
     * 获取节点列表及延时
     */

    @POST("api/v2/new_mobile_app/game/get_nodes/v3")
    suspend fun getNodes(@Body data: NodesReq):OkResponse<NodeResult>


    /**
     * 获取游戏工具的信息 (v2)
     */
    @POST("https://api-common-client.appsvc.example/api/v1/game/tool_list_v2")
    suspend fun getGameToolsInfo(@Header("token") token:String = UserInfo.token,@Body data: gameToolReq):OkResponse<List<ToolDataResultV2>>

    /**
     * 获取游戏工具的信息 /api/v2/new_mobile_app/game/tool/list
     */
    @POST("/api/v2/new_mobile_app/game/tool/list")
    suspend fun getGameToolsInfo(@Body data: GetNewGameActivitiesReq):OkResponse<List<ToolDataResult>>


    /**
     * 获取游戏活动信息,以及游戏工具信息
     */
    @POST("/api/v2/new_mobile_app/game_tool/list")
    suspend fun getGameActivityInfo(@Body data: GetNewGameActivitiesReq): OkResponse<MutableList<ToolDataResult>>


    /**
     * 测速第二步
     */
    @POST("api/v2/new_mobile_app/speed/speed_test")
    suspend fun nodeSpeedPart2(@Body data: TestSpeedPart2Req):OkResponse<TestSpeedPart2Resp>

    /**
     *  获取授权 CtrStr
     */
    @POST("api/v2/new_mobile_app/game/server/visit/ctl")
    suspend fun getVisitCtlStr(@Body body: VisitCtrStrReq): OkResponse<VisitCtrStrResp>

    /**
     *  获取授权 Ip
     */
    @POST("api/user/speed/get/game/ip")
    suspend fun getIps(@Body body: VisitCtrStrReq): OkResponse<IpListResp>

    /**
     * 上传游戏 IP 信息
     */
    @POST("api/user/speed/report/game/ip")
    suspend fun uploadIp(@Body body: UploadIpReq): OkResponse<Any>

    /**
     * 搜集 测速 数据上报
     */
    @POST("api/user/speed/report/speed")
    suspend fun uploadTestSpeed(@Body data: TestSpeedUploadData): OkResponse<Any>

    /**
     * 获取 应用启动 时候的配置接口
     */
    @GET("https://api-common-client.appsvc.example/api/v1/game/config?os=android")
    suspend fun getAppStartConfig():OkResponse<AppStartConfig>

    /**
     * 获取应用启动时候广告位ID
     */

    @Headers("CONNECT_TIMEOUT:2000","READ_TIMEOUT:2000","WRITE_TIMEOUT:2000")
    @GET("api/v2/new_mobile_app/game/ad/get")
    suspend fun getAdId(): OkResponse<List<ADIdsResp>>

    /**
     * 获取游戏加速引导信息
     */

    @POST("https://api-common-client.appsvc.example/api/v1/game/accelerator/guide")
    suspend fun accGuide(@Body body: AccGuideReq): OkResponse<List<AccGuideData>>

    /**
     * 上传传感器数据
     */
    @POST("https://data-api.appsvc.example/api/v1/mobile_data")
    suspend fun sensorUpload(@Body body: UploadSensorData): OkResponse<List<String>>


    /**
     * 检查是否有新的版本
     */
    @POST("api/v2/new_mobile_app/game/update/check_new")
    suspend fun getUpdateV2():OkResponse<UpdateV2Data>

    /**
     * 获取公告
     */
    @GET("/api/v2/new_mobile_app/notice/msg")
    suspend fun getGonggao():OkResponse<GonggaoResp>

    /**
     * google 加速 获取 host 列表
     */
    @GET("http://203.0.113.10/akspeedy/hostlist.txt")
    @Streaming
    @Headers("Cache-Control: public, max-age=0")//跳过缓存
    fun getIpAndDomain(): Call<ResponseBody>

    /**
     *  获取 google 的解析域名开关
     */
    @GET("https://new-mobile.legacysvc.example/api/v2/mobile_app/user/get_google_item")
    suspend fun getGoogleHelper(): OkResponse<GoogleHelperData>

    /**
     * 关于 socks5 信息
     * 这里用 2000 ms 超时
     */
    @Headers("CONNECT_TIMEOUT:2000","READ_TIMEOUT:2000","WRITE_TIMEOUT:2000")
    @POST("https://auth.desksvc.example:9001/api/verify/mobile")
    suspend fun getSocks5Info(@Body data:Socks5ReqData): OkResponseSocks5

    /**
     * Uses the same request body, response type and timeout headers as getSocks5Info, but posts to
     * a host given as a numeric address on port 9001 instead of a domain name. Like the other
     * Socks5 methods, it returns OkResponseSocks5 directly rather than an OkResponse wrapper, so
     * the caller checks that type's own fields for success. To Retrofit, the CONNECT_TIMEOUT,
     * READ_TIMEOUT and WRITE_TIMEOUT entries are plain request headers, so any shorter timeout
     * depends on the HTTP client acting on them.
     */
    @Headers("CONNECT_TIMEOUT:2000","READ_TIMEOUT:2000","WRITE_TIMEOUT:2000")
    @POST("https://203.0.113.20:9001/api/verify/mobile")
    suspend fun getSocks5Info2(@Body data:Socks5ReqData): OkResponseSocks5

    /**
     * Takes the same Socks5ReqData and returns the same OkResponseSocks5 as the verify calls, but
     * posts to a different host and path. It carries no timeout headers, so it runs with the
     * client's ordinary timeouts. A slow answer here can therefore hold a caller longer than the
     * variants that send the 2000-valued headers.
     */
    @POST("https://api-common-ds.appsvc.example/api/v1/client/num")
    suspend fun getSocks5InfoBack(@Body data:Socks5ReqData): OkResponseSocks5

    /**
     * This is the fourth of the four methods that post Socks5ReqData and return OkResponseSocks5.
     * It matches getSocks5Info in path and headers and differs only in the domain it targets.
     * Callers choose among these methods by name, because nothing in this interface orders them or
     * moves from one to another on failure.
     */
    @Headers("CONNECT_TIMEOUT:2000","READ_TIMEOUT:2000","WRITE_TIMEOUT:2000")
    @POST("https://auth.appsvc.example/api/verify/mobile")
    suspend fun getSocks5Info1(@Body data:Socks5ReqData): OkResponseSocks5


    /**
     * 获取 pubg 兑付码
     */
    @POST("https://weal-api.appsvc.example/api/v1/anchor/card_exchange")
    suspend fun codeExchange(@Body data: CodeExchangeReqData,@Header("token") token:String = UserInfo.token): OkResponse<CodeExchangeRespData>

    /**
     * 获取自己的商品
     */
    @POST("api/user/activity/user/item")
    suspend fun userPubgGift(@Body add: ChargeHistoryReqData= ChargeHistoryReqData()): OkResponse<PubgMyGiftListData>


    /**
     * 获取 pubg 的各种商品支持
     */

    @GET("api/user/activity/lottery/product?pro_type=38")
    suspend fun getPubgProduct():OkResponse<List<PubgProduct>>

    /**
     * 兑换码兑换码子
     */
    @POST("api/user/activity/user/create/lottery")
    suspend fun addLottery(@Body add: AddLotteryReqData):OkResponse<Any>

    /**
     * 抽奖
     */
    @POST("api/user/activity/user/lottery")
    suspend fun choujiang(): OkResponse<ChoujiangResultData>

    /**
     * 获取活动信息
     */
    @GET("https://api-mobile.appsvc.example/api/v1/mobile/activity/")
    suspend fun activityGet(@Query("type") type: Int, @Header("token") token: String = UserInfo.token): OkResponse<ActivityGetData>

    /**
     * 是否支持下载
     */
    @GET("api/v2/new_mobile_app/support/download")
    suspend fun isSupportDownload():OkResponse<IsSupportDownloadResp>

    /**
     * 获取抽奖次数
     */
    @GET("api/user/activity/get/lottery/item")
    suspend fun getLotteryTimes():OkResponse<LotteryTimesData>

    /**
     * 获取游戏申请黑名单
     */
    @GET("api/v2/new_mobile_app/game/apply_for_blacklist")
    suspend fun getApplyBlackList():OkResponse<MutableList<ApplyBlackListResp>>

    // 上报客户端事件回调
    @POST("api/user/speed/client/event/callback")
    suspend fun oppoUpload(@Body body: OppoUploadBody): OkResponse<Any>

    // 申请游戏
    @POST("api/v2/new_mobile_app/game/apply_for")
    suspend fun applyGame(@Body data: ApplyGameReqData): OkResponse<Any>

    /**
     * 获取玩家留存使用记录信息
     *  token  string 否 秘钥 String true 0
     *  page  int 否 页码 Int true 0
     *  page_size  int 否 页面大小 Int true 0
     *  type 否 加速类型 Int true 0
     */
    @GET("https://api-admin-js.appsvc.example/api/v1/user/client/time_records")
    suspend fun getUseLog(@Header("token") token:String=UserInfo.token,@Query("page") page:Int, @Query("page_size") page_size:Int, @Query("type") type:Int):OkResponse<UseTimeLogData>


    /**
     * 获取玩家可加速游戏
     */

    @POST("api/v2/new_mobile_app/game/support/list")
    suspend fun getAllSupportGames():OkResponse<MutableList<AllSupportGames>>

    // 获取 eey 配置列表
    @GET("api/v2/new_mobile_app/game/eey_list\n")
    suspend fun getDuckConfig(): OkResponse<List<DuckConfigData>>

    //获取用户的充值记录，可以刷新
    @POST("api/user/pay/history_order")
    suspend fun getChargeHistory(@Header("user_id") user_id: String = UserInfo.userId, @Body data: ChargeHistoryReqData= ChargeHistoryReqData()): OkResponse<ChargeHistoryData>

    /**
     * 心跳检测接口
     */
    @POST("api/user/heart_beat")
    suspend fun heartBeat(@Header("token") token: String): OkResponse<LoginResultData.UserInfo>


    /**
     * Reads the token header from UserInfo at each call unless the caller passes one, and goes to
     * the admin host named in the full URL rather than BASE_URL. It sends no query or body, so
     * that header is the only user-specific data in the request.
     */
    @GET("https://api-admin-js.appsvc.example/api/v1/order/ex_time_up")
    suspend fun getUserExTimeUp(@Header("token") token: String=UserInfo.token): OkResponse<ExTimeData>

    //获取游戏列表日历详情
    @GET("https://api-common-client.appsvc.example/api/v1/game/intro?os=android")
    suspend fun getGameDetailV2(@Query("game_id") id :String): OkResponse<GameDetailDataV2>

    // 更新票据
    @GET("https://ticket.desksvc.example/api/v1/client/issue/check")
    suspend fun issueCheck(@Header("token") token: String = UserInfo.token,@Header("os") os :String="android",@Header("brand") brand :String="ak"): OkResponse<IssueCheckResultData>

    //获取转换球配置表配置id
    @POST("api/v2/new_mobile_app/support/all_game_lang_conf")
    suspend fun getTransBallGames(@Body data: TransBallGamesListReq= TransBallGamesListReq()): OkResponse<List<TransBallGamesListResp>>

    /**
     * Unlike getTransBallGames just above, whose body defaults to a freshly built
     * TransBallGamesListReq, this call needs an explicit TransBallConfigReq, so the caller must
     * build one. It resolves against BASE_URL and sends no user_id or token header. By contrast,
     * getTransBallList and useTransBall below identify the user through a user_id header taken
     * from UserInfo.
     */
    @POST("api/v2/new_mobile_app/support/get_game_lang_conf")
    suspend fun getTransBallConfig(@Body data: TransBallConfigReq): OkResponse<TransBallConfigResp>

    //已过期再次获取自己是否有转换球剩余次数
    //key 即 user_id
    @POST("api/user/translation_package/get")
    suspend fun getTransBallList(@Header("user_id") user_id: String = UserInfo.userId): OkResponse<TransballListRespData>

    //使用转换球
    @POST("api/user/translation_package/use")
    suspend fun useTransBall(@Header("user_id") user_id: String = UserInfo.userId): OkResponse<UseTransballRespData>




    //实名认证
    @POST("api/v2/new_mobile_app/user/real_name_auth")
    suspend fun nameAuth(@Header("user_id") token: String = UserInfo.userId, @Body data: RealNameAuthReqData): OkResponse<Any>

    //查询用户是否已实名认证
    @POST("api/v2/new_mobile_app/user/real_name_auth/check")
    suspend fun checkNameAuth(@Header("user_id") token: String= UserInfo.userId): OkResponse<CheckAuthResultData>


    /**
     * Takes a raw okhttp3 RequestBody, so Retrofit applies no converter to it. The caller must
     * therefore build the body with its own media type and content. It posts to a full URL on a
     * separate host and returns OkResponseUpload rather than an OkResponse wrapper, so success is
     * read from that type's own fields. No token or user_id header is attached here, so any
     * identity the server needs must travel inside the body.
     */
    @POST("https://new-game.appsvc.example/api/v1/game/common_upload")
    suspend fun commonUpload(@Body body:RequestBody): OkResponseUpload


    /**服务器游戏预约**/
    @POST("api/v2/new_mobile_app/game/appointment")
    suspend fun getAppointmentList(@Body add: AppointmentGameReq,@Header("user_id") user_id: String = UserInfo.userId): OkResponse<List<ServerData>>


    //订阅游戏
    @POST("api/user/speed/subscribe_game")
    suspend fun bookGame(@Body add: AddGame,@Header("token")token: String): OkResponse<Any>


    //steam 获取访问码
    @GET("https://api-common-client.appsvc.example/api/v1/game/mobile_visit_control")
    suspend fun checkVisitCtrl(@Query("game_id")gameId: Int?,@Query("os")os: String,@Query("server_id")serverId: Int?): OkResponse<CheckVisitCtrlResp>


    //上传游戏打点
    @POST("api/user_behavior/user_action/reported")
    suspend fun buriedPoint(@Body data: BuriedPointReq): OkResponse<Any>


    // 获取 自动结束按钮状态
    @GET("api/user/speed/get_cron_switch_state")
    suspend fun getAutoStopBtnState(@Header("user_id") user_id: String = UserInfo.userId): OkResponse<AutoStopResp>

    // 设置 自动结束按钮状态
    @POST("api/user/speed/set_cron_switch")
    suspend fun setAutoStop(@Body data: AutoStopReq): OkResponse<Any>

    // 获取 activity 的系统消息
    @POST("api/v2/new_mobile_app/msg/activity")
    suspend fun getActivityMsg(@Header("user_id") user_id: String = UserInfo.userId, @Body data: ActivityMsgReqData = ActivityMsgReqData()): OkResponse<List<ActivityMsgData>>


    /**
     * 激活码激活
     */
    @POST("https://api-admin-js.appsvc.example/api/v1/user/client/vip_time")
    suspend fun switchPcVipTime(@Header("token") token: String= UserInfo.token,@Body data: SwitchPcVipTimeReqData): OkResponse<Any>


}
