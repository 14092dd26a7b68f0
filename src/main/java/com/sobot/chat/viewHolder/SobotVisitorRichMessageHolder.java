/*
 * Renders a message the visitor sent that mixes text and attachments. Blocks of type 0 are joined
 * into one rich-text view, and blocks of type 1, 3 and 4 become attachment views added to a
 * right-aligned line layout in list order. bindData first counts the attachments and the non-empty
 * text. It then picks, for each attachment, either a compact tile or a full layout borrowed from
 * the single-message item layouts. Previews use a local path from the message's send snapshot and
 * fall back to the remote URL. Afterwards the failure row, retry button, progress bar and read
 * status are set, and the status container is moved once layout is done.
 */
package com.sobot.chat.viewHolder;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sobot.chat.R;
import com.sobot.chat.activity.SobotFileDetailActivity;
import com.sobot.chat.activity.SobotVideoActivity;
import com.sobot.chat.api.model.ChatMessageRichListModel;
import com.sobot.chat.api.model.SobotCacheFile;
import com.sobot.chat.api.model.SobotRichHistoryCompat;
import com.sobot.chat.api.model.SobotRichSendSnapshot;
import com.sobot.chat.api.model.ZhiChiMessageBase;
import com.sobot.chat.utils.ChatUtils;
import com.sobot.chat.utils.HtmlTools;
import com.sobot.chat.utils.SobotRichFileLayoutUtils;
import com.sobot.chat.utils.ThemeUtils;
import com.sobot.chat.viewHolder.base.MsgHolderBase;
import com.sobot.chat.widget.SobotMaxSizeLinearLayout;
import com.sobot.chat.widget.SobotRightAlignLineLayout;
import com.sobot.chat.widget.image.SobotProgressImageView;
import com.sobot.pictureframe.SobotBitmapUtil;

import java.util.List;

public class SobotVisitorRichMessageHolder extends MsgHolderBase {
    /**
     * Holds every attachment view for the current message; its last-line width positions the
     * status container when no text is shown.
     */
    private final SobotRightAlignLineLayout mAttachments;
    private final TextView mText;
    private final TextView mRetry;
    /**
     * Outer group capped at the bubble width; its horizontal padding is subtracted from every
     * width limit computed for attachments.
     */
    private final SobotMaxSizeLinearLayout mGroup;
    /**
     * May be null, so updateStatusPosition checks it before moving anything.
     */
    private final View mStatusContainer;

    public SobotVisitorRichMessageHolder(Context context, View itemView) {
        super(context, itemView);
        mAttachments = itemView.findViewById(R.id.sobot_ll_rich_attachments);
        mText = itemView.findViewById(R.id.sobot_msg_content_ll);
        mRetry = itemView.findViewById(R.id.sobot_tv_rich_retry);
        mGroup = itemView.findViewById(R.id.sobot_ll_rich_group);
        mStatusContainer = itemView.findViewById(R.id.sobot_frame_layout);
    }

