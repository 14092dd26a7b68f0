/*
 * Holds an immutable draft of one to ten uploaded attachments plus optional text. From it the
 * class derives editor HTML, a list of ChatMessageRichListModel items and a question string. The
 * constructor validates the ids and the list, copies the list, and builds the HTML once, so
 * getHtml reflects only the constructor inputs. Each Attachment must already point to a remote
 * HTTPS URL. The HTML lists attachments first, then one <p> per text line, using the same element
 * shapes as SobotRichHistoryCompat's node pattern.
 */
package com.sobot.chat.api.model;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Immutable draft describing the text and uploaded attachments to send.
 */
public final class SobotRichSendSnapshot {

    /**
     * Represents one uploaded resource; null strings are stored as empty, so readers never see
     * null in the text fields.
     */
    public static final class Attachment {
        /** Same type values as ChatMessageRichListModel. */
        public static final int IMAGE = 1;
        public static final int VIDEO = 3;
        public static final int FILE = 4;

        public final int mKind;
        public final String mUrl;
        public final String mPoster;
        public final String mName;
        public final String mSize;
        public final long mSizeBytes;
        /**
         * These fields are marked transient, so Java serialization, and Gson under its default
         * settings, skip these local-only values.
         */
        public final transient String mLocalPreview;
        public final transient String mMimeType;

        public Attachment(int kind, String url, String poster, String name,
                          String size, long sizeBytes) {
            this(kind, url, poster, name, size, sizeBytes, "", "");
        }

        public Attachment(int kind, String url, String poster, String name,
                          String size, long sizeBytes, String localPreview) {
            this(kind, url, poster, name, size, sizeBytes, localPreview, "");
        }

        public Attachment(int kind, String url, String poster, String name,
                          String size, long sizeBytes, String localPreview, String mimeType) {
            // The attachment must already be uploaded to a remote HTTPS URL.
            if ((kind != IMAGE && kind != VIDEO && kind != FILE) || !isRemoteUrl(url)
                    || (kind == VIDEO && !value(poster).isEmpty() && !isRemoteUrl(poster))
                    || sizeBytes < 0) {
                throw new IllegalArgumentException("Invalid uploaded attachment");
            }
            mKind = kind;
            mUrl = url;
            mPoster = value(poster);
            mName = value(name);
            mSize = value(size);
            mSizeBytes = sizeBytes;
            mLocalPreview = value(localPreview);
            mMimeType = value(mimeType);
        }
    }

    private final String mMessageId;
    private final String mUid;
    private final String mCid;
    private final String mText;
    private final List<Attachment> mAttachments;
    private final String mHtml;

    public SobotRichSendSnapshot(String messageId, String uid, String cid,
                                 String text, List<Attachment> attachments) {
        // Both ids must be non-empty, and the list must hold 1 to 10 entries with no nulls, so a
        // text-only draft is rejected.
        if (value(messageId).isEmpty() || value(uid).isEmpty() || value(cid).isEmpty()
                || attachments == null || attachments.isEmpty() || attachments.size() > 10
                || attachments.contains(null)) {
            throw new IllegalArgumentException("Invalid draft snapshot");
        }
        mMessageId = messageId;
        mUid = uid;
        mCid = cid;
        // Whitespace-only text becomes empty, while other text is kept untrimmed. Either way,
        // isRich and createTextHtml treat whitespace-only input as no text.
        mText = value(text).trim().isEmpty() ? "" : value(text);
        // The list is copied and then wrapped as unmodifiable, so later changes to the caller's
        // list do not reach the snapshot.
        mAttachments = Collections.unmodifiableList(new ArrayList<>(attachments));
        // This must run after mAttachments and mText are assigned, because createHtml reads both.
        mHtml = createHtml();
    }

