/*
 * Callback for a fetch: the parsed result, or a DataResult describing the failure.
 */
package com.melrevel.wuye.interfaces;

import com.melrevel.wuye.data.DataResult;

public interface OnDataFetchListener<T> {

    public void onCompleted(T result);

    public void onError(DataResult result);
    
}
