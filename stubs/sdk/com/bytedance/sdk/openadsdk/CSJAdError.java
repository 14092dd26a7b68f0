/* Stand-in for the Pangle (CSJ) / GroMore ads SDK (not served by any registry): init and start succeed,
 * every splash or reward load reports "no ad filled" to the listener, so the app goes on without an ad. */
package com.bytedance.sdk.openadsdk;

public class CSJAdError {
    private final String msg;

    public CSJAdError(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
