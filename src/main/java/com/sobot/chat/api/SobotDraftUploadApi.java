/*
 * Uploads one local file for a uid and cid and reports progress, success or failure through a
 * ResultCallBack of ZhiChiMessage. upload validates its arguments and sends the file path with the
 * ids through HttpUtilsTools.uploadFile. The handler forwards each progress value together with
 * the file length read before the request. A reply counts as success only when it parses, has code
 * "1", and its data has status "1" and a non-empty URL. Code "1" with status "0" is reported as
 * UploadRejectedException, so callers can tell a refusal from other errors.
 */
package com.sobot.chat.api;

import com.sobot.chat.api.apiUtils.GsonUtil;
import com.sobot.chat.api.apiUtils.HttpUtilsTools;
import com.sobot.chat.api.apiUtils.SobotBaseUrl;
import com.sobot.chat.api.model.ZhiChiMessage;
import com.sobot.chat.core.HttpUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/** Uploads a draft resource and returns the server's remote resource URL. */
public final class SobotDraftUploadApi {

    private SobotDraftUploadApi() {
    }

    public static void upload(Object tag, String uid, String cid, File file,
                              final ResultCallBack<ZhiChiMessage> callback) {
        // Invalid arguments are reported as a failure; success needs a real server response.
        if (tag == null || uid == null || cid == null || file == null || callback == null) {
            if (callback != null) callback.onFailure(new IllegalArgumentException(), "");
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        params.put("cid", cid);
        // The length is read once so that every progress call reports the same total;
        // File.length() returns 0 for a file that does not exist.
        final long total = file.length();
        HttpUtilsTools.uploadFile(tag,SobotBaseUrl.getBaseIpUpload() + "uploadData.action", params, file.getAbsolutePath(), new HttpUtils.h() {
            @Override
            public void inProgress(int progress) {
                callback.onLoading(total, progress, true);
            }

            @Override
            public void onError(Exception ex, String strMsg, int responseCode) {
                callback.onFailure(ex, "");
            }

            @Override
            public void onResponse(String response) {
                ZhiChiMessage zhiChiMessage = GsonUtil.jsonToZhiChiMessage(response);
                if (zhiChiMessage != null
                        && "1".equals(zhiChiMessage.getCode())
                        && zhiChiMessage.getData() != null
                        && "1".equals(zhiChiMessage.getData().getStatus())
                        && zhiChiMessage.getData().getUrl() != null
                        && !zhiChiMessage.getData().getUrl().isEmpty()) {
                    callback.onSuccess(zhiChiMessage);
                } else {
                    // For example, code "1" with status "0" gives UploadRejectedException. Status
                    // "1" with an empty URL, or a reply that did not parse, gives a plain
                    // IllegalStateException.
                    boolean rejected = zhiChiMessage != null
                            && "1".equals(zhiChiMessage.getCode())
                            && zhiChiMessage.getData() != null
                            && "0".equals(zhiChiMessage.getData().getStatus());
                    // The server's message is passed on when the reply parsed, and an empty string
                    // is passed otherwise.
                    callback.onFailure(rejected ? new UploadRejectedException()
                            : new IllegalStateException(),
                            zhiChiMessage == null ? "" : zhiChiMessage.getMsg());
                }
            }
        });
    }

    /** The server completed the request but reported that it did not accept the file. */
    public static final class UploadRejectedException extends IllegalStateException {
    }
}
