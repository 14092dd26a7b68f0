/* Stand-in for the Chuanglan (Shanyan) one-key login SDK (not served by any registry): plain; one-key
 * login is never available here, so the app keeps to its own SMS "login" route. */
package com.chuanglan.shanyan_sdk;

import android.os.Handler;
import android.os.Looper;

import com.chuanglan.shanyan_sdk.listener.ActionListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

public final class OneKeyLoginManager {
    /** Shanyan's code for a failed authorisation page request. */
    private static final int OPEN_AUTH_FAILED = 1023;
    private static final OneKeyLoginManager INSTANCE = new OneKeyLoginManager();

    private OneKeyLoginManager() {
    }

    public static OneKeyLoginManager getInstance() {
        return INSTANCE;
    }

    public void setAuthThemeConfig(ShanYanUIConfig portraitConfig, ShanYanUIConfig landscapeConfig) {
    }

    public void setActionListener(ActionListener listener) {
    }

    public void setLoadingVisibility(boolean visible) {
    }

    public void setCheckBoxValue(boolean checked) {
    }

    public void finishAuthActivity() {
    }

    /** No authorisation page can open: reports the failure; the login listener is never called. */
    public void openLoginAuth(boolean isFinish, OpenLoginAuthListener openLoginAuthListener,
                              OneKeyLoginListener oneKeyLoginListener) {
        if (openLoginAuthListener != null) {
            new Handler(Looper.getMainLooper()).post(() -> openLoginAuthListener.getOpenLoginAuthStatus(
                    OPEN_AUTH_FAILED, "{\"innerCode\":0,\"innerDesc\":\"one-key login not available\"}"));
        }
    }
}
