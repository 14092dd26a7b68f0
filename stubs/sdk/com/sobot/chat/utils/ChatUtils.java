/* Stand-in for the Sobot customer-service SDK (com.sobot.*, not served by any registry): only what the
 * project's own com/sobot/chat files and CustomerServiceHelper call; no Sobot service is reached. */
package com.sobot.chat.utils;

import android.content.Context;
import android.view.View;

import java.util.Locale;

public final class ChatUtils {
    private ChatUtils() {
    }

    /** The kind of a file by its name's extension: 0 doc, 1 ppt, 2 xls, 3 pdf, 4 audio, 5 video, 6 archive, 7 text, 8 other. */
    public static int getFileType(String fileName) {
        int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
        String ext = dot < 0 ? "" : fileName.substring(dot + 1).toLowerCase(Locale.ROOT);
        switch (ext) {
            case "doc": case "docx": return 0;
            case "ppt": case "pptx": return 1;
            case "xls": case "xlsx": return 2;
            case "pdf": return 3;
            case "mp3": case "wav": case "amr": return 4;
            case "mp4": case "mov": case "3gp": return 5;
            case "zip": case "rar": case "7z": return 6;
            case "txt": return 7;
            default: return 8;
        }
    }

    /** The icon of a kind of file; the stand-in has no file icons, so none (0). */
    public static int getFileIcon(Context context, int fileType) {
        return 0;
    }

    public static boolean isRtl(Context context) {
        return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }
}
