/* Stand-in for Android_CN_OAID (com.github.gzuliyujiang.oaid, not served by any registry): behaves as a
 * device without an OAID service: the getter is called back later with an error. */
package com.github.gzuliyujiang.oaid;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class DeviceID {
    private DeviceID() {
    }

    public static void getOAID(Context context, IGetter getter) {
        new Handler(Looper.getMainLooper()).post(() ->
                getter.onOAIDGetError(new OAIDException("OAID service is not available on this device")));
    }
}
