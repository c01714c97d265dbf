/*
 * Stand-in for the Android-PickerView library's com.bigkoo.pickerview.model.IPickerViewData, which no
 * registry serves: an item that tells a WheelView the text to show for it.
 */
package com.bigkoo.pickerview.model;

public interface IPickerViewData {

    String getPickerViewText();
}
