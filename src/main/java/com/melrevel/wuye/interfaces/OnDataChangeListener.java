/*
 * Callback that receives the full current list after a data change.
 */
package com.melrevel.wuye.interfaces;

import java.util.List;

public interface OnDataChangeListener<T> {
    public void onDataChang(List<T> datas);
}
