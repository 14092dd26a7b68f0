/* Stand-in for the Umeng share SDK (com.umeng.socialize, not served by any registry): a share goes to
 * Android's own share sheet (ACTION_SEND chooser) instead of the platform SDKs. */
package com.umeng.socialize.media;

import android.content.Context;

/** A thumbnail from a drawable resource; the share sheet shares text only, so it is not used. */
public class UMImage {
    public UMImage(Context context, int resId) {
    }
}
