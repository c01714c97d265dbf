/*
 * Builds a list of form sections, where each row shows a section's name above one inner row per
 * child field. A child with no choice list gets a text box, and its value is copied back into the
 * child when the box loses focus. A child with choices gets a tap target that opens a picker and
 * stores the chosen string. Edits are written straight into the GaoTieForm objects in the list
 * passed to the constructor, so the caller reads the results from that same list.
 */
package com.lorrato.app.widget;

import android.content.Context;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bigkoo.pickerview.OptionsPickerView;
import com.lorrato.app.R;
import com.lorrato.app.model.GaoTieForm;

import java.util.List;

public class GaoTieListEditorAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater mInflater;
    private int num;
    /**
     * Held by reference, not copied; getCount treats null as an empty list.
     */
    private List<GaoTieForm> mData;


    public GaoTieListEditorAdapter(Context context, List<GaoTieForm> mData, int num) {
        this.mData = mData;
        this.mInflater = LayoutInflater.from(context);
        this.num = num;
        this.context = context;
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

    @Override
    public View getView(final int position, View conertView, ViewGroup viewGroup) {
        // A new row is inflated on every call and the passed-in view is not reused, so the inner
        // container starts empty and children are never added twice.
        View convertView = mInflater.inflate(R.layout.gao_tie_people_item, null);
        final ViewHolder viewHolder = new ViewHolder(convertView);
        viewHolder.chuXingIndex.setText(mData.get(position).name);
        for(int i =0; i< mData.get(position).childs.size(); i++) {
            View innerConvertView = mInflater.inflate(R.layout.gao_tie_inner_item, null);
            LinearLayout select_layout = (LinearLayout)innerConvertView.findViewById(R.id.select_layout);
            LinearLayout input_layout = (LinearLayout)innerConvertView.findViewById(R.id.input_layout);
            TextView tv_ming = (TextView)innerConvertView.findViewById(R.id.tv_ming);
            TextView tv_sex = (TextView)innerConvertView.findViewById(R.id.tv_sex);
            final TextView tv_sex_value = (TextView)innerConvertView.findViewById(R.id.tv_sex_value);
            final EditText tv_ming_value = (EditText)innerConvertView.findViewById(R.id.tv_ming_value);
            final GaoTieForm.Childs item = mData.get(position).childs.get(i);
            // A null or empty choice list selects the free-text layout, while any entry at all
            // selects the picker layout; the other layout is hidden.
            if(item.selectItem == null || item.selectItem.size() == 0) {
                select_layout.setVisibility(View.GONE);
                input_layout.setVisibility(View.VISIBLE);
                tv_ming.setText(item.name + ":");
                tv_ming_value.setText(item.value);
                tv_ming_value.setHint(item.placeHolder);
                // A placeholder containing that phrase switches the keyboard to numeric input with
                // a decimal flag; any other placeholder gets plain text.
                if (item.placeHolder.contains("联系方式"))
                    tv_ming_value.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                else
                    tv_ming_value.setInputType(InputType.TYPE_CLASS_TEXT);
                tv_ming_value.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        // The value is saved only when focus is lost, so text still being typed in
                        // the focused box is not yet in the child.
                        if(!hasFocus)
                            item.value = tv_ming_value.getText().toString();
                    }
                });
            }else {
                select_layout.setVisibility(View.VISIBLE);
                input_layout.setVisibility(View.GONE);
                tv_sex.setText(item.name + ":");
                tv_sex_value.setText(item.value);
                select_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OptionsPickerView pvOptions = new OptionsPickerView.Builder(context, new OptionsPickerView.OnOptionsSelectListener() {
                            @Override
                            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                                // options1 indexes the same list handed to setPicker, so picking
                                // the second entry stores selectItem.get(1) in both the label and
                                // the child.
                                String tx = item.selectItem.get(options1);
                                tv_sex_value.setText(tx);
                                item.value = tx;
                            }

                        }).build();
                        pvOptions.setPicker(item.selectItem);
                        pvOptions.show();
                    }
                });
            }
            // Rows are added in child order, so inner rows appear in the same order as childs.
            viewHolder.listInputLayout.addView(innerConvertView);
        }
        return convertView;
    }


    /**
     * The fields are filled by the generated binding class when the constructor runs.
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

    class InnerAdapter extends BaseAdapter {

        GaoTieForm form;

        public InnerAdapter(GaoTieForm form) {
            this.form = form;
        }


        @Override
        public int getCount() {
            return form==null ? 0 : form.childs.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            return view;
        }
    }
}
