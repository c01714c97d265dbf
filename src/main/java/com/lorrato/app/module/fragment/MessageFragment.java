/*
 * Builds the message tab: two fixed rows for system and order notices, then one row per chat room
 * with its latest message, unread count and optional order number. Each resume, or a refreshMsg
 * event, runs initData. For a logged-in user it fetches the unread notice summaries, then
 * loadConversation gathers and sorts the local chat conversations, then getMsg fetches the user's
 * rooms and orders them by those conversations before notifying the adapter. MessageAdapter reads
 * the shared fields mMiuMsg, mConversionList and roomList, so that chain must finish before the
 * rows are correct. Logged-out users see an empty view with a login button instead.
 */
package com.lorrato.app.module.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.lorrato.app.R;
import com.lorrato.app.base.BaseFragment;
import com.lorrato.app.base.MiuApp;
import com.lorrato.app.model.AnyEvent;
import com.lorrato.app.model.ChartRoom;
import com.lorrato.app.model.MiuMsg;
import com.lorrato.app.module.activity.LoginActivity;
import com.lorrato.app.module.activity.OrderMsgActivity;
import com.lorrato.app.module.activity.SystemMsgActivity;
import com.lorrato.app.net.HttpRequests;
import com.lorrato.app.user.UserStore;
import com.lorrato.app.util.SkipUtils;
import com.lorrato.app.util.ToastUtil;
import com.lorrato.app.util.Utils;
import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the chat SDK's message listener, but every callback below has an empty body, so rows
 * refresh only through onResume or the refreshMsg event.
 */
public class MessageFragment extends BaseFragment implements EMMessageListener {

