/*
 * Collects the travellers for a ticket order. onCreate binds the views, wires the back and confirm
 * buttons, then reads peopleNum and sku_id from the intent to request the order form template.
 * From the response, the first template row becomes dataList, the field definitions. editTextData
 * then holds one map per traveller, keyed by the field names of the first two fields. These maps
 * are restored from a stored preference when their count matches, and rebuilt blank otherwise.
 * Both lists go to PeopleListEditorAdapter. Confirm checks the required entries, saves
 * editTextData as JSON under TicketOrderActivity.TICKET_PEOPLE_KEY, and returns RESULT_OK.
 */
package com.lorrato.app.module.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorrato.app.R;
import com.lorrato.app.base.MiuApp;
import com.lorrato.app.model.TicketOrderForm;
import com.lorrato.app.net.HttpRequests;
import com.lorrato.app.util.ToastUtil;
import com.lorrato.app.util.Utils;
import com.lorrato.app.util.pref.PreferenceManagers;
import com.lorrato.app.widget.PeopleListEditorAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 填写出行人
 */

public class TicketPeopleActivity extends Activity {
    @BindView(R.id.bottom_line)
    View bottomLine;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.ab_logout)
    TextView abLogout;
    @BindView(R.id.right_image)
    ImageView rightImage;
    @BindView(R.id.sure_btn)
    TextView sureBtn;
    @BindView(R.id.list_view)
    ListView listView;
    /**
     * Replaced in onSuccess by the first inner template list. The blank-row building and the
     * confirm check both read entries 0 and 1.
     */
    private List<TicketOrderForm> dataList = new ArrayList<>();
    /**
     * One map per traveller, from a field name to the entered text. It is handed to the adapter
     * together with dataList, and it is the list that confirm validates and saves.
     */
    private List<Map<String, String>> editTextData = new ArrayList<>();
    private PeopleListEditorAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket_people);
        ButterKnife.bind(this);
        tvTitle.setText("提交订单");
        rightImage.setVisibility(View.GONE);

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For each traveller map, an entry whose key equals the field name of template
                // field 0 or 1 must be non-empty when that field is enabled. The first failure
                // shows the field's name and returns without saving. Example: two travellers with
                // field 0 enabled; an empty field 0 value in the second map stops the save.
                for (Map<String, String> map : editTextData) {
                    for (Map.Entry<String, String> entry : map.entrySet()) {
                        if (TextUtils.equals(entry.getKey(), dataList.get(0).getFieldName())) {
                            if (dataList.get(0).isEnabled() && TextUtils.isEmpty(entry.getValue())) {
                                ToastUtil.show("请输入" + dataList.get(0).getName());
                                return;
                            }
                        }
                        if (TextUtils.equals(entry.getKey(), dataList.get(1).getFieldName())) {
                            if (dataList.get(1).isEnabled() && TextUtils.isEmpty(entry.getValue())) {
                                ToastUtil.show("请输入" + dataList.get(1).getName());
                                return;
                            }

                        }
                    }
                }
                // Saved in the same list-of-maps JSON form that initData reads back, so reopening
                // the screen restores the entries.
                String chuXingPeople = new Gson().toJson(editTextData);
                PreferenceManagers.getInst().setKey(TicketOrderActivity.TICKET_PEOPLE_KEY, chuXingPeople);
                // The caller only gets RESULT_OK; the travellers are passed through the preference
                // key, not the result intent.
                setResult(RESULT_OK);
                finish();
            }
        });

        // peopleNum arrives as a string, and Integer.valueOf throws NumberFormatException if it is
        // absent or not numeric. sku_id falls back to 0 when missing.
        String peopleNum = getIntent().getStringExtra("peopleNum");
        int sku_id = getIntent().getIntExtra("sku_id", 0);

        initData(sku_id, Integer.valueOf(peopleNum));
    }

    /**
     * Builds the request body from the logged-in user plus sku id and count. A JSONException from
     * put is only printed, and the request is still sent.
     */
    private void initData(int sku_id, final int num) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("username", MiuApp.sUserInfo.userName);
            jsonObject.put("id", sku_id);
            jsonObject.put("uid", MiuApp.sUserInfo.userId);
            jsonObject.put("count", num);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequests.getInstance().MpOrderForm(this, jsonObject, new HttpRequests.RequestCallBack() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // "template" is a JSON array of arrays; only its first inner list is used as
                    // the field definitions.
                    List<List<TicketOrderForm>> list = new Gson().fromJson(jsonObject.getJSONArray("template").toString(), new TypeToken<List<List<TicketOrderForm>>>() {
                    }.getType());
                    dataList.clear();
                    dataList = list.get(0);

                    // Stored entries are reused only when their count equals num. Example: 3 saved
                    // travellers but num is 2 gives 2 blank maps, and the stored value is
                    // overwritten so the stored and shown counts agree.
                    String chuXingPeople = PreferenceManagers.getInst().getKeyString(TicketOrderActivity.TICKET_PEOPLE_KEY, "");
                    if (TextUtils.isEmpty(chuXingPeople)) {
                        for (int i = 0; i < num; i++) {
                            Map<String, String> map = new HashMap<>();
                            map.put(dataList.get(0).getFieldName(), "");
                            map.put(dataList.get(1).getFieldName(), "");
                            editTextData.add(map);
                        }
                    } else {
                        // This replaces the list object itself. The adapter is created afterwards,
                        // so it receives this current list.
                        editTextData = new Gson().fromJson(chuXingPeople, new TypeToken<List<Map<String, String>>>() {
                        }.getType());
                        if (editTextData.size() != num) {
                            editTextData.clear();
                            for (int i = 0; i < num; i++) {
                                Map<String, String> map = new HashMap<>();
                                map.put(dataList.get(0).getFieldName(), "");
                                map.put(dataList.get(1).getFieldName(), "");
                                editTextData.add(map);
                            }
                            PreferenceManagers.getInst().setKey(TicketOrderActivity.TICKET_PEOPLE_KEY, new Gson().toJson(editTextData));
                        }

                    }

                    // The adapter is created only once both lists are ready. A JSONException while
                    // parsing leaves the list view with no adapter.
                    adapter = new PeopleListEditorAdapter(TicketPeopleActivity.this, editTextData, dataList);
                    listView.setAdapter(adapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String response) {

            }

            @Override
            public void onComplete() {
                // Closes the progress dialog once the request completes.
                Utils.dismissProgressDialog();
            }
        });
    }
}