    /**
     * Builds the SobotCacheFile passed to the file-detail and video screens, then either hands off
     * to bindSingleAttachment (not compact) or inflates a compact tile and appends it to
     * mAttachments.
     */
    private void bindAttachment(ChatMessageRichListModel att, boolean compact) {
        LayoutInflater inflater = LayoutInflater.from(mContext);

        final SobotCacheFile fileMessage = new SobotCacheFile();
        fileMessage.setUrl(att.getMsg());
        fileMessage.setFileName(att.getName());
        fileMessage.setFileSize(att.getFileSize() == null ? "" : att.getFileSize());
        fileMessage.setFileType(ChatUtils.getFileType(att.getName() == null ? "" : att.getName()));
        fileMessage.setSnapshot(att.getVideoImgUrl());
        // The msgId joins the message id (msgId, else id) with the attachment URL, nulls becoming
        // empty, so "m1" plus "a.png" gives "m1a.png", distinct for each attachment URL within one
        // message.
        String baseId = TextUtils.isEmpty(message.getMsgId()) ? message.getId() : message.getMsgId();
        fileMessage.setMsgId((baseId == null ? "" : baseId) + (att.getMsg() == null ? "" : att.getMsg()));

        if (!compact) {
            bindSingleAttachment(att, fileMessage);
            return;
        }

        View view;
        if (att.getType() == 4) {
            view = inflater.inflate(R.layout.sobot_item_rich_file, mAttachments, false);
            TextView fileNameText = view.findViewById(R.id.sobot_file_name);
            fileNameText.setText(att.getName());
            TextView fileSizeText = view.findViewById(R.id.sobot_file_size);
            fileSizeText.setText(SobotRichFileLayoutUtils.formatFileMeta(
                    att.getName(), fileMessage.getFileSize()));
            // Width the file tile needs besides its text: both horizontal paddings, the icon width
            // and the name's start margin, e.g. 12 + 12 + 40 + 8 = 72 px.
            int fixedContentW = view.getPaddingStart() + view.getPaddingEnd() +
                    view.findViewById(R.id.sobot_file_icon).getLayoutParams().width +
                    ((ViewGroup.MarginLayoutParams) fileNameText.getLayoutParams()).getMarginStart();
            // The limit passed is the bubble max width minus the group's horizontal padding; the
            // returned value becomes the tile width.
            int availableW = SobotRichFileLayoutUtils.calculateWidth(
                    fileNameText, fileSizeText,
                    getMessageBubbleMaxWidth() - mGroup.getPaddingStart() - mGroup.getPaddingEnd(),
                    fixedContentW);
            view.getLayoutParams().width = availableW;
            // Text gets the remainder, clamped at 0, e.g. availableW 200 and fixed 72 leave 128 px
            // for both name and size.
            int textW = Math.max(0, availableW - fixedContentW);
            fileNameText.setMaxWidth(textW);
            fileSizeText.setMaxWidth(textW);
            SobotBitmapUtil.display(mContext, ChatUtils.getFileIcon(mContext, fileMessage.getFileType()),
                    (ImageView) view.findViewById(R.id.sobot_file_icon));
            view.setOnClickListener(v -> {
                Intent intent = new Intent(mContext, SobotFileDetailActivity.class);
                intent.putExtra("sobot_intent_data_selected_file", fileMessage);
                mContext.startActivity(intent);
            });
        } else {
            view = inflater.inflate(R.layout.sobot_item_rich_media, mAttachments, false);
            SobotProgressImageView image = view.findViewById(R.id.sobot_iv_rich_media);
            image.isShowProgressBar(false);
            int imageSize = mContext.getResources().getDimensionPixelSize(
                    compact ? R.dimen.sobot_rich_compact_media_size : R.dimen.sobot_rich_single_media_size);
            // Width is the smaller of the dimension size and msgMaxWidth minus group padding, e.g.
            // min(120, 300 - 24) = 120.
            image.setMaxWidth(Math.min(imageSize,
                    msgMaxWidth - mGroup.getPaddingStart() - mGroup.getPaddingEnd()));
            image.setMaxHeight(imageSize);
            // Compact tiles are forced to an imageSize square, which CENTER_CROP then fills.
            if (compact) {
                image.setMinWidth(imageSize);
                image.setMinHeight(imageSize);
                image.setImageWidthAndHeight(imageSize, imageSize);
            }
            image.setScaleType(compact ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_END);
            String localPreview = "";
            // Finds the snapshot attachment whose mUrl matches this attachment's URL to use its
            // local preview; without a match localPreview stays empty and only the fallback URL is
            // given.
            if (message.getRichSendSnapshot() != null) {
                for (SobotRichSendSnapshot.Attachment snapshot : message.getRichSendSnapshot().getAttachments()) {
                    if (snapshot.mUrl.equals(att.getMsg())) {
                        localPreview = snapshot.mLocalPreview;
                        break;
                    }
                }
            }
            // For type 3 the fallback is the video cover URL; for other types it is the attachment
            // URL itself.
            image.setImageUrlWithFallback(localPreview,
                    att.getType() == 3 ? att.getVideoImgUrl() : att.getMsg());
            view.findViewById(R.id.sobot_iv_rich_play).setVisibility(
                    att.getType() == 3 ? View.VISIBLE : View.GONE);
            // Type 3 opens the video screen with fileMessage, and other types open the image
            // viewer on the URL. Both the tile and the image get the same listener, so a tap on
            // either one responds.
            View.OnClickListener listener = att.getType() == 3 ? v ->
                    mContext.startActivity(SobotVideoActivity.newIntent(mContext, fileMessage)) :
                    new ImageClickLisenter(mContext, att.getMsg(), true);
            view.setOnClickListener(listener);
            image.setOnClickListener(listener);
        }

        SobotRightAlignLineLayout.setChildType(view, 0);
        mAttachments.addView(view);
    }

