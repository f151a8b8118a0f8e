/*
 * The top level of the bill-task flow: a list of buildings with bill tasks. It loads the whole
 * list in one request and renders each entry as a `BillTaskItemView`, whose title is the building
 * label followed by the building name.
 */
package com.melrevel.wuye.baoixu_tianyueheng.bill;

import android.content.Context;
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
 * Description: 楼栋待缴账单列表
 * <p>
 */

public class BuildBillTaskListView extends BaseBillTaskListView {

    public BuildBillTaskListView(Context context) {
        this(context, null);
    }

    public BuildBillTaskListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BuildBillTaskListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 楼栋item
     *
     * @param data
     * @return 视图，常见：自定义View
     */
    @Override
    protected View getItemView(BuildBill.BillStatisticsVoBean data) {
        // Shows the community name as the address. Passing -1 when counts are off leaves the count
        // text untouched.
        BillTaskItemView billTaskItemView = new BillTaskItemView(getContext());
        billTaskItemView.setData(getContext().getString(R.string.building_name),
                data.getBuildingName(), data.getCommunityName(),
                mShowCount ? data.getBillCount() : -1);
        return billTaskItemView;
    }

    @Override
    public void fetchDataSync(int offset) {
        // The offset is ignored, and the full building list is requested each time. On error, null
        // is passed to `fetchDataDone`.
        SiLinDataManager.get().getBuildBillTaskList(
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
