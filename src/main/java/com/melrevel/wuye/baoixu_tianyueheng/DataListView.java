/*
 * A generic, non-paged list used inside the picker panels. Data only arrives when a caller invokes
 * setData, which passes it straight to the base layout's fetchDataDone. Each row is built by
 * getItemView. Pull-to-refresh is disabled and fetchDataSync is empty, so the list never loads
 * anything by itself.
 */
package com.melrevel.wuye.baoixu_tianyueheng;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.melrevel.wuye.BaseView;
import com.melrevel.wuye.baoixu_tianyueheng.data.BaseBean;
import com.melrevel.wuye.baoixu_tianyueheng.views.BaseRefreshListLayout;
import com.silinkeji.wuguan.R;

import java.util.List;

public class DataListView<T> extends BaseRefreshListLayout implements BaseView<List<T>> {
    public DataListView(Context context) {
        this(context, null);
    }

    public DataListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DataListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected View getItemView(Object data) {
        // Each row is a fresh inflation of item_search_house with its order-id text centred. Only
        // BaseBean items get a label, taken from extraName; any other object shows an empty
        // string.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_search_house, null);
        TextView tvOrderId = view.findViewById(R.id.tv_orderId);
        String extraName = "";
        if (data instanceof BaseBean) {
            BaseBean baseBean = (BaseBean) data;
            extraName = baseBean.extraName;
        }
        Log.e("DataListView", "name:" + extraName);
        tvOrderId.setGravity(Gravity.CENTER);
        tvOrderId.setText(extraName);
        return view;
    }

    @Override
    public void fetchDataSync(int pageIndex) {

    }

    @Override
    public PullToRefreshBase.Mode getPullMode() {
        // DISABLED turns off both pull directions, so no refresh gesture can call the empty
        // fetchDataSync.
        return PullToRefreshBase.Mode.DISABLED;
    }

    @Override
    public void setData(List<T> data) {
        // Pushed data goes through the same completion path a finished load would use.
        super.fetchDataDone(data);
    }
}
