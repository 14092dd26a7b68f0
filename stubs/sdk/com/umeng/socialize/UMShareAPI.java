/* Stand-in for the Umeng share SDK (com.umeng.socialize, not served by any registry): a share goes to
 * Android's own share sheet (ACTION_SEND chooser) instead of the platform SDKs. */
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public final class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    private UMShareAPI() {
    }

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    /** The share sheet returns no result to the activity, so there is nothing to hand on. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