    /**
     * Pull-to-refresh list; pulling is turned off, so the wrapper is used only for its list and
     * empty-view handling.
     */
    PullToRefreshListView   mMessageList;
    MessageAdapter          mAdapter;
    /**
     * Notice summaries from the unread request; index 0 feeds the system row and index 1 feeds the
     * order row.
     */
    List<MiuMsg>            mMiuMsg;
    /**
     * Rooms shown after the two fixed rows; adapter row n (n >= 2) shows roomList.get(n - 2).
     */
    List<ChartRoom>         roomList;
    /**
     * Non-empty local conversations, newest last message first; used to order rooms and to find
     * each room's last message and unread count.
     */
    List<EMConversation>    mConversionList;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // mRoot is kept across view recreation, so views, lists and listeners are set up only once
        // per fragment instance.
        if (mRoot == null) {
            mRoot = (ViewGroup) inflater.inflate(R.layout.fragment_message, container, false);

            mMessageList = (PullToRefreshListView) mRoot.findViewById(R.id.list_message);
            mMessageList.setMode(PullToRefreshBase.Mode.DISABLED);
            mMiuMsg = new ArrayList<>();
            roomList = new ArrayList<>();
            mConversionList = new ArrayList<>();
            mAdapter = new MessageAdapter();
            mMessageList.setAdapter(mAdapter);
            initActionBar();

            // positions include the pull-to-refresh header, hence the offsets
            mMessageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // position - 1 is the adapter row. Row 0 opens system messages, row 1 opens
                    // order messages, and any later row opens the chat for roomList[position - 3],
                    // e.g. position 4 gives room index 1.
                    switch (position - 1) {
                        case 0:
                            // Started from the host activity, so the result comes back to that
                            // activity with request code 17.
                            getActivity().startActivityForResult(new Intent(getActivity(), SystemMsgActivity.class), 17);
                            break;
                        case 1:
                            getActivity().startActivityForResult(new Intent(getActivity(), OrderMsgActivity.class), 17);
                            break;
                        default:
                            SkipUtils.skipToChat(getActivity(), roomList.get(position - 3).roomId, MiuApp.sUserInfo.userName, MiuApp.sUserInfo.avatar, true);
                            break;
                    }
                }
            });

            mMessageList.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, final int pos, long id) {
                    // pos comes from the inner list and counts the header too, so only room rows
                    // (pos 3 and up) offer deletion; pos - 3 is the room index.
                    if (pos > 2) {
                        Utils.showDialog(getActivity(), "提示", "确定删除此会话吗?", "确定", "取消",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Looks up every local conversation and deletes the one
                                        // keyed by this room's id, including its stored messages,
                                        // before the room is dropped from roomList.
                                        Map<String,EMConversation> conversations = EMClient.getInstance().chatManager().getAllConversations();
                                        mConversionList.clear();
                                        for (String key : conversations.keySet()) {
                                            if (TextUtils.equals(key, roomList.get(pos - 3).roomId)) {
                                                EMClient.getInstance().chatManager().deleteConversation(conversations.get(key).getUserName(), true);
                                            }
                                        }
                                        // The room is removed locally only; roomList is rebuilt
                                        // from the server on the next initData.
                                        roomList.remove(pos - 3);
                                        mAdapter.notifyDataSetChanged();
                                    }
                                }, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                    }
                    return true;
                }
            });

            mRoot.findViewById(R.id.layout_customer).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Utils.showDialog(getActivity(), getString(R.string.dialog_title_domestic_line), getString(R.string.dialog_message_domestic_line),
                            getString(R.string.dialog_po_overseas_line), getString(R.string.dialog_ne_overseas_line), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // ACTION_CALL places the call directly rather than opening the
                                    // dialer, which requires the CALL_PHONE permission. Without it,
                                    // this tap only requests the permission.
                                    if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.CALL_PHONE)
                                            != PackageManager.PERMISSION_GRANTED) {
                                        //申请拨打电话权限
                                        ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.CALL_PHONE}, 100);
                                    } else {
                                        Intent it = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4001234567"));
                                        startActivity(it);
                                    }
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                }
            });
        }

        // The same instance comes back here each time its view is recreated.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        return mRoot;
    }

    /**
     * EventBus delivers AnyEvent here on the main thread. A "refreshMsg" describe string reruns
     * the full reload through onResume.
     */
    public void onEventMainThread(AnyEvent event) {
        if (TextUtils.equals(event.getDiscribe(), "refreshMsg")) {
            onResume();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads everything, so returning from a chat or a message screen refreshes
        // the rows and counts.
        initData();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Second step of the reload, called only after the unread summaries arrive. It fills
     * mConversionList and then starts getMsg, which depends on that order.
     */
    public void loadConversation() {
        Map<String, EMConversation> conversations = EMClient.getInstance().chatManager().getAllConversations();
        mConversionList.clear();
        for (String key : conversations.keySet()) {
            // Conversations with no messages are deleted from the chat client rather than listed.
            // This keeps getLastMessage from being asked of an empty conversation in the
            // comparator and the adapter.
            if (conversations.get(key).getAllMsgCount() != 0) {
                mConversionList.add(conversations.get(key));
            } else {
                EMClient.getInstance().chatManager().deleteConversation(conversations.get(key).getUserName(), true);
            }
        }
        // Newest last message first. Equal times return 0.
        Collections.sort(mConversionList, new Comparator<EMConversation>() {
            @Override
            public int compare(EMConversation o1, EMConversation o2) {
                // For example, last message times 200 and 100 give -1, so the 200 conversation
                // sorts first.
                if (o1.getLastMessage().getMsgTime() - o2.getLastMessage().getMsgTime() > 0) {
                    return -1;
                } else if (o1.getLastMessage().getMsgTime() == o2.getLastMessage().getMsgTime()) {
                    return 0;
                } else {
                    return 1;
                }
            }
        });

        getMsg();
    }

    /**
     * First step of the reload. It branches on login state, and only the logged-in branch starts
     * the request chain.
     */
    private void initData() {
        // When logged out, the lists are emptied and the empty view with its login button
        // replaces the list.
        if (!UserStore.isUserLogin()) {
            View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.empty_view_message_list, null);
            TextView login = (TextView) emptyView.findViewById(R.id.btn_login);
            login.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Utils.skipActivity(getActivity(), LoginActivity.class);
                }
            });

            ImageView emptyImage = (ImageView) emptyView.findViewById(R.id.empty_image);
            // Loads the drawable as an animated GIF and caches the source data on disk.
            Glide.with(this)
                    .load(R.drawable.empty_image)
                    .asGif()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(emptyImage);
            // All three lists are emptied so the adapter, whose count is 0 plus the room count
            // when logged out, shows no rows and the empty view appears.
            mMiuMsg.clear();
            mConversionList.clear();
            roomList.clear();
            mAdapter.notifyDataSetChanged();
            mMessageList.setEmptyView(emptyView);
        } else {
            JSONObject obj = new JSONObject();
            try {
                // Fixed request field naming the two notice categories whose unread summaries the
                // server should return.
                obj.put("bizFrom", "用户APP系统通知,用户订单消息");
                HttpRequests.getInstance().fetchMessageUnread(getActivity(), obj, new HttpRequests.RequestCallBack() {
                    @Override
                    public void onSuccess(String rspString) {
                        try {
                            JSONObject jsonObject = new JSONObject(rspString);
                            // Replaces mMiuMsg with a new list parsed from the "models" array,
                            // then moves on to the conversations. If the request fails nothing
                            // happens, and the previous rows stay as they were.
                            mMiuMsg = new Gson().fromJson(jsonObject.optJSONArray("models").toString(), new TypeToken<List<MiuMsg>>() {}.getType());
                            loadConversation();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(String error) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    private void getMsg() {
        // The progress dialog stays up until onComplete, whatever the outcome.
        Utils.showProgressDialog(getActivity());
        // roomList is cleared only with a successful response, just before it is refilled and
        // the adapter notified, so a failed request keeps the rooms shown.
        JSONObject obj = new JSONObject();
        try {
            // Rooms are requested by the current user's chat user name.
            obj.put("uid", MiuApp.sUserInfo.huanxinUserName);
            HttpRequests.getInstance().GetMyChartRoom(getActivity(), obj, new HttpRequests.RequestCallBack() {
                @Override
                public void onSuccess(String rspString) {
                    try {
                        JSONObject jsonObject = new JSONObject(rspString);
                        List<ChartRoom> list = new Gson().fromJson(jsonObject.optJSONArray("rooms").toString(), new TypeToken<List<ChartRoom>>() {}.getType());
                        roomList.clear();
                        // rooms with conversations come first, in conversation order
                        for (EMConversation item : mConversionList) {
                            for (ChartRoom room : list) {
                                if (TextUtils.equals(item.getLastMessage().getTo(), room.roomId)) {
                                    roomList.add(room);
                                }
                            }
                        }
                        // Drops the rooms already placed, then appends the remaining rooms without
                        // conversations in server order.
                        list.removeAll(roomList);
                        roomList.addAll(list);
                        mAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(String error) {

                }

                @Override
                public void onComplete() {
                    Utils.dismissProgressDialog();

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initActionBar() {
        TextView tvTitle = (TextView) mRoot.findViewById(R.id.tv_title);
        tvTitle.setText(getString(R.string.title_message));
        mRoot.findViewById(R.id.img_back).setVisibility(View.INVISIBLE);
    }

    /**
     * Left empty; new messages do not update the rows until the next reload.
     */
    @Override
    public void onMessageReceived(List<EMMessage> list) {

    }

    @Override
    public void onCmdMessageReceived(List<EMMessage> list) { }

    @Override
    public void onMessageReadAckReceived(List<EMMessage> list) { }

    @Override
    public void onMessageDeliveryAckReceived(List<EMMessage> list) { }

    @Override
    public void onMessageChanged(EMMessage emMessage, Object o) { }

    class MessageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            if (UserStore.isUserLogin()) {
                return 2 + (roomList == null ? 0 : roomList.size());
            } else {
                return 0 + (roomList == null ? 0 : roomList.size());
            }
        }

        @Override
        public Object getItem(int position) {
            // Rows are built straight from the fragment's lists by position, so no item object is
            // returned.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row view and holder are inflated on every call and convertView is ignored, so
            // no row reuses another row's state.
            final ViewHolder holder = new ViewHolder();
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_message, null);
            holder.mMessageIcon = (ImageView) view.findViewById(R.id.img_message);
            holder.mMessageContent = (TextView) view.findViewById(R.id.tv_message_content);
            holder.mMessageTitle = (TextView) view.findViewById(R.id.tv_message_title);
            holder.mMessageDate = (TextView) view.findViewById(R.id.tv_message_date);
            holder.mUnread = (TextView) view.findViewById(R.id.unread_count);
            holder.orderLayout = (RelativeLayout) view.findViewById(R.id.order_layout);
            holder.orderText = (TextView) view.findViewById(R.id.order_text);
            holder.copyText = (TextView) view.findViewById(R.id.copy_text);

            if (position == 0) {
                holder.mMessageIcon.setImageResource(R.drawable.icon_message_system);
                // With no first summary, or an empty content, the row shows a fixed placeholder
                // text and date.
                if (mMiuMsg == null || mMiuMsg.size() == 0 || mMiuMsg.get(position).content == null || TextUtils.isEmpty(mMiuMsg.get(position).content)) {
                    holder.mMessageContent.setText("您暂无收到任何系统消息");
                    holder.mMessageDate.setText("2016-08-01  08:00");
                } else {
                    holder.mMessageContent.setText(mMiuMsg.get(position).content);
                    holder.mMessageDate.setText(mMiuMsg.get(position).createTime);
                }

                // Unread badges for the fixed rows come from the app-wide notice counters, not
                // from mMiuMsg.
                if (MiuApp.sNoticeUnread.MiuNotice != 0) {
                    holder.mUnread.setVisibility(View.VISIBLE);
                    holder.mUnread.setText(MiuApp.sNoticeUnread.MiuNotice + "");
                } else {
                    holder.mUnread.setVisibility(View.INVISIBLE);
                }
                holder.mMessageTitle.setText("蜜柚消息");
            } else if (position == 1) {
                holder.mMessageIcon.setImageResource(R.drawable.icon_message_order);
                // The order row needs a second summary, so a list of size 0 or 1 falls back to the
                // placeholder.
                if (mMiuMsg == null || mMiuMsg.size() <= 1 || mMiuMsg.get(position).content == null || TextUtils.isEmpty(mMiuMsg.get(position).content)) {
                    holder.mMessageContent.setText("您暂无收到任何系统消息");
                    holder.mMessageDate.setText("2016-08-01  08:00");
                } else {
                    holder.mMessageContent.setText(mMiuMsg.get(position).content);
                    holder.mMessageDate.setText(mMiuMsg.get(position).createTime);
                }

                if (MiuApp.sNoticeUnread.orderNotice != 0) {
                    holder.mUnread.setVisibility(View.VISIBLE);
                    holder.mUnread.setText(MiuApp.sNoticeUnread.orderNotice + "");
                } else {
                    holder.mUnread.setVisibility(View.INVISIBLE);
                }
                holder.mMessageTitle.setText("订单消息");
            } else {
                if (roomList != null && roomList.size() > 0) {
                    // Shows the order bar only when this room has a non-empty order id. The copy
                    // button puts that id on the clipboard as plain text labelled "orderId".
                    if (roomList.size() > (position - 2) && !TextUtils.isEmpty(roomList.get(position - 2).ordid)){
                        holder.orderLayout.setVisibility(View.VISIBLE);
                        holder.orderText.setText("订单号：" + roomList.get(position - 2).ordid);
                        final ClipboardManager myClipboard = (ClipboardManager) MessageFragment.this.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        holder.copyText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ToastUtil.show("复制成功");
                                ClipData myClip = ClipData.newPlainText("orderId", roomList.get(position - 2).ordid);
                                myClipboard.setPrimaryClip(myClip);
                            }
                        });
                    } else {
                        holder.orderLayout.setVisibility(View.GONE);
                    }
                }
                // Loads the room's head image as a bitmap with a placeholder and center crop.
                // setResource then swaps in a circular drawable, so the icon shows round.
                Glide.with(MessageFragment.this).load(roomList.get(position - 2).guidHead)
                        .asBitmap()
                        .placeholder(R.drawable.sidao_default)
                        .centerCrop()
                        .into(new BitmapImageViewTarget(holder.mMessageIcon) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                super.setResource(resource);
                                RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), resource);
                                roundedBitmapDrawable.setCircular(true);
                                holder.mMessageIcon.setImageDrawable(roundedBitmapDrawable);
                            }
                        });

                EMMessage message = null;
                // Takes the first conversation whose last message went to this room's id and uses
                // its unread count. If none matches, message stays null and the badge keeps its
                // layout visibility.
                for (EMConversation item : mConversionList) {
                    if (TextUtils.equals(roomList.get(position - 2).roomId, item.getLastMessage().getTo())) {
                        message = item.getLastMessage();
                        int count = item.getUnreadMsgCount();
                        if (count != 0) {
                            holder.mUnread.setVisibility(View.VISIBLE);
                            holder.mUnread.setText(count + "");
                        } else {
                            holder.mUnread.setVisibility(View.INVISIBLE);
                        }
                        break;
                    }
                }
                String nick = roomList.get(position - 2).name;
                if (nick != null) {
                    holder.mMessageTitle.setText(nick);
                } else {
                    holder.mMessageTitle.setText("未知");
                }

                if (message != null) {
                    // Text messages show their body. Image, location and voice or video messages
                    // show fixed wording chosen by whether the sender is the current user. Other
                    // types leave the content text unset.
                    if (message.getType() == EMMessage.Type.TXT) {
                        EMTextMessageBody txtBody = (EMTextMessageBody) message.getBody();
                        holder.mMessageContent.setText(txtBody.getMessage());
                    } else if (message.getType() == EMMessage.Type.IMAGE){
                        if (message.getFrom().equals(MiuApp.sUserInfo.huanxinUserName)) {
                            holder.mMessageContent.setText("您发送了一条图片消息");
                        } else {
                            holder.mMessageContent.setText("您接收到了一条来自对方的图片消息");
                        }
                    } else if (message.getType() == EMMessage.Type.LOCATION) {
                        if (message.getFrom().equals(MiuApp.sUserInfo.huanxinUserName)) {
                            holder.mMessageContent.setText("您发送了一条位置信息");
                        } else {
                            holder.mMessageContent.setText("您接收到了一条对方的位置");
                        }
                    } else if (message.getType() == EMMessage.Type.VOICE || message.getType() == EMMessage.Type.VIDEO) {
                        if (message.getFrom().equals(MiuApp.sUserInfo.huanxinUserName)) {
                            holder.mMessageContent.setText("您发送了一条语音信息");
                        } else {
                            holder.mMessageContent.setText("您接收到了一条对方的语音信息");
                        }
                    }
                    // The message time in milliseconds is formatted as, for example, yyyy-MM-dd
                    // HH:mm:ss in the device's default time zone.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date dt = new Date(message.getMsgTime());
                    String sDateTime = sdf.format(dt);
                    holder.mMessageDate.setText(sDateTime);
                } else {
                    // Rooms without a matching conversation show blank content and date.
                    holder.mMessageContent.setText("");
                    holder.mMessageDate.setText("");
                }
            }
            return view;
        }

        /**
         * Plain holder for the row's views; it lives only for one getView call and is captured by
         * the image target and copy listener.
         */
        class ViewHolder {
            ImageView  mMessageIcon;
            TextView   mMessageTitle;
            TextView   mMessageContent;
            TextView   mMessageDate;
            TextView   mUnread;
            RelativeLayout orderLayout;
            TextView   orderText;
            TextView   copyText;
        }
    }
}
