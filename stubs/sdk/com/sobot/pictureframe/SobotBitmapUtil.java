/* Stand-in for the Sobot customer-service SDK (com.sobot.*, not served by any registry): only what the
 * project's own com/sobot/chat files and CustomerServiceHelper call; no Sobot service is reached. */
package com.sobot.pictureframe;

import android.content.Context;
import android.widget.ImageView;

public final class SobotBitmapUtil {
    private SobotBitmapUtil() {
    }

    public static void display(Context context, int resId, ImageView imageView) {
        imageView.setImageResource(resId);
    }
}
