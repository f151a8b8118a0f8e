/*
 * Callback that reports a checkbox's new state together with its item.
 */
package com.melrevel.wuye.interfaces;

public interface OnItemCheckedListener<T> {
    // 点击checkbox的事件
    public void onItemChecked(boolean isChecked, T t);
}
