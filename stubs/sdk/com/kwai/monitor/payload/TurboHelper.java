/* Stand-in for Kuaishou's Turbo channel reader (not served by any registry): the APK carries no Kwai
 * channel, so it reads "" and the app keeps its own channel code. */
package com.kwai.monitor.payload;

import android.content.Context;

public final class TurboHelper {
    private TurboHelper() {
    }

    public static String getChannel(Context context) {
        return "";
    }
}
