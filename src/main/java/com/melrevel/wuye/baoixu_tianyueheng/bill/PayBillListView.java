/*
 * A bill list for one house, with pull-to-refresh turned off, that builds one PayBillItemView for
 * each BillContent. fetchDataSync chooses the unpaid or the paid endpoint from payStatus. It
 * passes houseGuid, the page index and the base class's mPageSize, and hands the returned bill
 * content to fetchDataDone. setHouseGuid and setPayStatus must be called before fetching, and
 * setOnItemCheckedListener before rows are built, because each new row copies the listener when it
 * is created.
 */
package com.melrevel.wuye.baoixu_tianyueheng.bill;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.melrevel.wuye.baoixu_tianyueheng.data.BillContent;
import com.melrevel.wuye.baoixu_tianyueheng.data.NewBillList;
import com.melrevel.wuye.baoixu_tianyueheng.views.BaseRefreshListLayout;
import com.melrevel.wuye.data.DataResult;
import com.melrevel.wuye.interfaces.OnDataFetchListener;
import com.melrevel.wuye.interfaces.OnItemCheckedListener;
import com.melrevel.wuye.manager.SiLinDataManager;
import com.silinkeji.wuguan.R;

public class PayBillListView extends BaseRefreshListLayout<BillContent> {

    private String houseGuid;

    private String payStatus;

    private OnItemCheckedListener onItemCheckedListener;

    public PayBillListView(Context context) {
        this(context, null);
    }

    public PayBillListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PayBillListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected View getItemView(BillContent data) {
        PayBillItemView payBillItemView = new PayBillItemView(getContext());
        // The listener is read when the row is created, so setting it later does not reach rows
        // that are already built.
        payBillItemView.setOnItemCheckedListener(onItemCheckedListener);
        payBillItemView.setData(data);
        return payBillItemView;
    }

    @Override
    public void fetchDataSync(int pageIndex) {
        Log.d("PayBillListView", "fetchDataSync--page:" + pageIndex + ",payStatus:" + payStatus);
        // Only the exact value "UNPAID" uses getPayBillList; any other value, null included, uses
        // getPayBillPayedList.
        if ("UNPAID".equals(payStatus)) {
            // 获取未支付账单列表
            SiLinDataManager.get().getPayBillList(houseGuid, payStatus, pageIndex, mPageSize,new OnDataFetchListener<NewBillList>() {
                @Override
                public void onCompleted(NewBillList data) {
                    // An incomplete response passes null to fetchDataDone, the same as onError
                    // does.
                    if (data == null || data.getBills() == null || data.getBills().getContent() == null) {
                        fetchDataDone(null);
                        return;
                    }
                    // The response's isLast flag goes to refreshMode before the page content is
                    // delivered.
                    refreshMode(data.getBills().isLast());
                    fetchDataDone(data.getBills().getContent());
                }
                @Override
                public void onError(DataResult e) {
                    fetchDataDone(null);
                }
            });

        } else {
            // 获取已支付账单列表
            SiLinDataManager.get().getPayBillPayedList(houseGuid, payStatus, pageIndex, mPageSize, new OnDataFetchListener<NewBillList>() {
                @Override
                public void onCompleted(NewBillList data) {
                    // Same checks as the unpaid branch: a missing response, bills object or
                    // content list is handled the same way as an error.
                    if (data == null || data.getBills() == null || data.getBills().getContent() == null) {
                        fetchDataDone(null);
                        return;
                    }
                    refreshMode(data.getBills().isLast());
                    fetchDataDone(data.getBills().getContent());
                }
                @Override
                public void onError(DataResult e) {
                    fetchDataDone(null);
                }
            });
        }
    }


    @Override
    public PullToRefreshBase.Mode getPullMode(){
        // Pull gestures are disabled; reloads come only from fetchDataSync(0) calls made by the
        // activity.
        return PullToRefreshBase.Mode.DISABLED;
    }



    public void setOnItemCheckedListener(OnItemCheckedListener onItemCheckedListener) {
        this.onItemCheckedListener = onItemCheckedListener;
    }

    @Override
    protected String getNoDataTip(){
        return  getContext().getString(R.string.no_pay_bill);
    }

    public void setHouseGuid(String houseGuid) {
        this.houseGuid = houseGuid;
    }


    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }

    @Override
    protected int getNoDataIcon() {
        return R.drawable.no_data;
    }
}
