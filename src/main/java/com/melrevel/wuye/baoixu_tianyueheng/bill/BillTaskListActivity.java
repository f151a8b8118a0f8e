/*
 * The bill-task page drills down from buildings to units to houses inside one container. It then
 * opens a house's bill list with the current pay status. Back steps up one level, reading which
 * list type is currently shown. A right-hand button switches the whole flow to paid bills with
 * counts hidden. A broadcast resets the page to the building level.
 */
package com.melrevel.wuye.baoixu_tianyueheng.bill;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.melrevel.wuye.baoixu_tianyueheng.base.BasePageActivity;
import com.melrevel.wuye.baoixu_tianyueheng.data.BuildBill;
import com.melrevel.wuye.baoixu_tianyueheng.data.UserHouse;
import com.melrevel.wuye.interfaces.OnListItemClickListener;
import com.silinkeji.wuguan.R;

/**
 * Project: Wuye
 * Description: 账单任务
 * <p>
 */

public class BillTaskListActivity extends BasePageActivity {

    /**
     * Holds at most one level list at a time. Each `init*` method clears it before adding its
     * list.
     */
    private LinearLayout billTaskContainerLayout;

    /**
     * The three level lists are created lazily on first use and reused afterwards. A later visit
     * therefore keeps the same listener and only reloads data.
     */
    private BuildBillTaskListView buildBillTaskList;
    private UnitBillTaskListView unitBillTaskList;
    private HouseBillTaskListView houseBillTaskList;

    private LinearLayout.LayoutParams layoutParams;
    //标志是否显示账单数量
    private boolean showCount = true;

    //账单状态 是否缴纳 默认未缴纳
    private String mPayStatus = "UNPAID";
    //楼栋id
    private String buildId;
    //单元id
    private String mUnitId;

    private RefreshReceiver refreshReceiver;

    @Override
    protected void onViewInflateFished() {
        //注册广播
        refreshReceiver = new RefreshReceiver();
        // Listens for the "BillTask refresh" action. The receiver is unregistered in `onDestroy`.
        registerReceiver(refreshReceiver, new IntentFilter("BillTask refresh"));
    }

