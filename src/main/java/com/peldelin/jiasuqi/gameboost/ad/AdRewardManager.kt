/*
 * Loads a rewarded video through the ad SDK, shows it as soon as it is cached, and reports load
 * time, price and outcome to analytics. loadAdWithCallback records the start time and the target
 * unit. loadAd then requests the ad using the slot from buildRewardAdslot. The cached callback
 * hides the free-time dialog, hands the ad to showRewardAd and clears the shared loading flag.
 * showRewardAd attaches the one interaction listener, whose reward callbacks fetch fresh heartbeat
 * data and apply it. startLoadingTime is shared by all callbacks, so a new load resets the elapsed
 * time reported for an ad that is still playing.
 */
package com.peldelin.jiasuqi.gameboost.ad

import android.app.Activity
import android.os.Bundle
import com.peldelin.jiasuqi.gameboost.ui.dialog.FreeTimeDialog
import com.peldelin.jiasuqi.gameboost.ui.screen.MainActivity
import com.peldelin.jiasuqi.gameboost.util.UserInfo
import com.peldelin.jiasuqi.gameboost.util.addBuriedPointEventV2
import com.peldelin.jiasuqi.gameboost.util.addSensorsEventV2
import com.peldelin.jiasuqi.gameboost.util.logD
import com.peldelin.jiasuqi.gameboost.util.toast
import com.peldelin.jiasuqi.gameboost.base.AkResult
import com.peldelin.jiasuqi.gameboost.viewmodel.UserRepository
import com.peldelin.jiasuqi.gameboost.viewmodel.refreshHeartbeatInfo
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * mActivity is only used to create the ad loader, while showRewardAd presents the video on
 * MainActivity.mainActivity.
 */
class AdRewardManager(private var mActivity: Activity) {
    /**
     * Wall-clock milliseconds set at each load, and every Ad_loadingTime is now minus this value.
     * For example, a load at 10000 and an onAdShow at 12500 report "2500".
     */
    var startLoadingTime = 0L
    var gMRewardAd: TTRewardVideoAd? = null
        private set
    private var mAdUnitId: String? = null
    private var mOrientation: Int = 0

    companion object {
        private const val TAG = "reward"
    }

    /**
     * accGame is written into FreeTimeDialog before the request starts, so it stays set even when
     * the load fails.
     */
    fun loadAdWithCallback(adUnitId: String = FreeTimeDialog.rewardAdId, accGame: Boolean = false) {
        startLoadingTime = System.currentTimeMillis()
        mAdUnitId = adUnitId
        FreeTimeDialog.accGame = accGame
        loadAd(adUnitId)
    }

