/*
 * Routes a notification payload or a chat target to the matching screen. skipActivityByType reads
 * a JSON string holding a numeric type code plus optional id, guideId, url, avatar and name, and
 * starts the activity that code maps to. The skipToChat overloads and skipToChatGroup open the
 * chat screen directly.
 */
package com.lorrato.app.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lorrato.app.MainActivity;
import com.lorrato.app.chat.ui.ChatActivity;
import com.lorrato.app.module.activity.OrderDetailActivity;
import com.lorrato.app.module.activity.SystemMsgActivity;
import com.lorrato.app.module.activity.WebViewActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class SkipUtils {

    /**
     * Extra key under which MainActivity receives the type code when a payload routes to the trip
     * list.
     */
    public static String MESSAGE_TYPE = "message_type";

    /**
     * ext must be a JSON object, and missing fields fall back to -1 or empty strings. A type code
     * not listed here starts nothing, and text that is not valid JSON is only logged. isFromPush
     * adds FLAG_ACTIVITY_NEW_TASK, which Android requires when an activity is started from a
     * context that is not an activity.
     */
    public static void skipActivityByType(Context context, String ext, boolean isFromPush) {
        try {
            JSONObject jsonObject = new JSONObject(ext);
            int type = jsonObject.optInt("type", -1);
            int orderId = jsonObject.optInt("id", -1);
            String guideId = jsonObject.optString("guideId", "");
            String url = jsonObject.optString("url", "");
            String avatar = jsonObject.optString("avatar", "");
            String name = jsonObject.optString("name", "");

            // Example: {"type":10000100,"id":42} opens the detail screen for order 42; with no id,
            // the screen receives -1.
            if (type == 10000100) {//订单详情
                Bundle bundle = new Bundle();
                bundle.putInt("key_order_id", orderId);

                Intent intent = new Intent(context, OrderDetailActivity.class);
                if(isFromPush){
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                intent.putExtras(bundle);
                context.startActivity(intent);
            } else if (type == 10000200) {//行程列表
                Bundle bundle = new Bundle();
                bundle.putInt(MESSAGE_TYPE, 10000200);

                Intent intent = new Intent(context, MainActivity.class);
                if(isFromPush){
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                intent.putExtras(bundle);
                context.startActivity(intent);
            } else if (type == 10000300) {//导游聊天页面
                // This branch ignores isFromPush because skipToChat always sets
                // FLAG_ACTIVITY_NEW_TASK; guideId is converted to the chat id inside it.
                skipToChat(context, guideId,name,avatar);
            } else if (type == 10000400) {//蜜柚活动跳转
                // A missing url is passed to the web view as an empty string.
                Bundle bundle = new Bundle();
                bundle.putString("key_web_title","蜜柚消息");
                bundle.putString("key_web_url",url);
                Intent intent = new Intent(context, WebViewActivity.class);
                if(isFromPush){
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                intent.putExtras(bundle);
                context.startActivity(intent);
            } else if (type == 10000500) {//进入系统消息列表
                // The system message list is started without any extras.
                Intent intent = new Intent(context, SystemMsgActivity.class);
                if(isFromPush){
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 进入聊天页面
     *
     * @param context 上下文
     * @param guideId 导游id
     * @param avatar  导游头像
     * @param name    导游名称
     */
    public static void skipToChat(Context context, String guideId, String name,String avatar) {
        // guideId is converted by Utils.getHuanxinUUid before it becomes the chat user id;
        // FLAG_ACTIVITY_NEW_TASK lets any context, not only an activity, open the chat.
        context.startActivity(
                new Intent(context, ChatActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra("userId", Utils.getHuanxinUUid(guideId))
                        .putExtra("avatar", avatar)
                        .putExtra("userNick", name)
                        .putExtra("chatType", 2)
        );
    }
    /**
     * 进入聊天页面
     *
     * @param context 上下文
     * @param huanxinUid 导游环信id
     * @param avatar  导游头像
     * @param name    导游名称
     * @param noNeedspeel    no need to spell the id with guide
     */
    public static void skipToChat(Context context, String huanxinUid, String name,String avatar,boolean noNeedspeel) {
        // Unlike the four-argument overload, the id is passed to ChatActivity exactly as given,
        // with no conversion.
        context.startActivity(
                new Intent(context, ChatActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra("userId", huanxinUid)
                        .putExtra("avatar", avatar)
                        .putExtra("userNick", name)
                        .putExtra("chatType", 2)
        );
    }
    /**
     * 进入群聊聊天页面
     *
     * @param context 上下文
     * @param groupid 群组id
     * @param avatar  群组头像
     * @param name    群组名称
     */
    public static void skipToChatGroup(Context context, String groupid, String name,String avatar) {
        // The group id travels in the same userId extra that the one-to-one overloads use.
        context.startActivity(
                new Intent(context, ChatActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra("userId", groupid)
                        .putExtra("avatar", avatar)
                        .putExtra("userNick", name)
                        .putExtra("chatType", 2)
        );
    }
}
