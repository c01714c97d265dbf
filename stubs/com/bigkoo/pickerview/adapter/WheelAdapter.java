/*
 * Stand-in for the Android-PickerView library's com.bigkoo.pickerview.adapter.WheelAdapter, which no
 * registry serves: the items of a WheelView (the members the app's adapters implement).
 */
package com.bigkoo.pickerview.adapter;

public interface WheelAdapter<T> {

    int getItemsCount();

    T getItem(int index);

    int indexOf(T o);
}