    @Override
    protected View getContentView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_bill_task, null);
        billTaskContainerLayout = (LinearLayout) view.findViewById(R.id.bill_task_container);
        layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        // This runs inside `getContentView`, so the container and `layoutParams` must already be
        // assigned above it.
        showDefaultBillView();
        return view;
    }

    /**
     * 设置已缴纳
     */
    private void initPayedBillButton() {
        setRightActionView(getString(R.string.payed_bill), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPayedBillView();
            }
        });
    }

    /**
     * 已缴纳：显示类型修改，payStatus修改，界面加载数据修改
     */
    private void showPayedBillView() {
        setTitle(getString(R.string.payed_bill));
        // Passing nulls removes the right button, so the paid view offers no way to switch again.
        // Back returns to the unpaid view instead.
        setRightActionView(null, null);
        showCount = false;
        mPayStatus = "PAID";
        initBuildBillListView();
    }

    /**
     * Resets both flags and the title, then restores the paid-bills button. It is used on first
     * load and when backing out of paid mode.
     */
    private void showDefaultBillView() {
        showCount = true;
        mPayStatus = "UNPAID";
        setTitle(getString(R.string.bill_task));
        initPayedBillButton();
        initBuildBillListView();
    }

    /**
     * 楼栋账单界面初始化
     */
    private void initBuildBillListView() {
        if (buildBillTaskList == null) {
            buildBillTaskList = new BuildBillTaskListView(BillTaskListActivity.this);
            buildBillTaskList.setOnListItemClickListener(new OnListItemClickListener<BuildBill.BillStatisticsVoBean>() {
                @Override
                public void onListItemClick(AdapterView<?> parent, View view, int position,
                        BuildBill.BillStatisticsVoBean data) {
                    // Kept in a field so that backing out of the house level can reload the same
                    // building's units.
                    buildId = String.valueOf(data.getBuildingId());
                    Log.d("BillTaskListActivity", "data.getBuildingId:" + buildId);
                    initUnitBillListView(buildId);
                }
            });
        }

        // Clearing first keeps the container to a single child. `onPageBack` relies on that when
        // it reads `getChildAt(0)`.
        billTaskContainerLayout.removeAllViews();
        // The count flag must be set before the fetch so that the newly built rows use it.
        buildBillTaskList.setShowCount(showCount);
        buildBillTaskList.fetchDataSync(0);
        billTaskContainerLayout.addView(buildBillTaskList, layoutParams);
    }

    /**
     * 单元账单界面
     *
     * @param id
     */
    private void initUnitBillListView(String id) {
        if (unitBillTaskList == null) {
            unitBillTaskList = new UnitBillTaskListView(BillTaskListActivity.this);
            unitBillTaskList.setOnListItemClickListener(new OnListItemClickListener<BuildBill.BillStatisticsVoBean>() {
                @Override
                public void onListItemClick(AdapterView<?> parent, View view, int position,
                        BuildBill.BillStatisticsVoBean data) {
                    mUnitId = String.valueOf(data.getUnitId());
                    initHouseBillListView(mUnitId);
                }
            });
        }

        billTaskContainerLayout.removeAllViews();
        unitBillTaskList.setShowCount(showCount);
        // The id is set before fetching, because the list loads by this parent id.
        unitBillTaskList.setDataId(id);
        unitBillTaskList.fetchDataSync(0);
        billTaskContainerLayout.addView(unitBillTaskList, layoutParams);
    }

    /**
     * 房间账单
     *
     * @param id
     */
    private void initHouseBillListView(String id) {
        if (houseBillTaskList == null) {
            houseBillTaskList = new HouseBillTaskListView(BillTaskListActivity.this);
            houseBillTaskList.setOnListItemClickListener(new OnListItemClickListener<BuildBill.BillStatisticsVoBean>() {
                @Override
                public void onListItemClick(AdapterView<?> parent, View view, int position,
                        BuildBill.BillStatisticsVoBean data) {
                    UserHouse userHouse = new UserHouse();
                    userHouse.setHouseGuid(data.getHouseGuid());
                    // Only the house guid is filled into a new `UserHouse`. The current
                    // `mPayStatus` decides whether paid or unpaid bills are listed.
                    gotoPayBillListPage(BillTaskListActivity.this, userHouse, mPayStatus);
                }
            });
        }

        billTaskContainerLayout.removeAllViews();
        houseBillTaskList.setShowCount(showCount);
        houseBillTaskList.setDataId(id);
        houseBillTaskList.fetchDataSync(0);
        billTaskContainerLayout.addView(houseBillTaskList, layoutParams);
    }

    @Override
    protected String getPageTitle() {
        return getString(R.string.bill_task);
    }

    /**
     * bill页的层级：BuildBillTaskListView----> UnitBillTaskListView----> HouseBillTaskListView
     */
    @Override
    protected void onPageBack() {
        // The shown child decides the step back. Units go back to buildings, and houses go back to
        // units of the stored `buildId`. Buildings in paid mode go back to the unpaid default.
        // Paid mode is detected by comparing the title text. Buildings in default mode, or an
        // empty container, close the page.
        if (billTaskContainerLayout.getChildCount() > 0) {
            View childView = billTaskContainerLayout.getChildAt(0);
            if (childView instanceof BuildBillTaskListView && getString(R.string.payed_bill).equals(getTitleText())) {
                showDefaultBillView();
                return;
            } else if (childView instanceof UnitBillTaskListView) {
                initBuildBillListView();
                return;
            } else if (childView instanceof HouseBillTaskListView) {
                initUnitBillListView(buildId);
                return;
            }
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    class RefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Switches back to the building level, which already clears the container and fetches
            // page 0. The next line requests page 0 once more.
            initBuildBillListView();
            buildBillTaskList.fetchDataSync(0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The guard covers the case where `onViewInflateFished` never ran.
        if (refreshReceiver != null) {
            unregisterReceiver(refreshReceiver);
        }
    }

    @Override
    public void onBackPressed() {
        // The hardware back button follows the same level-by-level logic as the page's back
        // action.
        onPageBack();
    }
}
