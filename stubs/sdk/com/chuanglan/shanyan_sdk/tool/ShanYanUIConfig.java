/* Stand-in for the Chuanglan (Shanyan) one-key login SDK (not served by any registry): plain; one-key
 * login is never available here, so the app keeps to its own SMS "login" route. */
package com.chuanglan.shanyan_sdk.tool;

/** The look of the authorisation page; this stand-in shows none. */
public class ShanYanUIConfig {
    private ShanYanUIConfig() {
    }

    public static class Builder {
        public ShanYanUIConfig build() {
            return new ShanYanUIConfig();
        }
    }
}
