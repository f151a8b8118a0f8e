/*
 * A BaoXiuOrderListView whose fetchDataSync has an empty body. Any page request made through this
 * view, page 0 included, starts no load, and the three constructors pass straight through to the
 * parent.
 */
package com.melrevel.wuye.baoixu_tianyueheng;

import android.content.Context;
import android.util.AttributeSet;

import com.melrevel.wuye.baoixu_tianyueheng.views.baoxiu.BaoXiuOrderListView;

public class DispatchBaoXiuOrderListView extends BaoXiuOrderListView {
    public DispatchBaoXiuOrderListView(Context context) {
        this(context, null);
    }

    public DispatchBaoXiuOrderListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DispatchBaoXiuOrderListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void fetchDataSync(int pageIndex) {

    }
}
