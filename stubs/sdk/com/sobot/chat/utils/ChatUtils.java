/* Stand-in for the Sobot customer-service SDK (com.sobot.*, not served by any registry): only what the
 * project's own com/sobot/chat files and CustomerServiceHelper call; no Sobot service is reached. */
package com.sobot.chat.utils;

import android.content.Context;
import android.view.View;

public final class ChatUtils {
    private ChatUtils() {
    }

    /** The kind of a file; it only picks a file icon, and the stand-in has none, so every file is one kind (0). */
    public static int getFileType(String fileName) {
        return 0;
    }

    /** The icon of a kind of file; the stand-in has no file icons, so none (0). */
    public static int getFileIcon(Context context, int fileType) {
        return 0;
    }

    public static boolean isRtl(Context context) {
        return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }
}
