/* Stand-in for the Sobot customer-service SDK (com.sobot.*, not served by any registry): only what the
 * project's own com/sobot/chat files and CustomerServiceHelper call; no Sobot service is reached. */
package com.sobot.chat.viewHolder.base;

import android.content.Context;
import android.view.View;

import com.sobot.chat.api.model.ZhiChiMessageBase;
import com.sobot.chat.utils.ThemeUtils;

/**
 * The base of the chat list's message views. The SDK's chat page, which sizes the bubbles, lays out the
 * progress view and hands in the callback, is not here: these fields keep their defaults.
 */
public abstract class MsgHolderBase {
    protected Context mContext;
    protected ZhiChiMessageBase message;
    protected int msgMaxWidth;
    protected View msgProgressBar;
    protected SobotMsgCallBack msgCallBack;

    public MsgHolderBase(Context context, View convertView) {
        mContext = context;
    }

    public abstract void bindData(Context context, ZhiChiMessageBase message);

    public int getMessageBubbleMaxWidth() {
        return msgMaxWidth;
    }

    /** Shows whether the agent has read the message; the stand-in has no read receipts. */
    public void refreshReadStatus() {
    }

    /** Links in the bubble's own text colour. */
    public int getLinkTextColor() {
        return ThemeUtils.getThemeTextAndIconColor(mContext);
    }

    /** What a message view asks of the chat page. */
    public interface SobotMsgCallBack {
        void resendDraftMessage(ZhiChiMessageBase message);
    }
}
