/*
 * Requests used by several screens. fetchMiuMsg asks for the unread state of two message sources
 * in one call. It stores their counts in MiuApp.sNoticeUnread and passes the parsed list to the
 * listener. orderStatusChange posts an order id with its new status. Both methods build a
 * JSONObject and hand it to HttpRequests.
 */
package com.lorrato.app.util;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorrato.app.base.MiuApp;
import com.lorrato.app.model.MiuMsg;
import com.lorrato.app.net.HttpRequests;
import com.lorrato.app.user.UserStore;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 多个页面共用的请求
 */
public class MethodUtils {

    /**
     * These strings are sent in the request and also compared against each returned bizFrom. A
     * returned value that differs in any character updates neither count.
     */
    private static final String BIZ_FROM_SYSTEM = "用户APP系统通知";
    private static final String BIZ_FROM_ORDER = "用户订单消息";

    public interface OnFetchNoticeListener {
        void onSuccess(List<MiuMsg> list);

        void onFailure(String msg);

        void onComplete();
    }

    /**
     * 获取系统通知和订单消息的最新一条及未读数，未读数存入MiuApp.sNoticeUnread；未登录时未读数清零
     */
    public static void fetchMiuMsg(Context context, final OnFetchNoticeListener listener) {
        // When logged out, no request is sent. Both counts are reset and only onComplete fires,
        // never onSuccess or onFailure.
        if (!UserStore.isUserLogin()) {
            MiuApp.sNoticeUnread.MiuNotice = 0;
            MiuApp.sNoticeUnread.orderNotice = 0;
            listener.onComplete();
            return;
        }
        JSONObject obj = new JSONObject();
        try {
            // Both sources go in a single field, joined by a comma.
            obj.put("bizFrom", BIZ_FROM_SYSTEM + "," + BIZ_FROM_ORDER);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequests.getInstance().fetchMessageUnread(context, obj, new HttpRequests.RequestCallBack() {
            @Override
            public void onSuccess(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    List<MiuMsg> list = new Gson().fromJson(jsonObject.optJSONArray("models").toString(), new TypeToken<List<MiuMsg>>() {
                    }.getType());
                    // Entries from other sources are ignored. If a source appears twice, the last
                    // one wins; a source that is absent keeps its previous count.
                    for (MiuMsg msg : list) {
                        if (TextUtils.equals(msg.bizFrom, BIZ_FROM_SYSTEM)) {
                            MiuApp.sNoticeUnread.MiuNotice = msg.unRead;
                        } else if (TextUtils.equals(msg.bizFrom, BIZ_FROM_ORDER)) {
                            MiuApp.sNoticeUnread.orderNotice = msg.unRead;
                        }
                    }
                    listener.onSuccess(list);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A JSON error is reported through onFailure. Counts already written by the
                    // loop are not rolled back.
                    listener.onFailure(e.getMessage());
                }
            }

            @Override
            public void onFailure(String msg) {
                listener.onFailure(msg);
            }

            @Override
            public void onComplete() {
                // onComplete is forwarded separately from onSuccess and onFailure, so listeners
                // can always end loading there.
                listener.onComplete();
            }
        });
    }

    /**
     * 修改订单状态（3：确认完成，5：取消）
     */
    public static void orderStatusChange(Context context, int id, int status, HttpRequests.RequestCallBack callBack) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("id", id);
            obj.put("status", status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequests.getInstance().changeOrderStatus(context, obj, callBack);
    }
}
