/*
 * Gson needs the Type passed to the constructor, because the element type T is erased at runtime.
 * The list and adapter belong to the calling screen; this callback only rewrites the list's
 * contents and tells the adapter to redraw.
 */
package com.lorrato.app.module;

import android.app.Activity;
import android.widget.BaseAdapter;

import com.google.gson.Gson;
import com.lorrato.app.net.HttpRequests;
import com.lorrato.app.util.Utils;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择页(地址、机场、城市)的搜索回调：返回的models数组换掉列表的内容并刷新adapter，
 * 失败时提示，完成时关掉进度框。type为列表的类型，如new TypeToken<List<Airport>>(){}.getType()
 */
public class ModelListCallBack<T> implements HttpRequests.RequestCallBack {
    Activity activity;
    Type type;
    List<T> data;
    BaseAdapter adapter;

    public ModelListCallBack(Activity activity, Type type, List<T> data, BaseAdapter adapter) {
        this.activity = activity;
        this.type = type;
        this.data = data;
        this.adapter = adapter;
    }

    @Override
    public void onSuccess(String json) {
        try {
            JSONObject jsonObj = new JSONObject(json);
            // getJSONArray throws when "models" is missing or is not an array; then the list and
            // adapter stay as they were and only the stack trace is printed.
            List<T> list = new Gson().fromJson(jsonObj.getJSONArray("models").toString(), type);
            // Clearing and refilling in place keeps the list the caller passed in, so an adapter
            // built on that list sees the new rows after notifyDataSetChanged.
            data.clear();
            data.addAll(list);
            adapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(String msg) {
        // The failure message from the request is shown as is.
        Utils.showToast(activity, msg);
    }

    @Override
    public void onComplete() {
        Utils.dismissProgressDialog();
    }
}