    //加载广告
    private fun loadAd(adUnitId: String) {
        // A new loader is created for every load request and is bound to mActivity.
        val adNativeLoader: TTAdNative = TTAdSdk.getAdManager().createAdNative(mActivity)
        adNativeLoader.loadRewardVideoAd(buildRewardAdslot(adUnitId), object : TTAdNative.RewardVideoAdListener {
            // Clears the loading flag so the dialog is no longer marked as loading. Then it logs
            // AD_show with AdResult 2, the SDK code and message, and the elapsed time. The map is
            // turned into one string with toString.
            override fun onError(errorCode: Int, errorMsg: String) {
                logD("onRewardVideoLoadFail : $errorMsg")
                FreeTimeDialog.isloadingAd.value = false
                toast("视频加载失败！", true, true)
                addBuriedPointEventV2(
                    "AD_show",
                    mapOf(
                        "id" to adUnitId,
                        "AdResult" to "2",
                        "AdType" to "激励视频",
                        "error" to "$errorCode :$errorMsg",
                        "Ad_loadingTime" to (System.currentTimeMillis() - startLoadingTime).toString()
                    ).toString()
                )


            }

            // Nothing happens on load alone, because the ad is shown only once it is cached.
            override fun onRewardVideoAdLoad(ad: TTRewardVideoAd?) {
            }

            override fun onRewardVideoCached() {

            }

            // The dialog is hidden before the ad plays, and the loading flag is cleared only after
            // showRewardAd returns.
            override fun onRewardVideoCached(ad: TTRewardVideoAd?) {
                logD("onRewardVideoCached")
                FreeTimeDialog.showFreeTimeDialog.value = false
                showRewardAd(ad)
                FreeTimeDialog.isloadingAd.value = false

                // If any step in the chain is null, the reported price falls back to 0.
                val ecpm = ad?.mediationManager?.showEcpm?.ecpm?.toFloat() ?: 0
                addSensorsEventV2(
                    "APPAD_Detail", mapOf(
                        "AdType" to "激励视频",
                        "Ad_Platform" to "csj",
                        "AdId" to adUnitId,
                        "Ad_price" to ecpm
                    )
                )
            }

        })
    }
    /**
     * One listener instance is reused for every ad that this manager shows.
     */
    private val mGMRewardedAdListener: TTRewardVideoAd.RewardAdInteractionListener = object : TTRewardVideoAd.RewardAdInteractionListener {
        override fun onAdShow() {
            // A successful display is logged as AdResult 1, with the time since the latest load
            // call.
            addBuriedPointEventV2(
                "AD_show",
                mapOf(
                    "AdResult" to "1", "AdType" to "激励", "Ad_loadingTime" to (System.currentTimeMillis() - startLoadingTime).toString()
                ).toString()
            )
        }

        override fun onAdVideoBarClick() {

        }

        override fun onAdClose() {

        }

        override fun onVideoComplete() {
            logD("onVideoComplete")
        }

        // Playback failure is logged as AdResult 2 with the fixed error text "error".
        override fun onVideoError() {
            logD("onVideoError")
            toast("视频错误", true)
            addBuriedPointEventV2(
                "AD_show",
                mapOf(
                    "AdResult" to "2",
                    "AdType" to "激励",
                    "error" to "error",
                    "Ad_loadingTime" to (System.currentTimeMillis() - startLoadingTime).toString()
                ).toString()
            )
        }

        // Refreshes heartbeat data in a new MainScope coroutine, and only a Success result is
        // applied through refreshHeartbeatInfo. After the refresh attempt, it waits one second and
        // logs AD_callback, so that event is sent whether or not the refresh worked.
        override fun onRewardVerify(
            rewardVerify: Boolean,
            rewardAmount: Int,
            rewardName: String,
            errorCode: Int,
            errorMsg: String
        ) {
            logD("onRewardVerify")
            MainScope().launch {
                try {
                    val refreshResult = UserRepository().getHeartBeat()
                    refreshResult?.let { result ->
                        when (result) {
                            is AkResult.Success -> {
                                refreshHeartbeatInfo(result.data)
                            }

                            is AkResult.Error -> {
                                val errorMessage = result.exception.message
                            }
                        }
                    }
                } catch (e: Exception) {
                }
                delay(1000)
                addBuriedPointEventV2("AD_callback")
            }

        }

        // Runs the same heartbeat refresh without the delay or the AD_callback event. When the SDK
        // reports both reward callbacks, the heartbeat is fetched twice.
        override fun onRewardArrived(rewardVerify: Boolean, rewardType: Int, extraInfo: Bundle) {
            MainScope().launch {
                try {
                    val refreshResult = UserRepository().getHeartBeat()
                    refreshResult?.let { result ->
                        when (result) {
                            is AkResult.Success -> {
                                refreshHeartbeatInfo(result.data)
                            }

                            is AkResult.Error -> {
                                val errorMessage = result.exception.message
                            }
                        }
                    }
                } catch (e: Exception) {
                }
            }

        }

        override fun onSkippedVideo() {
            logD("onSkippedVideo")

        }
    }

    /**
     * The slot fixes orientation 1, muted playback, the reward name and an amount of 1. It also
     * passes UserInfo.userId as the gromoreExtra object.
     */
    fun buildRewardAdslot(id: String): AdSlot {
        // 配置广告参数
        return AdSlot.Builder()
            //广告位id
            .setCodeId(id)
            //设置广告图片方向
            .setOrientation(1)
            .setMediationAdSlot(
                MediationAdSlot.Builder()
                    .setMuted(true).setRewardName("加速").setRewardAmount(1)
                    .setExtraObject("gromoreExtra", UserInfo.userId)
                    .build()
            )
            .build()
    }

    /**
     * A null ad is ignored without any message, while an ad that is not ready only shows the
     * failure toast.
     */
    internal fun showRewardAd(ad: TTRewardVideoAd?) {
        if (ad != null) {
            if (ad.mediationManager.isReady) {
                // The listener is attached before showing, so that onAdShow and the reward
                // callbacks are received.
                ad.setRewardAdInteractionListener(mGMRewardedAdListener)
                ad.showRewardVideoAd(MainActivity.mainActivity)
            } else {
                toast("视频加载失败！", true, true)
            }
        }
    }
}
