/* Stand-in for the Sobot customer-service SDK (com.sobot.*, not served by any registry): only what the
 * project's own com/sobot/chat files and CustomerServiceHelper call; no Sobot service is reached. */
package com.sobot.chat.viewHolder;

import android.content.Context;

import com.sobot.chat.widget.image.SobotProgressImageView;

/** The image message view's sizing. */
public final class ImageMessageHolder {
    private ImageMessageHolder() {
    }

    /** A single image is at most the bubble's width and as high as it is wide. */
    public static void applySingleImageSize(Context context, SobotProgressImageView image, int msgMaxWidth) {
        image.setAdjustViewBounds(true);
        image.setMaxWidth(msgMaxWidth);
        image.setMaxHeight(msgMaxWidth);
    }
}
