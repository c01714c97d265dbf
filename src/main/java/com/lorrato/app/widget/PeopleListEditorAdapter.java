package com.lorrato.app.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrato.app.R;
import com.lorrato.app.model.TicketOrderForm;

import java.util.List;
import java.util.Map;

/**
 * Renders one row per traveller, with one input line for each of the two template fields (form
 * entries 0 and 1). What is typed is written straight into that traveller's map in mData, under
 * the field's name.
 */
public class PeopleListEditorAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<Map<String, String>> mData;
    private List<TicketOrderForm> formList;


    public PeopleListEditorAdapter(Context context, List<Map<String, String>> mData, List<TicketOrderForm> formList) {
        this.mData = mData;
        this.formList = formList;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mData==null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Inflates a fresh row on every call and never reuses the recycled view, because inner lines
     * are appended with addView and each input keeps a watcher on its own traveller's map.
     */
    @Override
    public View getView(final int position, View conertView, ViewGroup viewGroup) {
        View convertView = mInflater.inflate(R.layout.gao_tie_people_item, null);
        final ViewHolder viewHolder = new ViewHolder(convertView);
        // Travellers are numbered from 1.
        viewHolder.chuXingIndex.setText("出行人" + (position + 1));
        final Map<String, String> item = mData.get(position);
        // Only entries 0 and 1 of the template are kept for each traveller.
        for (int i = 0; i < 2; i++) {
            final TicketOrderForm form = formList.get(i);
            View innerConvertView = mInflater.inflate(R.layout.gao_tie_inner_item, null);
            LinearLayout select_layout = (LinearLayout) innerConvertView.findViewById(R.id.select_layout);
            LinearLayout input_layout = (LinearLayout) innerConvertView.findViewById(R.id.input_layout);
            TextView tv_ming = (TextView) innerConvertView.findViewById(R.id.tv_ming);
            final EditText tv_ming_value = (EditText) innerConvertView.findViewById(R.id.tv_ming_value);
            // Every field here is typed in. Whether it must be filled is checked by the caller
            // from form.isEnabled().
            select_layout.setVisibility(View.GONE);
            input_layout.setVisibility(View.VISIBLE);
            tv_ming.setText(form.getName() + ":");
            tv_ming_value.setText(item.get(form.getFieldName()));
            tv_ming_value.setHint("请输入" + form.getName());
            tv_ming_value.addTextChangedListener(new MapTextWatcher(item, form.getFieldName()));
            viewHolder.listInputLayout.addView(innerConvertView);
        }
        return convertView;
    }


    /**
     * Holds the two views bound from gao_tie_people_item by ButterKnife.
     */
    class ViewHolder {

        @BindView(R.id.chu_xing_index)
        TextView chuXingIndex;
        @BindView(R.id.list_input_layout)
        LinearLayout listInputLayout;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