    /**
     * Inflates the single-message layout for a file, video or image, takes the inner view that
     * carries the content as target, and moves only that view into mAttachments.
     */
    private void bindSingleAttachment(ChatMessageRichListModel att, SobotCacheFile fileMessage) {
        boolean isVideo = att.getType() == 3;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        int layout = att.getType() == 4 ? R.layout.sobot_chat_msg_item_file_r :
                isVideo ? R.layout.sobot_chat_msg_item_video_r : R.layout.sobot_chat_msg_item_imgt_r;
        View view = inflater.inflate(layout, mAttachments, false);
        View target;
        if (att.getType() == 4) {
            // The file card is capped at the bubble width, its elevation and translation are
            // zeroed, and its background is swapped for the rich card drawable.
            SobotMaxSizeLinearLayout card = view.findViewById(R.id.sobot_msg_content_ll);
            target = card;
            card.setMaxWidth(getMessageBubbleMaxWidth());
            card.setElevation(0f);
            card.setTranslationY(0f);
            target.setBackgroundResource(R.drawable.sobot_rich_card);
            ((TextView) target.findViewById(R.id.sobot_file_name)).setText(
                    att.getName() != null ? att.getName().replace("\r\n\t", "") : "");
            ((TextView) target.findViewById(R.id.sobot_file_size)).setText(
                    SobotRichFileLayoutUtils.formatFileMeta(att.getName(), fileMessage.getFileSize()));
            SobotBitmapUtil.display(mContext, ChatUtils.getFileIcon(mContext, fileMessage.getFileType()),
                    (ImageView) target.findViewById(R.id.sobot_file_icon));
            target.setOnClickListener(v -> {
                Intent intent = new Intent(mContext, SobotFileDetailActivity.class);
                intent.putExtra("sobot_intent_data_selected_file", fileMessage);
                mContext.startActivity(intent);
            });
        } else {
            // Video and image layouts use different ids for their picture view.
            SobotProgressImageView image = view.findViewById(isVideo ? R.id.st_iv_pic : R.id.sobot_iv_picture);
            image.isShowProgressBar(false);
            // For video the target is the hollow container around the picture with its play label
            // shown; for images the target is the picture itself, sized by applySingleImageSize.
            if (isVideo) {
                target = view.findViewById(R.id.sobot_rl_hollow_container);
                target.findViewById(R.id.st_tv_play).setVisibility(View.VISIBLE);
            } else {
                target = image;
                ImageMessageHolder.applySingleImageSize(mContext, image, msgMaxWidth);
            }
            // The single-attachment path reads the first snapshot entry rather than matching by
            // URL as the compact path does.
            String localPreview = message.getRichSendSnapshot() != null ?
                    message.getRichSendSnapshot().getAttachments().get(0).mLocalPreview : "";
            image.setImageUrlWithFallback(localPreview,
                    isVideo ? att.getVideoImgUrl() : att.getMsg());
            View.OnClickListener listener = isVideo ? v ->
                    mContext.startActivity(SobotVideoActivity.newIntent(mContext, fileMessage)) :
                    new ImageClickLisenter(mContext, att.getMsg(), true);
            target.setOnClickListener(listener);
            image.setOnClickListener(listener);
        }
        ((ViewGroup) target.getParent()).removeView(target);
        target.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        SobotRightAlignLineLayout.setChildType(target, 0);
        mAttachments.addView(target);
    }

    /**
     * True only when the answer's msgType is 0, 3, 4 or 5 and the rich list has more than one
     * attachment block (type 1, 3 or 4), or exactly one plus a non-empty text block. One image
     * plus "hi" gives true, one image alone gives false, and two files give true; null blocks are
     * skipped.
     */
    public static boolean isCombinedMessage(ZhiChiMessageBase message) {
        if (message == null || message.getAnswer() == null) {
            return false;
        }
        int msgType = message.getAnswer().getMsgType();
        if (msgType != 3 && msgType != 0 && msgType != 4 && msgType != 5) {
            return false;
        }
        List<ChatMessageRichListModel> richList = message.getAnswer().getRichList();
        if (richList == null) {
            return false;
        }
        int attachments = 0;
        boolean contentText = false;
        for (ChatMessageRichListModel block : richList) {
            if (block == null) {
                continue;
            }
            if (block.getType() == 1 || block.getType() == 3 || block.getType() == 4) {
                attachments++;
            } else if (block.getType() == 0 && !TextUtils.isEmpty(block.getMsg())) {
                contentText = true;
            }
        }
        return attachments > 1 || attachments == 1 && contentText;
    }

