/* Stand-in for the Sobot customer-service SDK (com.sobot.*, not served by any registry): only what the
 * project's own com/sobot/chat files and CustomerServiceHelper call; no Sobot service is reached. */
package com.sobot.chat.utils;

import android.content.Context;
import android.graphics.Color;

public final class ThemeUtils {
    private ThemeUtils() {
    }

    /** The colour of text and icons on the theme-coloured (visitor) bubble. */
    public static int getThemeTextAndIconColor(Context context) {
        return Color.WHITE;
    }
}
