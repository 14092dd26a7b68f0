/* Stand-in for the Chuanglan (Shanyan) one-key login SDK (not served by any registry): plain; one-key
 * login is never available here, so the app keeps to its own SMS "login" route. */
package com.chuanglan.shanyan_sdk.listener;

public interface OpenLoginAuthListener {
    void getOpenLoginAuthStatus(int code, String result);
}