    /**
     * Translations are reset at once so a recycled holder drops old offsets, and the real offsets
     * are set in a post that runs after layout, when widths are known.
     */
    private void updateStatusPosition(ZhiChiMessageBase message) {
        if (mStatusContainer == null) {
            return;
        }
        boolean sending = message.getSendSuccessState() == 2;
        mStatusContainer.setTranslationX(0f);
        mStatusContainer.setTranslationY(0f);
        mGroup.post(() -> {
            // If the holder was rebound before the posted task runs, the stale message is ignored.
            if (this.message != message) {
                return;
            }
            int contentW = mText.getVisibility() == View.VISIBLE ?
                    mText.getWidth() : mAttachments.getLastLineWidth();
            // Example: group width 300 and content 180 leave 120, so the container shifts right by
            // 120, or by -120 under RTL.
            int residualW = Math.max(0, mGroup.getWidth() - contentW);
            mStatusContainer.setTranslationX(ChatUtils.isRtl(mContext) ? -residualW : residualW);
            // While sending (state 2) there is no vertical shift; otherwise the container is
            // raised by the group's bottom padding.
            mStatusContainer.setTranslationY(sending ? 0f : -mGroup.getPaddingBottom());
        });
    }

    @Override
    public void bindData(Context context, ZhiChiMessageBase message) {
        // The holder is reused, so earlier attachments and text are cleared before binding.
        this.message = message;
        mAttachments.removeAllViews();
        mText.setText("");
        mText.setVisibility(View.GONE);
        int bubbleW = getMessageBubbleMaxWidth();
        mGroup.setMaxWidth(bubbleW);
        mText.setMaxWidth(bubbleW);
        List<ChatMessageRichListModel> richList = message.getAnswer().getRichList();
        int realAttachments = 0;
        boolean realContentText = false;
        // First pass only counts, because the compact choice for each attachment depends on the
        // totals.
        for (ChatMessageRichListModel block : richList) {
            if (block != null && (block.getType() == 1 || block.getType() == 3 || block.getType() == 4)) {
                realAttachments++;
            } else if (block != null && block.getType() == 0 && !TextUtils.isEmpty(block.getMsg())) {
                realContentText = true;
            }
        }
        StringBuilder contentText = new StringBuilder();
        for (ChatMessageRichListModel block : richList) {
            if (block == null) {
                continue;
            }
            if (block.getType() == 0) {
                if (block.getMsg() != null) {
                    contentText.append(block.getMsg());
                }
            } else if (block.getType() == 1 || block.getType() == 3 || block.getType() == 4) {
                // Compact when there is more than one attachment, or when a file appears with
                // text. One image with text uses the single layout, one file with text becomes a
                // tile, and two images both become tiles.
                bindAttachment(block, realAttachments > 1 || block.getType() == 4 && realContentText);
            }
        }
        // For state 1 with a desensitization word, the joined text is replaced by the resolved
        // desensitized text, but only if that result is non-empty.
        if (message.getSendSuccessState() == 1 && !TextUtils.isEmpty(message.getDesensitizationWord())) {
            String desensitized = SobotRichHistoryCompat.resolveDesensitizedText(
                    message.getDesensitizationWord(), richList);
            if (!TextUtils.isEmpty(desensitized)) {
                contentText.setLength(0);
                contentText.append(desensitized);
            }
        }
        // The text view stays hidden when the joined text is empty.
        if (contentText.length() > 0) {
            mText.setVisibility(View.VISIBLE);
            mText.setTextColor(ThemeUtils.getThemeTextAndIconColor(context));
            HtmlTools.getInstance(context).setRichText(mText, contentText.toString(), getLinkTextColor());
        }

        boolean failed = message.getSendSuccessState() == 0;
        mGroup.findViewById(R.id.sobot_ll_rich_failure).setVisibility(failed ? View.VISIBLE : View.GONE);
        // The click handler reads this.message at click time, so it resends only the currently
        // bound message, and only while it still has a snapshot, a callback and failed state 0.
        mRetry.setOnClickListener(v -> {
            if (msgCallBack != null && this.message.getRichSendSnapshot() != null &&
                    this.message.getSendSuccessState() == 0) {
                msgCallBack.resendDraftMessage(this.message);
            }
        });

        msgProgressBar.setVisibility(message.getSendSuccessState() == 2 ? View.VISIBLE : View.GONE);
        refreshReadStatus();
        // Runs last so the text visibility and the attachment lines it measures are already set.
        updateStatusPosition(message);
    }
}
