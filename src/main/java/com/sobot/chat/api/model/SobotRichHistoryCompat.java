/*
 * Rebuilds editor rich-text history from HTML by matching it against a fixed node grammar of img,
 * attachment div, video and p elements placed end to end. parseEditorNodes is the shared parser
 * behind recover and resolveDesensitizedText. It decodes one level of entities in captured
 * attribute values, requires HTTPS resources, allows at most ten attachments, and returns null on
 * any mismatch. recover rebuilds a list when the server stored an entity-escaped copy as one text
 * item. resolveDesensitizedText extracts the text paragraphs once the attachments agree with the
 * server's raw list.
 */
package com.sobot.chat.api.model;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Decoding for rich-text history written by the editor, including escaped HTML.
 * Only attachments with explicit HTTPS URLs are accepted.
 */
public final class SobotRichHistoryCompat {

    /**
     * The alternatives map to groups as follows: group 1 is the image src, and groups 2 to 4 are
     * the attachment link, filename and size. Groups 5 and 6 are the video src and its optional
     * poster, and group 7 is a paragraph holding either a lone <br> or text without any '<'.
     * Attributes must appear in exactly this order and spacing.
     */
    private static final Pattern NODE = Pattern.compile(
            "<img src=\"([^\"]+)\">|" +
                    "<div data-w-e-type=\"attachment\" data-link=\"([^\"]+)\" data-filename=\"([^\"]*)\" data-size=\"([^\"]*)\">" +
                    "</div>|" +
                    "<video src=\"([^\"]+)\"(?: poster=\"([^\"]+)\")?></video>|" +
                    "<p>(<br>|[^<]*)</p>");
    private static final Pattern HTTPS_RESOURCE = Pattern.compile(
            "https://[a-zA-Z0-9.-]+(?::[0-9]+)?/[^\\s<>\"\\\\]*");

    private SobotRichHistoryCompat() {
    }

    /**
     * Attachments are compared by position on type and URL only. When the parsed list has none,
     * the result is true without looking at the raw list.
     */
    private static boolean attachmentsMatch(List<ChatMessageRichListModel> parsed,
            List<ChatMessageRichListModel> raw) {
        List<ChatMessageRichListModel> left = getAttachments(parsed);
        if (left.isEmpty()) return true;
        List<ChatMessageRichListModel> right = getAttachments(raw);
        if (left.size() != right.size()) return false;
        for (int i = 0; i < left.size(); i++) {
            if (left.get(i).getType() != right.get(i).getType()
                    || !safeEquals(left.get(i).getMsg(), right.get(i).getMsg()))
                return false;
        }
        return true;
    }

    /**
     * &amp; is replaced last so exactly one level is removed: "&amp;lt;" becomes "&lt;", not "<".
     */
    private static String decodeOnce(String value) {
        return value.replace("&lt;", "<").replace("&gt;", ">")
                .replace("&quot;", "\"").replace("&#39;", "'")
                .replace("&amp;", "&");
    }

    /**
     * Escapes & first so the entities produced later are not doubled. It then normalises CR LF and
     * lone CR to LF, and turns each LF into <br>; quotes are left unchanged.
     */
    private static String escapePlainText(String value) {
        return value.replace("&", "&amp;").replace("<", "&lt;")
                .replace(">", "&gt;").replace("\r\n", "\n")
                .replace('\r', '\n').replace("\n", "<br>");
    }

    private static List<ChatMessageRichListModel> getAttachments(
            List<ChatMessageRichListModel> source) {
        List<ChatMessageRichListModel> result = new ArrayList<>();
        for (ChatMessageRichListModel item : source) {
            // Types 1, 3 and 4 are image, video and file, matching the Attachment constants in
            // SobotRichSendSnapshot.
            if (item != null && (item.getType() == 1 || item.getType() == 3
                    || item.getType() == 4)) {
                result.add(item);
            }
        }
        return result;
    }

    private static boolean isHttps(String value) {
        return value != null && HTTPS_RESOURCE.matcher(value).matches();
    }

