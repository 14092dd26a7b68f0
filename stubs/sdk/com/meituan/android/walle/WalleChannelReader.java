/* Stand-in for Meituan's Walle channel reader (not served by any registry): this build's APK carries no
 * Walle channel block, so there is no channel and the app's default channel applies. */
package com.meituan.android.walle;

import android.content.Context;

public final class WalleChannelReader {
    private WalleChannelReader() {
    }

    /** The channel written into the APK, or null when there is none. */
    public static String getChannel(Context context) {
        return null;
    }
}
