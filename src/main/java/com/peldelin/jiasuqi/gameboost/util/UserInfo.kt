/*
 * Keeps the user's login, membership, acceleration, ad, notice, real-name and hint flags as
 * properties of one singleton. Each property is delegated to Preference2 with a string key and a
 * default value. The two formatting functions do not read these properties: they read remaining
 * times from AkMainViewModel and turn seconds into minute or hour-and-minute text. isLogin and
 * isVip also get a function form under a different JVM name.
 */
package com.peldelin.jiasuqi.gameboost.util

import com.peldelin.jiasuqi.gameboost.viewmodel.AkMainViewModel

object UserInfo {

    /**
     * 是否登录
     */
    var isLogin by Preference2("is_login", false)

    /**
     * The JVM getter of the Boolean property isLogin is already named isLogin(), so this function
     * is renamed to isLoginNow to avoid a clashing signature.
     */
    @JvmName("isLoginNow")
    fun isLogin(): Boolean = isLogin

    /**
     * 用户token
     */
    var token by Preference2("token", "")

    /**
     * "不再提示"通知开启栏目
     */
    var chooseDoNotShowYuyueTips by Preference2("chooseDoNotShowYuyueTips", false)

    /**
     * 手机号码
     */
    var phone by Preference2("phone", "")


    /**
     * 头像路径
     */
    var userPic by Preference2("user_pic", "")

    /**
     * 昵称
     */
    var userNick by Preference2("user_nick", "")

    /**
     * 用户状态
     */
    var userStatus by Preference2("user_status", 0)


    /**
     * The stored key is "uuid", not the property name, so renaming the property does not move the
     * stored value.
     */
    var userId by Preference2("uuid", "")

    /**
     * 当前加速的状态
     */
    var accMode by Preference2("acc_mode", 0)

    //是否切换节点提示语不再提示
    var noTipChangeServer by Preference2("noTipChangeServer", false)

    /**开始时间（当前开始加速的时间戳）*/
    var nowStartTime by Preference2("start_time", 0L)

    /**电脑剩余时间*/
    var pcTime by Preference2("pc_time", 0)

    /**手机剩余时间*/
    var allTime by Preference2("phone_time", 0L)

    /**会员剩余时间*/
    var total_seconds by Preference2("total_seconds", 0L)

    /**特权会员剩余时间*/
    var vpn_special_time by Preference2("vpn_special_time", 0L)

    /**是否是vip*/
    var isVip by Preference2("is_vip", false)

    /**
     * Renamed to isVipNow for the same clash with the isVip property getter as isLoginNow.
     */
    @JvmName("isVipNow")
    fun isVip(): Boolean = isVip

    /**是否是svip*/
    var isSVip by Preference2("is_svip", false)

    /**是否显示赠送时长*/
    var showSendTime by Preference2("showSendTime", true)

    /**是否显示过普通用户到期*/
    var hasShowVipEndDialogTip by Preference2("hasShowVipEndDialogTip", false)

    /**是否显示过pc端到期*/
    var hasShowPCVipEndDialogTip by Preference2("hasShowPCVipEndDialogTip", false)


    /**
     * The key "24_hour_later" is unrelated to the property name, and mainAdShowTime beside it
     * keeps a separate count.
     */
    var lastMainAdTime: Long by Preference2("24_hour_later", 0L)

    var mainAdShowTime: Int by Preference2("mainAdShowTime", 0)

    var mainAdShowTypeClose: Boolean by Preference2("mainAdShowTypeClose", false)

    var mainAdShowTypeClick: Boolean by Preference2("mainAdShowTypeClick", false)

    var showUpdateTime: Boolean by Preference2("showUpdateTime", false)

    /**
     * The default here is -1, not 0 like the other counters.
     */
    var version: Int by Preference2("version", -1)

    // 格式化会员剩余时间（小时/分钟）
    fun getAllVipTimeStr(): String {
        // The value is taken as seconds and divided by 60 to get minutes. At 60 minutes or less it
        // prints minutes only: 3000 gives "50分钟" and 3600 gives "60分钟". Above that it splits into
        // hours and leftover minutes: 7500 becomes 125 minutes, which prints as "2小时5分钟".
        return if (AkMainViewModel.allVipTime.value / 60 <= 60) {
            "${(AkMainViewModel.allVipTime.value / 60).toInt()}分钟"
        } else {
            "${(AkMainViewModel.allVipTime.value / 60 / 60).toInt()}" +
                    "小时${(AkMainViewModel.allVipTime.value / 60 % 60).toInt()}分钟"
        }
    }

