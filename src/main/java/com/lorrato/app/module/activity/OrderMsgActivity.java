/*
 * Paged list of order messages with pull-to-refresh in both directions. initData fetches one page
 * of pageSize items through fetchMiuMessage, resetting pageNo on pull-down and advancing it on
 * pull-up. The results go into mData, which OrderMsgAdapter renders. On open, the first page is
 * loaded and clearUnread asks the server to clear order notifications, zeroing the app-wide order
 * counter on success. Tapping a row passes its extras JSON to SkipUtils, and the customer-service
 * row offers a phone call.
 */
package com.lorrato.app.module.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorrato.app.R;
import com.lorrato.app.base.BaseActivity;
import com.lorrato.app.base.MiuApp;
import com.lorrato.app.model.MessageDetail;
import com.lorrato.app.net.HttpRequests;
import com.lorrato.app.util.SkipUtils;
import com.lorrato.app.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderMsgActivity extends BaseActivity
{
    PullToRefreshListView mListView;
    List<MessageDetail> mData;
    OrderMsgAdapter mAdapter;
    
    /**
     * 1-based index of the most recently requested page; only initData and its failure callback
     * change it.
     */
    int pageNo = 1;
    int pageSize = 10;

    @Override
    public void initTalkingData() {
        mTalkingData = "订单消息列表";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_msg_activity);
        initActionBar();
        
        mData = new ArrayList<>();
        mAdapter = new OrderMsgAdapter();
        
        mListView = (PullToRefreshListView) findViewById(R.id.list);
        // Mode BOTH enables both pull-down refresh and pull-up loading, mapped to initData(true)
        // and initData(false).
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setAdapter(mAdapter);
        
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
        {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                initData(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
            {
            	initData(false);
            }
        });
        
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
				// The clicked position is reduced by one before indexing mData, so list positions
				// are taken as one past the data index. The extras string is parsed and
				// re-serialised first, so malformed extras end in the caught JSONException with no
				// navigation.
				try {
					SkipUtils.skipActivityByType(OrderMsgActivity.this,
							new JSONObject(mData.get(position - 1).extras)
									.toString(), false);
				} catch (JSONException e) {
					e.printStackTrace();
				}
            }
        });
        
        
        findViewById(R.id.layout_customer).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Utils.showDialog(OrderMsgActivity.this, getString(R.string.dialog_title_domestic_line), getString(R.string.dialog_message_domestic_line),
                        getString(R.string.dialog_po_overseas_line), getString(R.string.dialog_ne_overseas_line), new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                 // 客服电话
                                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "4000000000"));
                                // ACTION_CALL dials the customer-service number directly instead
                                // of opening the dialer; the negative button only dismisses the
                                // dialog.
                                startActivity(intent);
                            }
                        }, new DialogInterface.OnClickListener()
                        {

                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                dialog.dismiss();
                            }
                        });
            }
        });
        
        // Loading the first page and clearing the unread count start together and run
        // independently of each other.
        initData(true);
        clearUnread();//清除所有的未读
    }
    
    private void clearUnread() {
    	JSONObject obj = new JSONObject();
    	try {
			obj.put("bizFrom", "用户订单消息");
			// flashAll set to true covers every order message; on failure the local counter is
			// left unchanged.
			obj.put("flashAll", true);
			HttpRequests.getInstance().clearNotification(this, obj, new HttpRequests.RequestCallBack() {
				
				@Override
				public void onSuccess(String json) {
					MiuApp.sNoticeUnread.orderNotice = 0;
				}
				
				@Override
				public void onFailure(String msg) {
					
				}

				@Override
				public void onComplete() {
					
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
    
    /**
     * With isFirst, the page resets to 1 and a progress dialog is shown; otherwise pageNo advances
     * before the request. For example, after pages 1 and 2, a pull-up requests page 3. If that
     * fails, onFailure moves pageNo back to 2, so the next pull-up asks for page 3 again.
     */
    private void initData(final boolean isFirst){
    	JSONObject jsonObject = new JSONObject();
    	if(isFirst){
    		Utils.showProgressDialog(this);
    		pageNo = 1;
    	}else{
    		pageNo++;
    	}
    	try {
			jsonObject.put("bizFrom", "用户订单消息");
			jsonObject.put("pageNo", pageNo);
			jsonObject.put("pageSize", pageSize);
			HttpRequests.getInstance().fetchMiuMessage(this, jsonObject, new HttpRequests.RequestCallBack() {
				
				@Override
				public void onSuccess(String json) {
					try {
						JSONObject js = new JSONObject(json);
						// If "model" is missing, optJSONArray gives null and String.valueOf turns
						// it into the text "null". Gson parses that to a null list, which the
						// check below treats as empty.
						List<MessageDetail> list = new Gson().fromJson(
								String.valueOf(js.optJSONArray("model")),
								new TypeToken<List<MessageDetail>>(){}.getType());
						// A first-page result replaces the old rows instead of being appended to
						// them.
						if(isFirst){
				    		mData.clear();
				    		mAdapter.notifyDataSetChanged();
				    	}
						if(list == null || list.size() == 0){
							// Only an empty first page installs the empty view; an empty later
							// page leaves the list as it is. The empty view's button sets result
							// code 33 before finishing.
							if(isFirst){
								View emptyView = LayoutInflater.from(OrderMsgActivity.this).inflate(R.layout.empty_view_message, null);
								emptyView.findViewById(R.id.tv_go_main).setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View arg0) {
										setResult(33);
										finish();
									}
								});
								((TextView)emptyView.findViewById(R.id.tv_no_message)).setText("您还未收到订单消息");
								mListView.setEmptyView(emptyView);
							}
						}else{
							mData.addAll(list);
							mAdapter.notifyDataSetChanged();	
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void onFailure(String msg) {
					Utils.showToast(OrderMsgActivity.this, msg);
					if(!isFirst){
						pageNo--;
					}
				}

				@Override
				public void onComplete() {
					// The pull indicator and the progress dialog are closed here in onComplete,
					// not in the success or failure branches.
					mListView.onRefreshComplete();
					Utils.dismissProgressDialog();
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }

    private void initActionBar()
    {
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(getString(R.string.title_order_msg));
    }

    class OrderMsgAdapter extends BaseAdapter
    {
        @Override
        public int getCount()
        {
            // The row count follows mData. getItem and getItemId return fixed values, so callers
            // read mData directly, as the click listener does.
            return mData.size();
        }

        @Override
        public Object getItem(int position)
        {
            return null;
        }

        @Override
        public long getItemId(int position)
        {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder;
            // Rows are recycled. A new row is inflated and its subviews are cached in a ViewHolder
            // stored as the tag; a reused row gets its holder back from that tag.
            if (convertView == null)
            {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(OrderMsgActivity.this).inflate(R.layout.item_order_message, null);
                holder.mMessagePic = (ImageView) convertView.findViewById(R.id.img_message);
                holder.mMessageContent = (TextView) convertView.findViewById(R.id.tv_message_content);
                holder.mMessageTitle = (TextView) convertView.findViewById(R.id.tv_message_title);
                holder.mMessageDate = (TextView) convertView.findViewById(R.id.tv_message_date);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }
            
            MessageDetail item = mData.get(position);
            String itemimg = null;
			try {
				// The image URL comes from the itemimg field of the message's extras JSON.
				// Unparseable extras leave it null and a missing field gives an empty string; both
				// show the default_trip drawable instead of loading an image through Glide.
				itemimg = new JSONObject(item.extras).optString("itemimg");//图片url
			} catch (JSONException e) {
				e.printStackTrace();
			}
            
            if(itemimg == null || TextUtils.isEmpty(itemimg))
            	holder.mMessagePic.setImageResource(R.drawable.default_trip);
            else
            	Glide.with(OrderMsgActivity.this).load(itemimg).into(holder.mMessagePic);
            
            holder.mMessageContent.setText(item.content);
            holder.mMessageDate.setText(item.createTime);
            return convertView;
        }
        
        class ViewHolder
        {
            ImageView mMessagePic;
            TextView mMessageTitle;
            TextView mMessageDate;
            TextView mMessageContent;
        }
    }
}
