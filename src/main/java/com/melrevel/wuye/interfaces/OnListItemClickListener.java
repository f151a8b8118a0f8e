/*
 * Callback for list row clicks that passes the adapter view, row view and position.
 */
package com.melrevel.wuye.interfaces;

import android.view.View;
import android.widget.AdapterView;

public interface OnListItemClickListener<T> {
    // t是点击item对象
    public void onListItemClick(AdapterView<?> parent, View v, int position, T t);
}
