/*
 * The house level of the bill-task flow, listing the houses under one unit id that the page sets
 * through `setDataId`. Each row shows the house label and number as its title and a composed
 * community, building and unit line as its address. The bill count is shown only when `mShowCount`
 * is set.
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

/**
 * Project: Wuye
 * Description: 房间待缴账单列表
 * <p>
 */

public class HouseBillTaskListView extends BaseBillTaskListView {

    public HouseBillTaskListView(Context context) {
        this(context, null);
    }

    public HouseBillTaskListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HouseBillTaskListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 房间item
     *
     * @param data
     * @return 视图，常见：自定义View
     */
    @Override
    protected View getItemView(BuildBill.BillStatisticsVoBean data) {
        BillTaskItemView billTaskItemView = new BillTaskItemView(getContext());
        // The address line joins the parts with no separators: community name, building name plus
        // the building label, then unit name plus the unit label. For example, "A", "3" and "2"
        // give "A3" + label + "2" + label.
        billTaskItemView.setData(getContext().getString(R.string.house_name),
                data.getHouseNo(), data.getCommunityName() + data.getBuildingName()
                        + getContext().getString(R.string.building_name)
                        + data.getUnitName() + getContext().getString(R.string.unit_name),
                mShowCount ? data.getBillCount() : -1);
        return billTaskItemView;
    }

    @Override
    public void fetchDataSync(int offset) {
        // This path is taken during construction, because the base constructor fetches before any
        // id is set. No request is made until the page calls `setDataId` and then fetches again.
        if (TextUtils.isEmpty(mDataId)) {
            return;
        }

        // The offset is ignored, and all houses for the unit id come in one request. An error
        // passes null to `fetchDataDone`.
        SiLinDataManager.get().getHouseBillTaskList(mDataId,
                new OnDataFetchListener<List<BuildBill.BillStatisticsVoBean>>() {
                    @Override
                    public void onCompleted(List<BuildBill.BillStatisticsVoBean> dataList) {
                        fetchDataDone(dataList);
                    }

                    @Override
                    public void onError(DataResult dataResult) {
                        fetchDataDone(null);
                    }
                });
    }
}