    // 格式化手机vip剩余时间（小时/分钟）
    fun getMobileVipTimeStr(): String {
        // Uses the same thresholds as getAllVipTimeStr, but on mobileVipTime. Values under 60
        // seconds truncate to "0分钟".
        return if (AkMainViewModel.mobileVipTime.value / 60 <= 60) {
            "${(AkMainViewModel.mobileVipTime.value / 60).toInt()}分钟"
        } else {
            "${(AkMainViewModel.mobileVipTime.value / 60 / 60).toInt()}小时" +
                    "${(AkMainViewModel.mobileVipTime.value / 60 % 60).toInt()}分钟"
        }
    }

    /*
    * MOBILE 手机端
    * PC PC端
    * STOP 停止
    **/
    enum class AccTimeStatus(val type: Int) {
        /**
         * The type codes run 1 to 3, while the ordinals run 0 to 2, so stored or compared codes
         * must use type.
         */
        MOBILE(1), PC(2), STOP(3)
    }

    var gexinghua: Boolean by Preference2("gexinghua", true)

    /**
     * Stored under "host_ip", not under the property name.
     */
    var nodeIp: String by Preference2("host_ip", "")
    /**
     * Stored under "useNameAuth", a key that differs from the property name.
     */
    var userRealNameAuth: Boolean by Preference2("useNameAuth", false)
    var isNationalRealName: Boolean by Preference2("isNationalRealName", false)
    var realNameShowDay: Int by Preference2("realNameShowDay", 0)
    var isForeignRealName: Boolean by Preference2("isForeignRealName", false)
    var isChargeNeedRealName: Boolean by Preference2("isChargeNeedRealName", false)
    var speedNumRealName: Int by Preference2("speedNumRealName", 0)
    /**
     * Kept under its own key apart from speedNumRealName; nothing here syncs the two counts.
     */
    var speedNumRealNameLocal: Int by Preference2("speedNumRealNameLocal", 0)
    var lastShowRealNameDialogTime: Long by Preference2("lastShowRealNameDialogTime", 0L)

    var hasUpdateLocalGame by Preference2("hasUpdateLocalGame", false)
    var showGoOutWebTipsNoMore by Preference2("showGoOutWebTipsNoMore", false)
    var hasFeedbackMsg by Preference2("hasFeedbackMsg", false)

    /**
     * Stored under "nameAuthLater".
     */
    var realNameAuthLater by Preference2("nameAuthLater", false)

    var visitCtrlFileUrl by Preference2("visitCtrlFileUrl", "")


    /**
     * Defaults to true, unlike most flags here, which default to false.
     */
    var isFirstOpen by Preference2("is_first_open", true)
    var hasShowAccTips by Preference2("has_show_acc_tips", false)//是否已经显示了小贴士
    var doNotShowAccTips by Preference2("donot_show_acc_tips", false)

    var startGameImmediately by Preference2("startGameImmediately", false)

    //支持加速列表 上次更新时间
    var lastUpdateSupportListTime: Long by Preference2("last_support_acc_list", 0L)

    /**
     * 测速时候os
     */
    var testSpeedString: String by Preference2("testSpeedStr", "")

    /**
     * IP与域名
     */
    var ipAndDomain: String by Preference2("ipAndDomain", "")



    /**
     * 公告的保存
     */
    var lastGongGaoTime: Long by Preference2("gonggao_24_hour_later", 0L)
    var gonggaoShowTime: Int by Preference2("gonggao_show_time", 0)
    /**
     * Also defaults to true, and its key adds "Permission" to the property name.
     */
    var firstTimeReqInstall: Boolean by Preference2("firstTimeReqInstallPermission", true)

    /**
     * 开屏广告 上次展示时间及展示次数
     */
    var lastSplashTime: Long by Preference2("SPLASH_IS_24_HOUR_LATER", 0L)
    /**
     * Pairs with lastSplashTime as a count beside a timestamp, both under upper-case keys.
     */
    var splashShowTime: Int by Preference2("SPLASH_ONE_DAY_SHOW_TIME", 0)

    /**
     * 是否已显示过谷歌助手提示
     */
    var hasShowGoogleHelper by Preference2("HAS_SHOWN_GOOGLE_HELPER", false)

    //更新红点是否显示
    var updateRed1PointShow by Preference2("updateRed1PointShow", false)
    /**
     * Each red point has its own key; setting one does not touch the others.
     */
    var updateRed2PointShow by Preference2("updateRed2PointShow", false)
    var updateRed3PointShow by Preference2("updateRed3PointShow", false)

    //是否已经使用更新记录页面
    var updateRedHasUse by Preference2("updateRedHasUse", false)


    //记录上次api请求的版本号
    var lastApiUpdateVersion by Preference2("lastApiUpdateVersion", 0)
}
