package com.melrevel.wuye.views;

/**
 * The pickers' selection callback. The pickers themselves (PickHouseLayout, PickCloseReasonLayout,
 * PickHangupReasonLayout) list their items in a DataListView.
 */
public class PickerView {

    public interface OnSelectListener<T> {
        // data is null when the picker is closed without a choice.
        void onSelect(T data);
    }
}
