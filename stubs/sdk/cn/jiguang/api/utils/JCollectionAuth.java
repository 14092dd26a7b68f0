/* Stand-in for Jiguang's JCollectionAuth (JCore, not served by any registry): plain; nothing is collected. */
package cn.jiguang.api.utils;

import android.content.Context;

public final class JCollectionAuth {
    private JCollectionAuth() {
    }

    public static void setAuth(Context context, boolean auth) {
    }
}