    private static List<ChatMessageRichListModel> parseEditorNodes(String html) {
        List<ChatMessageRichListModel> result = new ArrayList<>();
        Matcher matcher = NODE.matcher(html);
        int index = 0;
        int attachments = 0;
        while (matcher.find()) {
            // A gap between consecutive matches means unrecognised markup, so the whole string is
            // rejected rather than partly parsed.
            if (matcher.start() != index) return null;
            ChatMessageRichListModel node = new ChatMessageRichListModel();
            if (matcher.group(1) != null) {
                node.setType(1);
                node.setMsg(decodeOnce(matcher.group(1)));
            } else if (matcher.group(2) != null) {
                node.setType(4);
                node.setMsg(decodeOnce(matcher.group(2)));
                node.setName(decodeOnce(matcher.group(3)));
                node.setFileSize(decodeOnce(matcher.group(4)));
            } else if (matcher.group(5) != null) {
                node.setType(3);
                node.setMsg(decodeOnce(matcher.group(5)));
                node.setVideoImgUrl(matcher.group(6) == null ? "" : decodeOnce(matcher.group(6)));
                // An empty poster is allowed, but a present poster must pass the HTTPS pattern.
                if (!node.getVideoImgUrl().isEmpty() && !isHttps(node.getVideoImgUrl())) return null;
            } else {
                node.setType(0);
                // Paragraph text is kept undecoded and followed by <br>, while an empty paragraph
                // keeps a single <br>. For example, <p>hi</p> gives "hi<br>" and <p><br></p> gives
                // "<br>".
                node.setMsg("<br>".equals(matcher.group(7)) ? "<br>" : matcher.group(7) + "<br>");
            }
            if (node.getType() != 0) {
                // Each media URL must be HTTPS, and the eleventh attachment fails the whole parse.
                if (!isHttps(node.getMsg()) || ++attachments > 10) return null;
            }
            result.add(node);
            index = matcher.end();
        }
        // Leftover unmatched input, or input with no nodes at all, yields null.
        return index == html.length() && !result.isEmpty() ? result : null;
    }

    /**
     * Recovers escaped rich-text rows that contain more than one attachment,
     * or one attachment together with text.
     */
    public static List<ChatMessageRichListModel> recover(String localContent,
                                                         String remoteContent,
                                                         List<ChatMessageRichListModel> rawRichList) {
        // This only applies when the remote content is the local content escaped exactly one level
        // and the server returned a single text item. For example, local <p>a</p> matches remote
        // &lt;p&gt;a&lt;/p&gt;.
        if (localContent == null || remoteContent == null || localContent.equals(remoteContent)
                || !localContent.equals(decodeOnce(remoteContent))
                || rawRichList == null || rawRichList.size() != 1
                || rawRichList.get(0) == null || rawRichList.get(0).getType() != 0) {
            return null;
        }
        List<ChatMessageRichListModel> parsed = parseEditorNodes(localContent);
        if (parsed == null) return null;
        int attachments = 0;
        boolean legacyText = false;
        for (ChatMessageRichListModel item : parsed) {
            if (item.getType() == 0) {
                // A paragraph counts as text only when it is not the bare <br> placeholder and is
                // not blank after trimming.
                legacyText |= !"<br>".equals(item.getMsg()) && !item.getMsg().trim().isEmpty();
            } else {
                attachments++;
            }
        }
        // A single attachment without text, or text alone, returns null.
        return attachments > 1 || (attachments == 1 && legacyText) ? parsed : null;
    }

    /** Extracts the text part of content when its attachments agree with the raw rich list. */
    public static String resolveDesensitizedText(String content,
                                                 List<ChatMessageRichListModel> rawRichList) {
        // Extraction needs at least one non-empty text item in the raw list.
        if (content == null || content.isEmpty() || rawRichList == null || rawRichList.isEmpty())
            return null;
        boolean hasText = false;
        for (ChatMessageRichListModel item : rawRichList) {
            if (item != null && item.getType() == 0 && item.getMsg() != null
                    && !item.getMsg().isEmpty()) {
                hasText = true;
                break;
            }
        }
        if (!hasText) return null;
        List<ChatMessageRichListModel> parsed = parseEditorNodes(content);
        String decoded = decodeOnce(content);
        // The content is parsed as stored first, then once decoded if decoding changed it, which
        // covers both the escaped and unescaped stored forms.
        if (parsed == null && !decoded.equals(content)) parsed = parseEditorNodes(decoded);
        if (parsed == null) {
            // Unparseable content that still contains media markup is refused; any other
            // unparseable content is treated as plain text and escaped.
            if (decoded.contains("data-w-e-type=\"attachment\"")
                    || decoded.contains("<img ") || decoded.contains("<video ")) {
                return null;
            }
            return escapePlainText(decoded);
        }
        if (!attachmentsMatch(parsed, rawRichList)) return null;
        StringBuilder text = new StringBuilder();
        for (ChatMessageRichListModel item : parsed) {
            if (item.getType() == 0 && item.getMsg() != null) text.append(item.getMsg());
        }
        // The result joins the stored HTML of the text paragraphs, and is null when the parse
        // produced no text nodes.
        return text.length() == 0 ? null : text.toString();
    }

    private static boolean safeEquals(String left, String right) {
        return left == null ? right == null : left.equals(right);
    }
}