    private String createHtml() {
        StringBuilder html = new StringBuilder();
        for (Attachment attachment : mAttachments) {
            if (attachment.mKind == Attachment.IMAGE) {
                html.append("<img src=\"").append(escape(attachment.mUrl)).append("\">");
            } else if (attachment.mKind == Attachment.VIDEO) {
                html.append("<video src=\"").append(escape(attachment.mUrl)).append("\"");
                if (!attachment.mPoster.isEmpty())
                    html.append(" poster=\"").append(escape(attachment.mPoster)).append("\"");
                html.append("></video>");
            } else {
                html.append("<div data-w-e-type=\"attachment\" data-link=\"")
                        .append(escape(attachment.mUrl)).append("\" data-filename=\"")
                        .append(escape(attachment.mName)).append("\" data-size=\"")
                        .append(escape(attachment.mSize)).append("\"></div>");
            }
        }
        return html.append(createTextHtml()).toString();
    }

    private String createTextHtml() {
        if (mText.isEmpty()) return "";
        StringBuilder html = new StringBuilder();
        // Line endings are normalised, and split with limit -1 keeps trailing empty lines. For
        // example, "a\n" becomes <p>a</p><p><br></p>.
        for (String paragraph : mText.replace("\r\n", "\n").replace('\r', '\n').split("\n", -1)) {
            html.append("<p>").append(paragraph.isEmpty() ? "<br>" : escape(paragraph))
                    .append("</p>");
        }
        return html.toString();
    }

    /**
     * Escapes & first so that entities added by the later replacements are not escaped again; null
     * becomes empty.
     */
    private static String escape(String value) {
        return value(value).replace("&", "&amp;").replace("<", "&lt;")
                .replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }

    /** Accepts only parsed HTTPS URLs with a host and without user info. */
    public static boolean isRemoteUrl(String value) {
        if (value == null) return false;
        try {
            URI url = new URI(value);
            return "https".equalsIgnoreCase(url.getScheme()) && url.getHost() != null
                    && url.getUserInfo() == null;
        } catch (URISyntaxException ignored) {
            return false;
        }
    }

    /**
     * Attachments come first, and the text follows as a single type-0 item holding all its <p>
     * paragraphs.
     */
    public List<ChatMessageRichListModel> createRichList() {
        List<ChatMessageRichListModel> richList = new ArrayList<>();
        for (Attachment attachment : mAttachments) {
            ChatMessageRichListModel model = new ChatMessageRichListModel();
            model.setType(attachment.mKind);
            model.setMsg(attachment.mUrl);
            model.setName(attachment.mName);
            model.setFileSize(attachment.mSize);
            model.setVideoImgUrl(attachment.mPoster);
            richList.add(model);
        }
        if (!mText.isEmpty()) {
            ChatMessageRichListModel model = new ChatMessageRichListModel();
            model.setType(0);
            model.setMsg(createTextHtml());
            richList.add(model);
        }
        return richList;
    }

    /**
     * Returns the text when present. Otherwise it joins the non-empty attachment names with
     * spaces, and falls back to the first URL when no attachment has a name. For example, names
     * "a.pdf" and "" give "a.pdf".
     */
    public String getAiQuestion() {
        if (!mText.isEmpty()) return mText;
        StringBuilder question = new StringBuilder();
        for (Attachment attachment : mAttachments) {
            if (attachment.mName.isEmpty()) continue;
            if (question.length() > 0) question.append(' ');
            question.append(attachment.mName);
        }
        return question.length() > 0 ? question.toString() : mAttachments.get(0).mUrl;
    }

    public List<Attachment> getAttachments() { return mAttachments; }
    public String getCid() { return mCid; }
    public String getHtml() { return mHtml; }
    public String getMessageId() { return mMessageId; }
    public String getText() { return mText; }
    public String getUid() { return mUid; }
    /**
     * True for text with any attachment, or for two or more attachments. A lone attachment is not
     * rich, which is when SobotDraftSendApi adds a file's name as fileName.
     */
    public boolean isRich() { return mAttachments.size() > 1 || !mText.isEmpty(); }
    private static String value(String value) { return value == null ? "" : value; }
}
