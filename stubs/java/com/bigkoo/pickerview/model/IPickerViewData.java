/*
 * Stand-in for Android-PickerView 3.x (not served by any registry): an option that gives the
 * text the picker shows for it.
 */
package com.bigkoo.pickerview.model;

public interface IPickerViewData {
    String getPickerViewText();
}
