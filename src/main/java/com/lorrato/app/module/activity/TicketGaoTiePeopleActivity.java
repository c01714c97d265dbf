/*
 * Collects passenger details for high-speed rail tickets through an editable form list and hands
 * them back to the calling screen. onCreate takes the form definitions (`result`) and passenger
 * count from the launching Intent and gives them to GaoTieListEditorAdapter. The confirm button
 * checks every child field of that same list. It then stores the list as JSON in preferences and
 * returns it as the "gaoTie" extra with RESULT_OK. initData can instead fetch the form definitions
 * from the server and rebuild the adapter with them.
 */
package com.lorrato.app.module.activity;

import android.app.Activity;
import android.content.Intent;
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
import com.lorrato.app.model.GaoTieForm;
import com.lorrato.app.net.HttpRequests;
import com.lorrato.app.util.ToastUtil;
import com.lorrato.app.util.Utils;
import com.lorrato.app.util.pref.PreferenceManagers;
import com.lorrato.app.widget.GaoTieListEditorAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TicketGaoTiePeopleActivity extends Activity {

    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.ab_logout)
    TextView abLogout;
    @BindView(R.id.right_image)
    ImageView rightImage;
    @BindView(R.id.bottom_line)
    View bottomLine;
    @BindView(R.id.list_view)
    ListView listView;
    @BindView(R.id.sure_btn)
    TextView sureBtn;

    private List<GaoTieForm.Childs> dataList = new ArrayList<>();

    /**
     * Form definitions shared by the adapter and the confirm handler; onCreate and initData
     * replace the whole list rather than editing it.
     */
    private List<GaoTieForm> result = new ArrayList<>();

    private GaoTieListEditorAdapter adapter;

    private List<Map<String, String>> editTextData = new ArrayList<>();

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
                // Validation stops at the first child with an empty value. For example, a form
                // named "A" with an empty child "B" shows the toast "请输入AB" and nothing is saved
                // or returned.
                for (GaoTieForm gaoTieForm : result) {
                    for (GaoTieForm.Childs child : gaoTieForm.childs) {
                        if (TextUtils.isEmpty(child.value)) {
                            ToastUtil.show("请输入" + gaoTieForm.name + child.name);
                            return;
                        }
                    }
                }
                // The JSON copy is saved under TicketOrderActivity's key before finishing, so it
                // is stored even though the list also travels back in the result Intent.
                String peopleData = new Gson().toJson(result);
                PreferenceManagers.getInst().setKey(TicketOrderActivity.GAO_TIE_PEOPLE_KEY, peopleData);
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("gaoTie", (Serializable) result);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        //高铁人数
        String peopleNum = getIntent().getStringExtra("peopleNum");
        //商品id
        String skuId = getIntent().getStringExtra("goods_id");
        // This must be non-null, because both the adapter and the confirm loop use it directly.
        result = (List<GaoTieForm>) getIntent().getSerializableExtra("result");
        // peopleNum must be a decimal integer string; if the extra is missing or not numeric,
        // Integer.valueOf throws and onCreate fails.
        adapter = new GaoTieListEditorAdapter(this, result, Integer.valueOf(peopleNum));
        listView.setAdapter(adapter);
    }

    /**
     * 获取乘车人 自定义表单
     * @param id
     * @param count
     */
    private void initData(int id, final int count) {
        // The progress dialog shown here is dismissed by onComplete, onFailure, or the JSON-error
        // path of onSuccess.
        Utils.showProgressDialog(this);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("username", MiuApp.sUserInfo.userName);
            jsonObject.put("id", id);
            jsonObject.put("uid", MiuApp.sUserInfo.userId);
            // count is sent as a string, although the adapter below receives it as an int.
            jsonObject.put("count", count + "");
            jsonObject.put("isAppRequest", true);
            jsonObject.put("appType", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequests.getInstance().HsrTicketOrderForm(this, jsonObject, new HttpRequests.RequestCallBack() {
            @Override
            public void onSuccess(String json) {
                try {
                    JSONObject object = new JSONObject(json);
                    // The "form" array of the response replaces result, and a new adapter is built
                    // because the old one still holds the previous list.
                    result = new Gson().fromJson(object.getJSONArray("form").toString(), new TypeToken<List<GaoTieForm>>() {
                    }.getType());
                    adapter = new GaoTieListEditorAdapter(TicketGaoTiePeopleActivity.this, result, count);
                    listView.setAdapter(adapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Utils.dismissProgressDialog();
                }

            }

            @Override
            public void onFailure(String msg) {
                Utils.dismissProgressDialog();
            }

            @Override
            public void onComplete() {
                Utils.dismissProgressDialog();
            }
        });
    }
}
