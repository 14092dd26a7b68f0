/* Stand-in for the Sobot customer-service SDK (com.sobot.*, not served by any registry): only what the
 * project's own com/sobot/chat files and CustomerServiceHelper call; no Sobot service is reached. */
package com.sobot.chat.utils;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

/** Shows a message's HTML text. */
public final class HtmlTools {
    private static HtmlTools instance;

    private HtmlTools() {
    }

    public static synchronized HtmlTools getInstance(Context context) {
        if (instance == null) instance = new HtmlTools();
        return instance;
    }

    public void setRichText(TextView textView, String html, int linkColor) {
        textView.setText(Html.fromHtml(html == null ? "" : html, Html.FROM_HTML_MODE_LEGACY));
        textView.setLinkTextColor(linkColor);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
