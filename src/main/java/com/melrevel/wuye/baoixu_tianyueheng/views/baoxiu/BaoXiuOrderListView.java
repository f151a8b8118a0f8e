/*
 * Pull-to-refresh list of repair orders for a single status. The value given to setStatus is used
 * twice: as the filter passed to SiLinDataManager.getBaoXiuList for every page, and as the second
 * argument when each BaoXiuOrderItemView row is built. It therefore has to be set before the first
 * fetch. Both successful replies and errors end in fetchDataDone, and row clicks are passed on to
 * an optional external listener.
 */
package com.melrevel.wuye.baoixu_tianyueheng.views.baoxiu;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.melrevel.wuye.baoixu_tianyueheng.data.BaoXiuData;
import com.melrevel.wuye.baoixu_tianyueheng.views.BaseRefreshListLayout;
import com.melrevel.wuye.data.DataResult;
import com.melrevel.wuye.interfaces.OnDataFetchListener;
import com.melrevel.wuye.interfaces.OnListItemClickListener;
import com.melrevel.wuye.manager.SiLinDataManager;

public class BaoXiuOrderListView extends BaseRefreshListLayout<BaoXiuData> {
    private String status;
    private OnListItemClickListener onItemClickListener;

    public BaoXiuOrderListView(Context context) {
        this(context, null);
    }

    public BaoXiuOrderListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaoXiuOrderListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected View getItemView(BaoXiuData data) {
        BaoXiuOrderItemView orderView = new BaoXiuOrderItemView(getContext());
        // Passing the list status lets a "done" list show the signing label instead of the payment
        // state.
        orderView.setData(data, status);
        return orderView;
    }

    @Override
    public void fetchDataSync(int curPage) {
        SiLinDataManager.get().getBaoXiuList(status, curPage, new OnDataFetchListener<BaoXiuData>() {
            @Override
            public void onCompleted(BaoXiuData baoxiuData) {
                Log.d("BaoXiuListFragment", "---onCompleted---" + baoxiuData);
                // A reply with null content still reports completion with no items.
                if (baoxiuData.getContent() != null) {
                    fetchDataDone(baoxiuData.getContent());
                } else {
                    fetchDataDone(null);
                }
            }

            @Override
            public void onError(DataResult result) {
                Log.d("BaoXiuListFragment", "---onError---" + result);
                // On error the page counter is stepped back by one but never below 1, and
                // fetchDataDone(null) ends the loading state with no new items.
                if (mCurPage > 1) {
                    mCurPage--;
                }
                fetchDataDone(null);
            }
        });
    }

    @Override
    public PullToRefreshBase.Mode getPullMode() {
        // BOTH enables pull-down to reload and pull-up to load the next page.
        return PullToRefreshBase.Mode.BOTH;
    }

    @Override
    protected void onListItemClick(AdapterView<?> parent, View view, int position, BaoXiuData bean) {
        // Clicks are dropped when no listener has been set.
        if (onItemClickListener != null)
            onItemClickListener.onListItemClick(parent, view, position, bean);
    }

    public void setOnItemClickListener(OnListItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
