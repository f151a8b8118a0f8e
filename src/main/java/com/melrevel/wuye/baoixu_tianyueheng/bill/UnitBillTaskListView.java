/*
 * Lists per-unit bill tasks for the id held in mDataId, on top of BaseBillTaskListView. A fetch
 * asks SiLinDataManager for the unit list and hands the result to fetchDataDone, while getItemView
 * turns each bill into a BillTaskItemView row.
 */
package com.melrevel.wuye.baoixu_tianyueheng.bill;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.melrevel.wuye.baoixu_tianyueheng.data.BuildBill;
import com.melrevel.wuye.data.DataResult;
import com.melrevel.wuye.interfaces.OnDataFetchListener;
import com.melrevel.wuye.manager.SiLinDataManager;
import com.silinkeji.wuguan.R;

import java.util.List;

public class UnitBillTaskListView extends BaseBillTaskListView {

    public UnitBillTaskListView(Context context) {
        this(context, null);
    }

    public UnitBillTaskListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UnitBillTaskListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected View getItemView(BuildBill.BillStatisticsVoBean bill) {
        BillTaskItemView billTaskItemView = new BillTaskItemView(getContext());
        // The subtitle joins community name, building name and the building suffix string; the
        // count becomes -1 when mShowCount is false, so a unit with 5 bills passes 5 only while
        // counting is on.
        billTaskItemView.setData(
                getContext().getString(R.string.unit_name),
                bill.getUnitName(),
                bill.getCommunityName() + bill.getBuildingName() + getContext().getString(R.string.building_name),
                mShowCount ? bill.getBillCount() : -1);
        return billTaskItemView;
    }

    @Override
    public void fetchDataSync(int page) {
        // Without an id no request is made and fetchDataDone is never called.
        if(TextUtils.isEmpty(mDataId))
            return;
        SiLinDataManager.get().getUnitBillTaskList(mDataId, new OnDataFetchListener<List<BuildBill.BillStatisticsVoBean>>() {
            @Override
            public void onCompleted(List<BuildBill.BillStatisticsVoBean> data) {
                fetchDataDone(data);
            }

            @Override
            public void onError(DataResult result) {
                // Both outcomes reach fetchDataDone, with null marking the failure.
                fetchDataDone(null);
            }
        });
    }
}
