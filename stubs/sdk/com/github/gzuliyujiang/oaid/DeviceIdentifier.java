/* Stand-in for Android_CN_OAID (com.github.gzuliyujiang.oaid, not served by any registry): behaves as a
 * device without an OAID service: the getter is called back later with an error. */
package com.github.gzuliyujiang.oaid;

import android.app.Application;

public final class DeviceIdentifier {
    private DeviceIdentifier() {
    }

    /** Registers for the OAID read ahead of time; without the service there is nothing to read. */
    public static void register(Application application) {
    }
}
