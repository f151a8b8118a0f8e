/*
 * Base for the pull-to-refresh lists that show buildings, units and houses with bill tasks,
 * holding the two settings the page sets on it: whether to show counts, and the parent id to load
 * by. Its constructor asks for page 0 at once. Subclasses supply the real `fetchDataSync` and
 * `getItemView`. This class fixes the pull mode, the empty-state text and the empty-state icon for
 * all of them.
 */
package com.melrevel.wuye.baoixu_tianyueheng.bill;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.melrevel.wuye.baoixu_tianyueheng.data.BuildBill;
import com.melrevel.wuye.baoixu_tianyueheng.views.BaseRefreshListLayout;
import com.silinkeji.wuguan.R;

/**
 * Project: Wuye
 * Description: 待缴单元和楼栋页面
 * <p>
 */

public class BaseBillTaskListView extends BaseRefreshListLayout<BuildBill.BillStatisticsVoBean> {
    /**
     * Read by subclasses in `getItemView` when rows are built. Setting it changes only rows built
     * afterwards.
     */
    protected boolean mShowCount;
    /**
     * Id of the parent level to load children for. It is null until `setDataId` is called.
     */
    protected String mDataId;

    public BaseBillTaskListView(Context context) {
        this(context, null);
    }

    public BaseBillTaskListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseBillTaskListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // This call is virtual, so a subclass override runs here. It runs before any `setDataId`
        // call, so `mDataId` is still null at this point.
        fetchDataSync(0);
    }

    public void setShowCount(boolean showCount) {
        mShowCount = showCount;
    }

    public void setDataId(String dataId) {
        this.mDataId = dataId;
    }

    @Override
    public void fetchDataSync(int page) {
    }

    /**
     * 滚动方式：保持默认即可，不用修改
     *
     * @return
     */
    @Override
    public PullToRefreshBase.Mode getPullMode() {
        return PullToRefreshBase.Mode.PULL_FROM_START;
    }

    /**
     * 显示的提示内容
     *
     * @return
     */
    @Override
    protected String getNoDataTip() {
        return getContext().getString(R.string.no_bill_task);
    }

    @Override
    protected int getNoDataIcon() {
        return R.drawable.no_data;
    }

    @Override
    protected View getItemView(BuildBill.BillStatisticsVoBean data) {
        // Subclasses override this to build their rows.
        return null;
    }
}
