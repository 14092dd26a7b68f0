/* Stand-in for the Sobot customer-service SDK (com.sobot.*, not served by any registry): only what the
 * project's own com/sobot/chat files and CustomerServiceHelper call; no Sobot service is reached. */
package com.sobot.chat.widget.image;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;

import coil.Coil;
import coil.request.ImageRequest;

/** An image of a message, loaded from a local file or from its address. */
public class SobotProgressImageView extends ImageView {
    public SobotProgressImageView(Context context) {
        super(context);
    }

    public SobotProgressImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Whether a progress bar shows while loading; the stand-in has none. */
    public void isShowProgressBar(boolean show) {
    }

    public void setMinWidth(int minWidth) {
        setMinimumWidth(minWidth);
    }

    public void setMinHeight(int minHeight) {
        setMinimumHeight(minHeight);
    }

    public void setImageWidthAndHeight(int width, int height) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp == null) {
            setLayoutParams(new ViewGroup.LayoutParams(width, height));
        } else {
            lp.width = width;
            lp.height = height;
            setLayoutParams(lp);
        }
    }

    /** Shows the local file when it exists, else the image at the remote address. */
    public void setImageUrlWithFallback(String local, String remote) {
        Object data = local != null && !local.isEmpty() && new File(local).exists() ? new File(local) : remote;
        if (data == null) return;
        Coil.imageLoader(getContext()).enqueue(new ImageRequest.Builder(getContext()).data(data).target(this).build());
    }
}
