/*
 * Stand-in for the Android-PickerView library's com.bigkoo.pickerview.OptionsPickerView, which no
 * registry serves. Only what GaoTieListEditorAdapter uses: a one-wheel picker of a list; submit hands
 * the picked index to the listener.
 */
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.lib.WheelView;
import com.bigkoo.pickerview.view.BasePickerView;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3, View v);
    }

    public static class Builder {

        private final Context mContext;
        private final OnOptionsSelectListener mListener;

        public Builder(Context context, OnOptionsSelectListener listener) {
            mContext = context;
            mListener = listener;
        }

        public <T> OptionsPickerView<T> build() {
            return new OptionsPickerView<>(this);
        }
    }

    private final OnOptionsSelectListener mListener;
    private final WheelView mOptions1;

    private OptionsPickerView(Builder builder) {
        super(builder.mContext, "取消", "", "确定");
        mListener = builder.mListener;
        mOptions1 = new WheelView(builder.mContext);
        mOptions1.setCyclic(false);
        addWheel(mOptions1);
    }

    public void setPicker(List<T> options1Items) {
        mOptions1.setAdapter(new ArrayWheelAdapter<>(options1Items));
        mOptions1.setCurrentItem(0);
    }

    @Override
    protected void onSubmit(View submit) {
        if (mListener != null) {
            mListener.onOptionsSelect(mOptions1.getCurrentItem(), 0, 0, submit);
        }
    }
}
