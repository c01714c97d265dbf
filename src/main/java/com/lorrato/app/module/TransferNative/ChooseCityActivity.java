/*
 * Lets the user pick a city from one of two ChooseCityFragment panes, domestic or overseas, that
 * share one container. onCreate reads activityType from the intent extras and sets the title and
 * hint to match. It then wires the tab listeners in eventAll and simulates a tab click, so one
 * pane is showing before the user can act. Each tab handler reuses a fragment found by its tag,
 * hides the pane shown before it and records the new one in mCurrentFragment. The keyboard search
 * action sends its query to that pane. searchData posts a name and an isChina flag to the
 * city-list request and shows a progress dialog that onComplete closes.
 */
package com.lorrato.app.module.TransferNative;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrato.app.R;
import com.lorrato.app.base.BaseFragmentActivity;
import com.lorrato.app.model.CityList;
import com.lorrato.app.net.HttpRequests;
import com.lorrato.app.util.Utils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseCityActivity extends BaseFragmentActivity {
	ListView searchListView;
	LinearLayout normalLayout;
	CityAdapter mAdapter;
	EditText searchEdit;
	/**
	 * 0 titles the screen as departure and keeps both tabs. Any other value opens the overseas
	 * pane and hides the tab row. Only 1 sets the arrival title.
	 */
	int activityType;
	FragmentManager mFragmentManager;

	ChooseCityFragment mDomesticFragment = null;
	ChooseCityFragment mForeignFragment = null;
	ChooseCityFragment mCurrentFragment = null;
	TextView headLine;
	TextView headLine1;
	TextView gnBtn;
	TextView gwBtn;
	/**
	 * Written only by btnChange. searchData turns it into the isChina flag.
	 */
	int type;// 0为国内，1为国外

	@Override
	public void initTalkingData() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_city);
		searchEdit = (EditText) findViewById(R.id.editText);
		if (getIntent().getExtras() != null) {
			// Any extras bundle switches the hint to the arrival text, even one without this key.
			// A missing key gives 0.
			activityType = getIntent().getExtras().getInt("activityType", 0);

			searchEdit.setHint("输入到达城市");
		} else {
			activityType = 0;
		}

		initActionBar();
		normalLayout = (LinearLayout) findViewById(R.id.normal_layout);
		searchListView = (ListView) findViewById(R.id.search_list);
		searchListView.setVisibility(View.GONE);
		mAdapter = new CityAdapter();
		searchListView.setAdapter(mAdapter);
		headLine = (TextView) findViewById(R.id.headLine);
		headLine1 = (TextView) findViewById(R.id.headLine1);
		gnBtn = (TextView) findViewById(R.id.gnBtn);
		gwBtn = (TextView) findViewById(R.id.gwBtn);

		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Routes the query to the visible fragment rather than to searchData. This relies
				// on mCurrentFragment, which the performClick below sets during onCreate.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {

					mCurrentFragment.initData(searchEdit.getText().toString());
					return true;
				}
				return false;
			}
		});

		mFragmentManager = getSupportFragmentManager();
		// Must run before the performClick calls. Without listeners the click would add no
		// fragment, and mCurrentFragment would stay null when a search is run.
		eventAll();
		if (activityType == 0) {
			gnBtn.performClick();
		} else {
			gwBtn.performClick();
			// Hiding these views keeps the user on the overseas pane.
			findViewById(R.id.radioButton).setVisibility(View.GONE);
			findViewById(R.id.linearLayout2).setVisibility(View.GONE);

		}
	}

	void eventAll() {

		gnBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btnChange(0);
				FragmentTransaction transaction = mFragmentManager.beginTransaction();
				// The lookup by tag reuses a fragment the FragmentManager already holds, for
				// example after the activity is recreated. A second copy is never added. A new
				// fragment is built only when none exists.
				mDomesticFragment = (ChooseCityFragment) mFragmentManager.findFragmentByTag("domestic");
				if (mDomesticFragment == null) {
					mDomesticFragment = new ChooseCityFragment();
					Bundle b = new Bundle();
					// The fragment gets both the screen mode and its pane type, here 0 for
					// domestic.
					b.putInt("activityType", activityType);
					b.putInt("type", 0);
					mDomesticFragment.setArguments(b);
					transaction.add(R.id.activity_choose_city_fragment, mDomesticFragment, "domestic");
				} else {
					transaction.show(mDomesticFragment);
				}
				// The old pane is hidden only if it is a different one. A repeated click on the
				// same tab just shows it again.
				if (mCurrentFragment != null && mCurrentFragment != mDomesticFragment) {

					transaction.hide(mCurrentFragment);
				}
				transaction.commit();
				// Set right after the commit is scheduled, so the next search goes to this pane.
				mCurrentFragment = mDomesticFragment;

			}
		});

		gwBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btnChange(1);
				FragmentTransaction transaction = mFragmentManager.beginTransaction();
				mForeignFragment = (ChooseCityFragment) mFragmentManager.findFragmentByTag("foreign");
				if (mForeignFragment == null) {
					mForeignFragment = new ChooseCityFragment();
					Bundle b = new Bundle();
					b.putInt("activityType", activityType);
					b.putInt("type", 1);
					mForeignFragment.setArguments(b);
					transaction.add(R.id.activity_choose_city_fragment, mForeignFragment, "foreign");
				} else {
					transaction.show(mForeignFragment);
				}
				if (mCurrentFragment != null && mCurrentFragment != mForeignFragment) {

					transaction.hide(mCurrentFragment);
				}
				transaction.commit();
				mCurrentFragment = mForeignFragment;

			}
		});

	}

	/**
	 * Stores t in type. It then colours the chosen tab's text and its headLine strip with the main
	 * colour and turns the other strip into a separator. t 0 marks headLine, and any other value
	 * marks headLine1.
	 */
	void btnChange(int t) {
		type = t;
		if (type == 0) {
			gnBtn.setTextColor(getResources().getColor(R.color.main_color));
			gwBtn.setTextColor(getResources().getColor(R.color.text_color_block));// 黑色
			headLine.setBackgroundColor(getResources().getColor(R.color.main_color));
			headLine1.setBackgroundColor(getResources().getColor(R.color.separatorline));
		} else {
			gwBtn.setTextColor(getResources().getColor(R.color.main_color));
			gnBtn.setTextColor(getResources().getColor(R.color.text_color_block));
			headLine1.setBackgroundColor(getResources().getColor(R.color.main_color));
			headLine.setBackgroundColor(getResources().getColor(R.color.separatorline));
		}
	}

	private void initActionBar() {
		findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		if (activityType == 0) {
			tvTitle.setText("起飞城市");
		} else if (activityType == 1) {
			tvTitle.setText("到达城市");
		}

	}

	/**
	 * Backs searchListView. It shows no rows until setData supplies a list.
	 */
	class CityAdapter extends BaseAdapter {

		private List<CityList> mData;

		public void setData(List<CityList> mData) {
			this.mData = mData;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mData == null ? 0 : mData.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(ChooseCityActivity.this).inflate(R.layout.hot_city_item, null);
				holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.city_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Reached only when getCount is above zero, so mData is non-null here.
			holder.name.setText(mData.get(position).getCityname());
			return convertView;
		}

		class ViewHolder {
			TextView name;
		}
	}

	public void searchData(String s) {
		try {
			Utils.showProgressDialog(this);
			JSONObject jsonObject = new JSONObject();
			// A null or empty query is sent as an empty name.
			if (TextUtils.isEmpty(s)) {
				jsonObject.put("name", "");
			} else {
				jsonObject.put("name", s);
			}

			// The server flag is the reverse of type: type 0 (domestic) sends isChina 1, and type
			// 1 sends 0.
			jsonObject.put("isChina", this.type == 0 ? 1 : 0);

			HttpRequests.getInstance().transferCityList(ChooseCityActivity.this, jsonObject,
					new HttpRequests.RequestCallBack() {
						@Override
						public void onSuccess(String result) {
							try {
								JSONObject jsonObj = new JSONObject(result);
								// A response without "models", or one that is not JSON, throws
								// JSONException. The catch below absorbs it.
								JSONArray jsonArray = new JSONArray(jsonObj.getJSONArray("models").toString());
								// The overseas pane reads the "overseas" array, and every other
								// type reads "hot".
								if (type == 1) {
									JSONArray jsonArray1 = new JSONArray(jsonObj.getJSONArray("overseas").toString());

								} else {
									JSONArray jsonArray1 = new JSONArray(jsonObj.getJSONArray("hot").toString());

								}

								for (int i = 0; i < jsonArray.length(); i++) {
									jsonArray.getJSONObject(i).optString("firstpinyin");

								}
								mAdapter.notifyDataSetChanged();

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(String strMsg) {

						}

						@Override
						public void onComplete() {
							// Closes the progress dialog that was opened at the start of
							// searchData.
							Utils.dismissProgressDialog();
						}
					});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

};
