/* Stand-in for the Sobot customer-service SDK (com.sobot.*, not served by any registry): only what the
 * project's own com/sobot/chat files and CustomerServiceHelper call; no Sobot service is reached. */
package com.sobot.chat.viewHolder.base;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.sobot.chat.api.model.ZhiChiMessageBase;

/** The base of the chat list's message views. */
public abstract class MsgHolderBase {
    protected Context mContext;
    protected ZhiChiMessageBase message;
    /** The widest a message bubble may be, in pixels. */
    protected int msgMaxWidth;
    protected View msgProgressBar;
    protected SobotMsgCallBack msgCallBack;

    public MsgHolderBase(Context context, View convertView) {
        mContext = context;
        msgMaxWidth = context.getResources().getDisplayMetrics().widthPixels * 7 / 10;
        // Looked up by name, as the SDK looks up its views.
        msgProgressBar = convertView.findViewById(context.getResources()
                .getIdentifier("sobot_msgProgressBar", "id", context.getPackageName()));
    }

    public abstract void bindData(Context context, ZhiChiMessageBase message);

    public void setMsgCallBack(SobotMsgCallBack msgCallBack) {
        this.msgCallBack = msgCallBack;
    }

    public int getMessageBubbleMaxWidth() {
        return msgMaxWidth;
    }

    /** Shows whether the agent has read the message; the stand-in has no read receipts. */
    public void refreshReadStatus() {
    }

    public int getLinkTextColor() {
        return Color.parseColor("#0DAEAF");
    }

    /** What a message view asks of the chat page. */
    public interface SobotMsgCallBack {
        void resendDraftMessage(ZhiChiMessageBase message);
    }
}
