package com.lorrato.app.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrato.app.R;

import java.util.List;
import java.util.Map;

/**
 * Editable rows of extra contacts: a name and a phone number per row, stored in the row's map
 * under "nameKey" and "phoneKey" as they are typed, and a delete button that drops the row.
 */
public class ListEditorAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<Map<String, String>> mData;

    /**
     * Edits and deletions go straight into the caller's list and maps.
     */
    public ListEditorAdapter(Context context, List<Map<String, String>> mData) {
        this.mData = mData;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int i) {
        return mData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Inflates a fresh row on every call, so a text watcher never stays on a row that now shows
     * another contact.
     */
    @Override
    public View getView(int position, View conertView, ViewGroup viewGroup) {
        View convertView = mInflater.inflate(R.layout.item_list_editor, null);
        EditText name = (EditText) convertView.findViewById(R.id.editor_name);
        EditText phone = (EditText) convertView.findViewById(R.id.editor_phone);
        TextView delete = (TextView) convertView.findViewById(R.id.editor_delete);
        final Map<String, String> item = mData.get(position);
        name.setText(item.get("nameKey"));
        phone.setText(item.get("phoneKey"));
        name.addTextChangedListener(new MapTextWatcher(item, "nameKey"));
        phone.addTextChangedListener(new MapTextWatcher(item, "phoneKey"));
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mData.remove(item);
                notifyDataSetChanged();
            }
        });
        return convertView;
    }
}
