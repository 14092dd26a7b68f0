/*
 * Holds app startup settings as one value: the first seven fields must be supplied when it is
 * built and stay fixed, while the rest have defaults and are var, so callers can change them
 * afterwards.
 */
package com.peldelin.jiasuqi.gameboost.mode

/**
 * As a data class, equals, hashCode and copy use every constructor field, mutable ones included,
 * so changing a var also changes equality.
 */
data class AppStartConfig(
    val packageList: String,//加速包名列表
    val pushEnableShowInterval: Int,//推送激活弹窗间隔时间
    val startGameImmediately: Boolean,//是否立即开启游戏
    val showFeedbackDialog: Boolean,//是否显示反馈弹窗
    val showFeedbackTab: Boolean,//是否显示反馈tab
    val showWxPay: Boolean,//是否显示微信支付
    val isOpenIncentiveAd: Boolean,//激励视频开关
    var isOpenIncentiveDialogAd: Boolean = false,//弹窗激励视频开关
    var openAuth: Boolean = false,
    var uploadIp: Boolean = false,
    var goStore: Boolean = false,
    var adShowTimes: Int = 3,
    var showEdgTab: Boolean = false,
    var isNewOpenConfig: Boolean = false,
    var needBeIsolatedBoosterMinTime: Int = 60,
    var needBeIsolatedBoosterTime: Int = 300,
    var isolationNodeTime: Int = 10,

    var realNameShowDay: Int = 0,
    var rewardAdId: String = "951715761",
    var showRewardAd: Boolean = false,
    var isNeedRealName: Boolean = false,
    var isNationalRealName: Boolean = false,
    var isForeignRealName: Boolean = true,

    var isChargeNeedRealName: Boolean = true,
    var showUpdateTime: Boolean = true,
    var speedNumRealName:Int = 0,
    var newerFreeTime:Int = 0,
) {
    /**
     * Pairs a game id with a package name; as a nested class it holds no reference to the outer
     * config.
     */
    data class Package(
        val gameId: String,
        val packageName: String
    )
}
