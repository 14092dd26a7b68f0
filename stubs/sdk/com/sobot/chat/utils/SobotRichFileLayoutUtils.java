/* Stand-in for the Sobot customer-service SDK (com.sobot.*, not served by any registry): only what the
 * project's own com/sobot/chat files and CustomerServiceHelper call; no Sobot service is reached. */
package com.sobot.chat.utils;

import android.widget.TextView;

import java.util.Locale;

/** The file card's second line and width. */
public final class SobotRichFileLayoutUtils {
    private SobotRichFileLayoutUtils() {
    }

    /** "PDF · 1.2MB": the file's extension in capitals and its size, each left out when unknown. */
    public static String formatFileMeta(String name, String size) {
        int dot = name == null ? -1 : name.lastIndexOf('.');
        String ext = dot < 0 || dot == name.length() - 1 ? "" : name.substring(dot + 1).toUpperCase(Locale.ROOT);
        boolean hasSize = size != null && !size.isEmpty();
        if (ext.isEmpty()) return hasSize ? size : "";
        return hasSize ? ext + " · " + size : ext;
    }

    /**
     * The card's width: the fixed part plus the wider of the two texts, at most maxWidth.
     */
    public static int calculateWidth(TextView nameText, TextView sizeText, int maxWidth, int fixedWidth) {
        float name = nameText.getPaint().measureText(String.valueOf(nameText.getText()));
        float size = sizeText.getPaint().measureText(String.valueOf(sizeText.getText()));
        int wanted = fixedWidth + (int) Math.ceil(Math.max(name, size));
        return Math.max(0, Math.min(maxWidth, wanted));
    }
}
