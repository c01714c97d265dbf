/*
 * Stand-in for the Android-PickerView library's com.bigkoo.pickerview.adapter.ArrayWheelAdapter,
 * which no registry serves: the items of a list, as OptionsPickerView shows them.
 */
package com.bigkoo.pickerview.adapter;

import java.util.List;

public class ArrayWheelAdapter<T> implements WheelAdapter<T> {

    private final List<T> mItems;

    public ArrayWheelAdapter(List<T> items) {
        mItems = items;
    }

    @Override
    public int getItemsCount() {
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public T getItem(int index) {
        return mItems.get(index);
    }

    @Override
    public int indexOf(T o) {
        return mItems.indexOf(o);
    }
}
