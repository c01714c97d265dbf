/*
 * Edits the passenger contact for a ride: one main name and phone plus a list of extra contacts,
 * each stored as a map with "nameKey" and "phoneKey". Name and phone arrive as intent extras. The
 * extra list is restored from the "contactList" preference as JSON. The phone code field opens
 * ChooseCountryActivity to pick a dialling code. The confirm button checks the main fields and
 * every extra row, saves the whole list back to the preference, and returns name and phone to the
 * caller with RESULT_OK.
 */
package com.lorrato.app.module.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorrato.app.R;
import com.lorrato.app.base.BaseActivity;
import com.lorrato.app.model.PhoneCode;
import com.lorrato.app.util.ToastUtil;
import com.lorrato.app.util.pref.PreferenceManagers;
import com.lorrato.app.widget.ListEditorAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 类描述：乘车联系人
 */
public class ContactsActivity extends BaseActivity {
    ListView mListContacts;
    LinearLayout add_contact_btn;
    TextView phoneCode;
    TextView titleRight;
    private EditText contactName, contactPhone;

    ListEditorAdapter adapter;
    int pos = -1;
    /**
     * Extra contacts, one map per row keyed "nameKey" and "phoneKey"; initUI replaces it with the
     * stored list when one exists.
     */
    private List<Map<String, String>> editTextData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts);
        initActionBar();
        initUI();
    }

    private void initUI() {
        mListContacts = (ListView) findViewById(R.id.contacts);
        phoneCode = (TextView) findViewById(R.id.phone_code);
        phoneCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ContactsActivity.this, ChooseCountryActivity.class);
                // Request code 20 marks this pick in onActivityResult, which copies the chosen
                // code into phoneCode.
                startActivityForResult(intent, 20);
            }
        });
        contactName = (EditText) findViewById(R.id.contact_name);
        contactPhone = (EditText) findViewById(R.id.contact_phone);
        String name = getIntent().getStringExtra("name");
        String phone = getIntent().getStringExtra("phone");
        // Fields are prefilled only when both extras are non-empty; a single value leaves both
        // fields blank.
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(phone)) {
            contactName.setText(name);
            contactPhone.setText(phone);
        }
        // A passed value equal to its fixed prompt string is cleared rather than shown as entered
        // text.
        if (TextUtils.equals(name, "请填写真实姓名")) {
            contactName.setText("");
        }
        if (TextUtils.equals(phone, "请填写手机号")) {
            contactPhone.setText("");
        }
        add_contact_btn = (LinearLayout) findViewById(R.id.add_contact_btn);
        add_contact_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new row starts with both keys set to empty strings, so the confirm check
                // rejects it until both are filled.
                Map<String, String> item = new HashMap<String, String>();
                item.put("nameKey", "");
                item.put("phoneKey", "");
                editTextData.add(item);
                adapter.notifyDataSetChanged();
            }
        });
        String contactListString = PreferenceManagers.getInst().getKeyString("contactList", "");
        if (!TextUtils.isEmpty(contactListString)) {
            // The saved JSON becomes a list of maps through a TypeToken, which gives Gson the
            // generic element type.
            editTextData = new Gson().fromJson(contactListString, new TypeToken<List<Map<String, String>>>() {
            }.getType());
        }
        // The adapter is built after the load so it receives the restored list rather than the
        // initial empty one.
        adapter = new ListEditorAdapter(this, editTextData);
        mListContacts.setAdapter(adapter);
        titleRight = (TextView) findViewById(R.id.ab_logout);
        titleRight.setVisibility(View.VISIBLE);
        titleRight.setText("确定");
        titleRight.setTextColor(getResources().getColor(R.color.main_color));
        titleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = contactName.getText().toString();
                String phone = contactPhone.getText().toString();
                if (TextUtils.isEmpty(name)) {
                    ToastUtil.show("请输入乘车联系人");
                    return;
                }
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.show("请输入手机号");
                    return;
                }
                // Every row is checked key by key; the first empty name or phone stops with a
                // prompt, so nothing is stored or returned while any row is incomplete.
                for (Map<String, String> item : editTextData) {
                    Iterator<Map.Entry<String, String>> iterator = item.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String, String> entry = iterator.next();
                        if (TextUtils.equals(entry.getKey(), "nameKey") && TextUtils.isEmpty(entry.getValue())) {
                            ToastUtil.show("请输入乘车联系人");
                            return;
                        }
                        if (TextUtils.equals(entry.getKey(), "phoneKey") && TextUtils.isEmpty(entry.getValue())) {
                            ToastUtil.show("请输入乘车手机号");
                            return;
                        }
                    }
                }
                // The full list is written back only after all checks pass, and this is what the
                // next opening of the screen restores.
                PreferenceManagers.getInst().setKey("contactList", new Gson().toJson(editTextData));
                Intent intent = new Intent();
                intent.putExtra("name", name);
                intent.putExtra("phone", phone);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data is read only on RESULT_OK, when ChooseCountryActivity has put the PhoneCode under
        // "phoneCode".
        if (resultCode == Activity.RESULT_OK) {
            PhoneCode phoneCodeData = (PhoneCode) data.getExtras().getSerializable("phoneCode");
            if (requestCode == 10) {
                adapter.notifyDataSetChanged();
            } else if (requestCode == 20) {
                // Only the code part of the chosen PhoneCode is shown.
                phoneCode.setText(phoneCodeData.getCode());
            }
        }
    }

    private void initActionBar() {
        View view = findViewById(R.id.img_back);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("乘车联系人");
    }

    @Override
    public void initTalkingData() {

    }
}
