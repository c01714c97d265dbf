/*
 * Stand-in for the Android-PickerView library's com.bigkoo.pickerview.adapter.NumericWheelAdapter,
 * which no registry serves: the whole numbers from min to max, as TimePickerView shows them.
 */
package com.bigkoo.pickerview.adapter;

public class NumericWheelAdapter implements WheelAdapter<Integer> {

    private final int mMin;
    private final int mMax;

    public NumericWheelAdapter(int min, int max) {
        mMin = min;
        mMax = max;
    }

    @Override
    public int getItemsCount() {
        return mMax - mMin + 1;
    }

    @Override
    public Integer getItem(int index) {
        return mMin + index;
    }

    @Override
    public int indexOf(Integer o) {
        return o - mMin;
    }
}
