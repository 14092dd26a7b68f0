/* Stand-in for the Pangle (CSJ) / GroMore ads SDK (not served by any registry): init and start succeed,
 * every splash or reward load reports "no ad filled" to the listener, so the app goes on without an ad. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class TTAdSdk {
    /** Pangle's error code for a request that got no ad. */
    static final int NO_AD_CODE = 20001;
    static final String NO_AD_MSG = "no ad filled";

    private static final TTAdManager MANAGER = context -> new TTAdNative() {
        @Override
        public void loadSplashAd(AdSlot adSlot, CSJSplashAdListener listener, int timeout) {
            post(() -> listener.onSplashLoadFail(new CSJAdError(NO_AD_MSG)));
        }

        @Override
        public void loadRewardVideoAd(AdSlot adSlot, RewardVideoAdListener listener) {
            post(() -> listener.onError(NO_AD_CODE, NO_AD_MSG));
        }
    };

    private TTAdSdk() {
    }

    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    public static void init(Context context, TTAdConfig config) {
    }

    public static void start(Callback callback) {
        if (callback != null) post(callback::success);
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
