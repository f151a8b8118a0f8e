/*
 * A pull-to-refresh list of the current user's bill buildings. It loads everything in one request
 * keyed by the user guid from `App`, and renders each entry through `BuildingItemView`. Unlike the
 * bill-task lists, its constructor does not start a fetch. Loading happens only when the base
 * layout or a caller calls `fetchDataSync`.
 */
package com.melrevel.wuye.baoixu_tianyueheng.bill;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.melrevel.wuye.App;
import com.melrevel.wuye.baoixu_tianyueheng.views.BaseRefreshListLayout;
import com.melrevel.wuye.data.BillBuilding;
import com.melrevel.wuye.data.DataResult;
import com.melrevel.wuye.interfaces.OnDataFetchListener;
import com.melrevel.wuye.manager.SiLinDataManager;
import com.silinkeji.wuguan.R;

import java.util.List;

/**
 * 楼栋列表的下拉刷新view
 */
public class BuildingListView extends BaseRefreshListLayout<BillBuilding.ProjectUserBean.BuildingDescBean> {


    public BuildingListView(Context context) {
        this(context, null);
    }

    public BuildingListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BuildingListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected View getItemView(BillBuilding.ProjectUserBean.BuildingDescBean data) {
        // Each row is a new view filled straight from the data object.
        BuildingItemView communityItemView = new BuildingItemView(getContext());
        communityItemView.setData(data);
        return communityItemView;
    }

    @Override
    public void fetchDataSync(int offset) {
        // The offset is ignored, and each call requests the whole list for the current user. A
        // failed request passes null to `fetchDataDone`.
        SiLinDataManager.get().getBillBuildingList(App.get().getUserGuid(),
                new OnDataFetchListener<List<BillBuilding.ProjectUserBean.BuildingDescBean>>() {
                    @Override
                    public void onCompleted(List<BillBuilding.ProjectUserBean.BuildingDescBean> data) {
                        fetchDataDone(data);
                    }

                    @Override
                    public void onError(DataResult dataResult) {
                        fetchDataDone(null);
                    }
                });
    }

    @Override
    public PullToRefreshBase.Mode getPullMode() {
        // Only pulling from the top is enabled, which matches the single-page loading.
        return PullToRefreshBase.Mode.PULL_FROM_START;
    }

    @Override
    protected String getNoDataTip() {
        // Uses a building-specific empty message instead of the bill-task one.
        return getContext().getString(R.string.no_building_tip);
    }

    @Override
    protected int getNoDataIcon() {
        return R.drawable.no_data;
    }
}
