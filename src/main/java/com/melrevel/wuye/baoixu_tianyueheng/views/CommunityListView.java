/*
 * Lists community names in a refreshable list that only allows pull-down. The full community list
 * is requested when the view is constructed and again on each pull-down, whatever the page number.
 * Success and failure both finish through fetchDataDone.
 */
package com.melrevel.wuye.baoixu_tianyueheng.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.melrevel.wuye.baoixu_tianyueheng.data.CommunityData;
import com.melrevel.wuye.data.DataResult;
import com.melrevel.wuye.interfaces.OnDataFetchListener;
import com.melrevel.wuye.manager.SiLinDataManager;
import com.silinkeji.wuguan.R;

import java.util.List;

public class CommunityListView extends BaseRefreshListLayout<CommunityData> {

    public CommunityListView(Context context) {
        this(context, null);
    }

    public CommunityListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The no-data tip set here replaces the one from getNoDataTip. Loading starts as soon as the
     * view is built.
     */
    public CommunityListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setNoDataTip(context.getString(R.string.no_community));
        fetchDataSync(0);
    }

    @Override
    protected View getItemView(CommunityData item) {
        // Inflated with no parent, one new row per call, showing only the community name.
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_search_order, null);
        TextView textView = (TextView) itemView.findViewById(R.id.tv_orderId);
        textView.setText(item.getCommunityName());
        return itemView;
    }

    @Override
    public void fetchDataSync(int pageNo) {
        SiLinDataManager.get().getCommunityList(new OnDataFetchListener<List<CommunityData>>() {
            @Override
            public void onCompleted(List<CommunityData> listDataResult) {
                fetchDataDone(listDataResult);
            }

            @Override
            public void onError(DataResult result) {
                fetchDataDone(null);
            }
        });
    }

    @Override
    public PullToRefreshBase.Mode getPullMode() {
        return PullToRefreshBase.Mode.PULL_FROM_START;
    }

    @Override
    protected int getNoDataIcon() {
        return R.drawable.no_data;
    }
}
