/*
 * Posts a draft message described by a SobotRichSendSnapshot to the chat server and passes the
 * result to a StringResultCallBack. send builds a form parameter map from the snapshot ids and the
 * caller's content, and chooses between the first-message endpoint and the ordinary send endpoint.
 * It then hands the request to HttpUtilsTools.doPost. The anonymous handler reports transport
 * errors, and any reply that is not code "1" with data, through onFailure.
 */
package com.sobot.chat.api;

import com.sobot.chat.api.apiUtils.GsonUtil;
import com.sobot.chat.api.apiUtils.HttpUtilsTools;
import com.sobot.chat.api.apiUtils.SobotBaseUrl;
import com.sobot.chat.api.model.BaseCode;
import com.sobot.chat.api.model.CommonModelBase;
import com.sobot.chat.api.model.SobotRichSendSnapshot;
import com.sobot.chat.core.HttpUtils;
import com.sobot.network.http.callback.StringResultCallBack;

import java.util.HashMap;
import java.util.Map;

/** Sends one draft message built from a snapshot to the chat server. */
public final class SobotDraftSendApi {

    private SobotDraftSendApi() {
    }

    public static void send(Object tag, SobotRichSendSnapshot snapshot, String content,
                            String msgType, int readStatus, boolean firstUser,
                            final StringResultCallBack<CommonModelBase> callback) {
        // Never report success without a real server response.
        if (snapshot == null || callback == null) return;
        Map<String, Object> params = new HashMap<>();
        params.put("uid",snapshot.getUid());
        params.put("cid",snapshot.getCid());
        params.put("msgId",snapshot.getMessageId());
        params.put("content",content);
        params.put("msgType",msgType);
        // A non-rich snapshot has exactly one attachment and no text: the constructor rejects an
        // empty list, and isRich is true for anything larger or with text. So index 0 always
        // exists here, and kind 4 (FILE) adds its name as fileName.
        if (!snapshot.isRich() && snapshot.getAttachments().get(0).mKind == 4) {
            params.put("fileName",snapshot.getAttachments().get(0).mName);
        }
        params.put("readStatus",readStatus);
        params.put("from","2");
        params.put("version","4.7.2");
        if(snapshot.isRich()){
            params.put("richTextFlag", 1);
        }
        // firstUser selects newSendFirstMsg.action, and otherwise send.action is used; both sit
        // under the V3 base address.
        String sub = firstUser ? "newSendFirstMsg.action" : "send.action";
        String baseIp = SobotBaseUrl.getBaseIpV3();
        HttpUtilsTools.doPost(tag, baseIp + sub, params, new HttpUtils.h() {
            @Override
            public void inProgress(int progress) {

            }

            @Override
            public void onError(Exception ex, String strMsg, int responseCode) {
                // The server message and response code are dropped, so the caller receives only
                // the exception and an empty string.
                callback.onFailure(ex, "");
            }

            @Override
            public void onResponse(String response) {
                BaseCode baseCode = GsonUtil.jsonToCommonModel(response);
                // Success needs code "1" and non-null data. A reply that fails to parse, or
                // carries any other code, goes to onFailure with an IllegalStateException.
                if (baseCode != null && "1".equals(baseCode.getCode())
                        && baseCode.getData() != null) {
                    callback.onSuccess((CommonModelBase) baseCode.getData());
                } else {
                    callback.onFailure(new IllegalStateException(), "");
                }
            }
        });
    }
}
