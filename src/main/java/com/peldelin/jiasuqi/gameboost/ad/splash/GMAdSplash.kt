/*
 * Loads one splash ad through the ad SDK, shows it in the given container once it renders, and
 * reports the outcome in two ways: a deferred that getSplashAd awaits, and the enterApp callback.
 * loadSplashAd starts everything and records the start time used by the load-time metrics. A
 * render success shows the ad and then completes the deferred with it, while either failure
 * completes it with null and calls enterApp at once. After a shown ad closes, enterApp runs from
 * its close callback. destroyAd cancels the deferred, so a render success that arrives later
 * neither shows nor completes anything.
 */
package com.peldelin.jiasuqi.gameboost.ad.splash

import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import com.peldelin.jiasuqi.gameboost.ui.screen.mAdUnitId
import com.peldelin.jiasuqi.gameboost.ui.screen.showLoadingText
import com.peldelin.jiasuqi.gameboost.util.addBuriedPointEventV2
import com.peldelin.jiasuqi.gameboost.util.addSensorsEventV2
import com.peldelin.jiasuqi.gameboost.util.logD
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.CSJAdError
import com.bytedance.sdk.openadsdk.CSJSplashAd
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import kotlinx.coroutines.CompletableDeferred

class GMAdSplash constructor(
    private val activity: FragmentActivity,
    val mSplashContainer: FrameLayout,
    val enterApp: (() -> Unit)
) {
    /**
     * Set to true only on render success and never reset in this class.
     */
    var hasLoadGMADAd = false
    /**
     * Set by loadSplashAd; both the show event and the render-fail event report the current time
     * minus this value in milliseconds.
     */
    var startLoadingTime = 0L

    /**
     * Completed with the ad once it renders, or with null when loading or rendering fails.
     */
    private val splashAd = CompletableDeferred<CSJSplashAd?>()

    /**
     * Waits until loading ends: the rendered ad, which showSplashAd has already put in the
     * container, or null when loading or rendering failed.
     */
    suspend fun getSplashAd(): CSJSplashAd? = splashAd.await()

    /**
     * Gives up on the ad: a later load result is dropped and the container is emptied.
     */
    fun destroyAd() {
        // Must happen before the render callback checks isCancelled for the ad to be dropped; a
        // failure arriving later still calls enterApp.
        splashAd.cancel()
        mSplashContainer.removeAllViews()
    }
    /**
     * The requested image size is the container's current pixel size, so an unlaid-out container
     * asks for 0 by 0.
     */
    private fun buildSplashAdslot(id:String?, container: FrameLayout): AdSlot {
        return AdSlot.Builder()
            .setCodeId(id)
            .setImageAcceptedSize(container.width, container.height)
            .build()
    }

    /**
     * The trailing 3500 is passed to the SDK as its timeout argument.
     */
    fun loadSplashAd() {
        startLoadingTime = System.currentTimeMillis()
        TTAdSdk.getAdManager().apply {
            createAdNative(activity).loadSplashAd(buildSplashAdslot(mAdUnitId,mSplashContainer),
                object : TTAdNative.CSJSplashAdListener {
                    override fun onSplashRenderSuccess(csjSplashAd: CSJSplashAd?) {
                        // Showing comes before completing, so a caller of getSplashAd gets an ad
                        // already placed in the container.
                        if (splashAd.isCancelled) return
                        hasLoadGMADAd = true
                        showSplashAd(csjSplashAd)
                        splashAd.complete(csjSplashAd)
                    }

                    override fun onSplashRenderFail(csjSplashAd: CSJSplashAd?, error: CSJAdError?) {
                        logD("onSplashRenderFail : ${error?.msg}")
                        // The map is sent as its toString text, for example {AdResult=2, AdType=…,
                        // error=…, Ad_loadingTime=1200}; AdResult 2 marks this failure, while the
                        // show event uses 1.
                        addBuriedPointEventV2(
                            "AD_show",
                            mapOf(
                                "AdResult" to "2",
                                "AdType" to "开屏",
                                "error" to "${error?.msg}",
                                "Ad_loadingTime" to "${System.currentTimeMillis() - startLoadingTime}"
                            ).toString()
                        )
                        // Both failure paths complete with null and then call enterApp, so the app
                        // goes on without an ad; the load-fail path records no event.
                        splashAd.complete(null)
                        enterApp.invoke()
                    }

                    // Nothing happens here; showing waits for onSplashRenderSuccess.
                    override fun onSplashLoadSuccess(csjSplashAd: CSJSplashAd?) {

                    }

                    override fun onSplashLoadFail(error: CSJAdError?) {
                        logD("onSplashRenderFail : ${error?.msg}")
                        splashAd.complete(null)
                        enterApp.invoke()
                    }

                }, 3500
            )
        }
    }

    private fun showSplashAd(ad: CSJSplashAd?) {
        ad?.apply {
            setSplashAdListener(
                object : CSJSplashAd.SplashAdListener {
                    override fun onSplashAdShow(csjSplashAd: CSJSplashAd?) {
                        addBuriedPointEventV2(
                            "AD_show",
                            mapOf(
                                "AdResult" to "1",
                                "AdType" to "开屏",
                                "Ad_loadingTime" to "${System.currentTimeMillis() - startLoadingTime}"
                            ).toString()
                        )
                        // Each step is wrapped on its own, so a throwing layout dispatch or
                        // analytics call cannot stop the other step or the loading text from being
                        // hidden.
                        kotlin.runCatching {
                            mSplashContainer.viewTreeObserver.dispatchOnGlobalLayout()
                        }
                        kotlin.runCatching {
                            addSensorsEventV2(
                                "APPAD_Detail",
                                mapOf(
                                    "AdType" to "开屏",
                                    "Ad_Platform" to "csj",
                                    "AdId" to mAdUnitId.toString(),
                                    "Ad_price" to (csjSplashAd?.mediationManager?.showEcpm?.ecpm?.toFloat()
                                        ?: 0),
                                )
                            )
                        }
                        showLoadingText.value = false
                    }

                    // Any close type sends the user into the app.
                    override fun onSplashAdClose(csjSplashAd: CSJSplashAd?, closeType: Int) {
                        enterApp.invoke()
                    }

                    override fun onSplashAdClick(csjSplashAd: CSJSplashAd?) {
                    }

                }
            )
            // The ad puts its own view into the container.
            showSplashView(mSplashContainer)
        }
    }

}
