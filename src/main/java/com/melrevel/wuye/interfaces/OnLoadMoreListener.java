/*
 * Callbacks for paged loading: a start signal, a request for more, and the finished list.
 */
package com.melrevel.wuye.interfaces;

import java.util.List;

public interface OnLoadMoreListener<T> {
    public void onFinish(List<T> datas);

    public void onStart();

    public void onLoadMore();
}
