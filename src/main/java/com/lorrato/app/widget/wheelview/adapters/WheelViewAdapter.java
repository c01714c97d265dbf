package com.lorrato.app.widget.wheelview.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * 显示/空 view 适配器
 *
 */
public interface WheelViewAdapter {

    /**
     * Gets items count
     * @return the count of wheel items
     */
    int getItemsCount();

    /**
     * Get a View that displays an item of the data at the specified position
     * 获取一个item的view
     * @param index the item index
     * @param cachedView the old view to reuse if possible
     * @param parent the parent that this view will eventually be attached to
     * @return the wheel item View
     */
    View getItem(int index, View cachedView, ViewGroup parent);

    /**
     * Returns an empty View has been previously used
     * 获取一个空view
     * @param convertView the old view to reuse if possible
     * @param parent the parent that this view will eventually be attached to
     * @return a empty view
     */
    View getEmptyItem(View convertView, ViewGroup parent);

    /**
     * Register an observer that is called when changes happen to the data used by this adapter.
     * 注册一个观察者，当这个adapter发生改变是调用
     * @param observer the object that gets notified when the data set changes.
     */
    void registerDataSetObserver(DataSetObserver observer);

    /**
     * Unregister an observer that has previously been registered.
     * 注销一个观察者，当改变时不被通知
     * @param observer the object to unregister
     */
    void unregisterDataSetObserver(DataSetObserver observer);

    /**
     * 返回item的id
     */
	String getItemId(int index);

	/**
	 * 返回item的value
	 */
	String getItemValue(int index);
}
