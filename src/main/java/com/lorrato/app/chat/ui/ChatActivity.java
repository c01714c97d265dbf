/*
 * Chat screen for one conversation. onCreate reads the conversation id, title and avatar from the
 * intent, builds the list and registers this screen as a message listener, which onDestroy removes
 * again. loadMessages rebuilds mMessages from the stored conversation. It runs after each send and
 * whenever a callback reports a message addressed to this conversation. The adapter draws each
 * message as the current user's (right side, own avatar) or someone else's (left side, the passed
 * avatar) by comparing its sender with the logged-in user's chat user name.
 */
package com.lorrato.app.chat.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.lorrato.app.R;
import com.lorrato.app.base.BaseActivity;
import com.lorrato.app.base.MiuApp;
import com.lorrato.app.module.activity.LoginActivity;
import com.lorrato.app.user.UserStore;
import com.lorrato.app.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天页面：extra "userId"为会话（聊天室）id，"userNick"为标题，"avatar"为对方头像；显示会话的文字消息并发送新消息
 */
public class ChatActivity extends BaseActivity implements EMMessageListener {

    ListView mListChat;
    EditText mEtMessage;
    Button mBtnSend;
    ChatAdapter mAdapter;

    /**
     * Conversation id from the "userId" extra; it is used both to look up the conversation and as
     * the receiver of sent messages.
     */
    String mRoomId;
    String mAvatar;
    String mUserNick;
    /**
     * The messages shown by the adapter. Only loadMessages refills it, and it is always called on
     * the UI thread.
     */
    List<EMMessage> mMessages = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);

        mRoomId = getIntent().getStringExtra("userId");
        mAvatar = getIntent().getStringExtra("avatar");
        mUserNick = getIntent().getStringExtra("userNick");

        ImageView imgBack = (ImageView) findViewById(R.id.img_back);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        // A null or empty nickname falls back to the generic title "聊天".
        tvTitle.setText(TextUtils.isEmpty(mUserNick) ? "聊天" : mUserNick);

        mListChat = (ListView) findViewById(R.id.lv_chat);
        mEtMessage = (EditText) findViewById(R.id.et_message);
        mBtnSend = (Button) findViewById(R.id.btn_send);

        mAdapter = new ChatAdapter();
        mListChat.setAdapter(mAdapter);
        mBtnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage();
            }
        });

        // Registered before the first load, so messages arriving from then on trigger a reload;
        // removing it in onDestroy stops callbacks to a finished screen.
        EMClient.getInstance().chatManager().addMessageListener(this);
        loadMessages();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EMClient.getInstance().chatManager().removeMessageListener(this);
    }

    @Override
    public void initTalkingData() {
        mTalkingData = "聊天";
    }

    /**
     * 读取会话中的全部消息并标记为已读；还没有发过消息时会话为null，列表为空
     */
    private void loadMessages() {
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(mRoomId);
        // Clearing and refilling in place keeps the same list object that the adapter reads.
        mMessages.clear();
        if (conversation != null) {
            mMessages.addAll(conversation.getAllMessages());
            // Each reload, including those triggered by incoming messages, marks the conversation
            // read, so messages that arrive while the screen is open are marked read as they are
            // shown.
            conversation.markAllMessagesAsRead();
        }
        mAdapter.notifyDataSetChanged();
        if (mMessages.size() > 0) {
            // Scrolls to the newest message; for example, with 5 messages the selection is index
            // 4.
            mListChat.setSelection(mMessages.size() - 1);
        }
    }

    private void sendMessage() {
        // Text is trimmed, so input made only of spaces counts as empty and is not sent.
        String text = mEtMessage.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            Utils.showToast(this, "请输入消息内容");
            return;
        }
        // 消息以当前用户的环信用户名发出，未登录先去登录
        if (!UserStore.isUserLogin()) {
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }
        EMMessage message = EMMessage.createTxtSendMessage(text, mRoomId);
        // The sender is set to the logged-in user's chat user name, the same value isMine compares
        // against, so the sent message is drawn on the right.
        message.setFrom(MiuApp.sUserInfo.huanxinUserName);
        EMClient.getInstance().chatManager().sendMessage(message);
        mEtMessage.setText("");
        // Rereads the conversation so the new message appears at the bottom of the list.
        loadMessages();
    }

    private boolean isMine(EMMessage message) {
        // With no logged-in user this is false, so every message is drawn as someone else's.
        return MiuApp.sUserInfo != null && TextUtils.equals(message.getFrom(), MiuApp.sUserInfo.huanxinUserName);
    }

    /**
     * 只有本会话的消息才刷新列表，回调可能不在主线程
     */
    private void refreshFor(List<EMMessage> messages) {
        for (EMMessage message : messages) {
            // Messages are matched by their receiver, which for this conversation is mRoomId.
            if (TextUtils.equals(message.getTo(), mRoomId)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadMessages();
                    }
                });
                // One reload covers the whole batch, so the loop stops at the first match.
                return;
            }
        }
    }

    @Override
    public void onMessageReceived(List<EMMessage> messages) {
        refreshFor(messages);
    }

    /**
     * Command messages and read or delivery acknowledgements do not change the shown text, so
     * these callbacks do nothing.
     */
    @Override
    public void onCmdMessageReceived(List<EMMessage> messages) {
    }

    @Override
    public void onMessageReadAckReceived(List<EMMessage> messages) {
    }

    @Override
    public void onMessageDeliveryAckReceived(List<EMMessage> messages) {
    }

    @Override
    public void onMessageChanged(EMMessage message, Object change) {
        // Wrapped in a one-element list so the same conversation filter can be reused.
        List<EMMessage> messages = new ArrayList<>();
        messages.add(message);
        refreshFor(messages);
    }

    class ChatAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mMessages.size();
        }

        @Override
        public Object getItem(int position) {
            return mMessages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                // Inflated without a parent, so the inflater does not apply the layout parameters
                // of the item's root.
                convertView = getLayoutInflater().inflate(R.layout.item_chat_message, null);
                holder.leftAvatar = (ImageView) convertView.findViewById(R.id.img_avatar_left);
                holder.rightAvatar = (ImageView) convertView.findViewById(R.id.img_avatar_right);
                holder.content = (LinearLayout) convertView.findViewById(R.id.layout_content);
                holder.from = (TextView) convertView.findViewById(R.id.tv_from);
                holder.message = (TextView) convertView.findViewById(R.id.tv_message);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            EMMessage message = mMessages.get(position);
            holder.from.setText(message.getFrom());
            // Only text messages are cast to EMTextMessageBody; any other type shows a placeholder
            // line.
            if (message.getType() == EMMessage.Type.TXT) {
                holder.message.setText(((EMTextMessageBody) message.getBody()).getMessage());
            } else {
                holder.message.setText("[暂不支持的消息]");
            }
            // 自己的消息靠右显示自己的头像，其他人的靠左显示对方头像
            if (isMine(message)) {
                // Both branches set both avatars' visibility, the gravity, the background and the
                // image, because a recycled row may still carry the other side's state.
                holder.leftAvatar.setVisibility(View.INVISIBLE);
                holder.rightAvatar.setVisibility(View.VISIBLE);
                holder.content.setGravity(Gravity.RIGHT);
                holder.message.setBackgroundColor(0xFFFFD9A8);
                // This branch is reached only when isMine is true, so sUserInfo is non-null here.
                Glide.with(ChatActivity.this).load(MiuApp.sUserInfo.avatar).placeholder(R.drawable.chat_myself_default).into(holder.rightAvatar);
            } else {
                holder.leftAvatar.setVisibility(View.VISIBLE);
                holder.rightAvatar.setVisibility(View.INVISIBLE);
                holder.content.setGravity(Gravity.LEFT);
                holder.message.setBackgroundColor(0xFFFFFFFF);
                Glide.with(ChatActivity.this).load(mAvatar).placeholder(R.drawable.sidao_default).into(holder.leftAvatar);
            }
            return convertView;
        }

        class ViewHolder {
            ImageView leftAvatar;
            ImageView rightAvatar;
            LinearLayout content;
            TextView from;
            TextView message;
        }
    }
}
