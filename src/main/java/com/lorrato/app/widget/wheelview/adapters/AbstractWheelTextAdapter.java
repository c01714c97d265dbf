package com.lorrato.app.widget.wheelview.adapters;

import android.content.Context;

/**
 * Base of the wheel adapters whose items are texts
 */
public abstract class AbstractWheelTextAdapter {

	/**
	 * Constructor
	 * @param context the current context
	 */
	protected AbstractWheelTextAdapter(Context context) {
	}

	/**
	 * Returns text for specified item
	 * @param index the item index
	 * @return the text of specified items
	 */
	public abstract CharSequence getItemText(int index);

	public abstract int getItemsCount();

	public abstract String getItemId(int index);

	public abstract String getItemValue(int index);
}
