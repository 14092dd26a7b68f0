/* Stand-in for the Sobot customer-service SDK (com.sobot.*, not served by any registry): only what the
 * project's own com/sobot/chat files and CustomerServiceHelper call; no Sobot service is reached. */
package com.sobot.chat.viewHolder;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/** Opens a message's image in the app that views images. */
public class ImageClickLisenter implements View.OnClickListener {
    private final Context context;
    private final String imageUrl;

    public ImageClickLisenter(Context context, String imageUrl, boolean isRight) {
        this.context = context;
        this.imageUrl = imageUrl;
    }

    @Override
    public void onClick(View v) {
        if (imageUrl == null || imageUrl.isEmpty()) return;
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(imageUrl)));
        } catch (ActivityNotFoundException ignored) {
        }
    }
}
