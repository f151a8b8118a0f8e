/*
 * Lists a house's bills of one pay status and lets the user tick several to pay together. The
 * house comes from the "details" extra and the status from "PAY_STATUS"; both are passed to
 * PayBillListView before the first fetch. Ticked bills collect in billNos through onItemChecked,
 * which recomputes the total and the settlement button text. Any data change, reload, result 200
 * or "BillTask refresh" broadcast clears the selection. Tapping a row opens the details page for
 * that single bill, and the pay button sends the ticked bills to the merged-payment page.
 */
package com.melrevel.wuye.baoixu_tianyueheng.bill;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrevel.wuye.baoixu_tianyueheng.base.BasePageActivity;
import com.melrevel.wuye.baoixu_tianyueheng.data.BillContent;
import com.melrevel.wuye.baoixu_tianyueheng.data.PrePayBill;
import com.melrevel.wuye.baoixu_tianyueheng.data.UserHouse;
import com.melrevel.wuye.interfaces.OnDataChangeListener;
import com.melrevel.wuye.interfaces.OnItemCheckedListener;
import com.melrevel.wuye.interfaces.OnListItemClickListener;
import com.melrevel.wuye.utils.MainUtil;
import com.silinkeji.wuguan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 待支付账单  已支付账单  帐本
 *
 */
public class PayBillListActivity extends BasePageActivity implements OnListItemClickListener<BillContent>, OnItemCheckedListener<BillContent> {

    private PayBillListView payBillListView;

    private TextView totalAmountView;


    private Button payButton;

    private RelativeLayout payButtonContainer;

    /**
     * Divider that is shown and hidden together with the pay button container.
     */
    private View driverView;

    @Override
    protected void onViewInflateFished() {
        refreshReceiver = new RefreshReceiver();
        registerReceiver(refreshReceiver,new IntentFilter("BillTask refresh"));//注册广播接收者

        userHouse = (UserHouse) getIntent().getSerializableExtra("details");
        String houseGuid = userHouse.getHouseGuid();
        Log.d("PayBillActivity", "userHouse:" + userHouse.toString());
        payBillListView.setHouseGuid(houseGuid);
        // The status decides which endpoint PayBillListView calls; any value other than "UNPAID"
        // loads the paid list.
        payBillListView.setPayStatus(getIntent().getStringExtra("PAY_STATUS"));
        refreshData();
    }

    @Override
    protected View getContentView() {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_pay_bill, null);
        initView(contentView);
        return contentView;
    }

    @Override
    protected String getPageTitle() {
        return mContext.getString(R.string.bill_list);
    }

    @Override
    protected void onPageBack() {
        this.finish();
    }


    /**
     * Ticked BillContent objects in the order they were ticked; the contains check in
     * onItemChecked keeps each bill here at most once.
     */
    private List<BillContent> billNos;
    private UserHouse userHouse;

    /**
     * Sum of getTotalFee over billNos, rebuilt in full on every tick change.
     */
    private double totalFee;


    private void initView(View contentView) {
        billNos = new ArrayList<>();

        payButtonContainer = (RelativeLayout) contentView.findViewById(R.id.rel_bottom_Id);
        driverView = contentView.findViewById(R.id.driver_view);
        totalAmountView = (TextView) contentView.findViewById(R.id.tv_real_payment);
        payButton = (Button) contentView.findViewById(R.id.btn_payId);
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the merge page with nothing ticked is refused with a toast.
                if (billNos == null || billNos.isEmpty()) {
                    toast(PayBillListActivity.this,getString(R.string.select_bill_order_warring));
                    return;
                }
                PayBillListActivity.this.gotoMergePayBillPage(PayBillListActivity.this, new PrePayBill(userHouse, billNos, totalFee));
            }
        });


        payBillListView = (PayBillListView) contentView.findViewById(R.id.pay_bill_list_view);
        payBillListView.setOnListItemClickListener(this);
        payBillListView.setOnItemCheckedListener(this);
        payBillListView.setOnDataChangeListener(new OnDataChangeListener() {
            @Override
            public void onDataChang(List dataList) {
                // Any list change resets the total and the selection; the pay bar is hidden while
                // the list is empty.
                refreshUI();
                if (dataList == null || dataList.isEmpty()) {
                    setPayButtonVisible(View.GONE);
                } else {
                    setPayButtonVisible(View.VISIBLE);
                }
            }
        });
    }


    private void setPayButtonVisible(int visibility) {
        driverView.setVisibility(visibility);
        payButtonContainer.setVisibility(visibility);
    }


    @Override
    public void onListItemClick(AdapterView parent, View view, int position, BillContent data) {
        Log.d("PayBillListView", "onListItemClick--position:" + position + "--data:" + data);
        if (null == data) {
            return;
        }
        List<BillContent> contentList = new ArrayList<>();
        contentList.add(data);
        // Wraps the tapped bill in a one-item list, which PayBillDetailsActivity reads from its
        // first element; no total fee is passed here.
        gotoBillDetailsPage(this, new PrePayBill(userHouse, contentList));
    }

    @Override
    public void onItemChecked(boolean isChecked, BillContent data) {
        Log.d("PayBillListView", "onItemChecked--data:" + data.toString() + "--checked:" + isChecked);
        if (isChecked) {
            // The contains check stops a bill from being added twice if the callback fires with
            // true again for it.
            if (!billNos.contains(data)) {
                billNos.add(data);
            }
        } else {
            // Removing a bill that is not in the list leaves the list unchanged.
            billNos.remove(data);
        }
        calculateTotalMount();
    }


    /**
     * Worked example: ticked fees 12.5 and 30 give a totalFee of 42.5. The amount text then shows
     * the money_amount label followed by 42.5 formatted, and the button shows the settlement text
     * followed by "(2)".
     */
    private void calculateTotalMount() {
        // Reset first, so the sum is rebuilt from the list rather than adjusted for each tick.
        totalFee = 0;
        if (billNos == null) {
            return;
        }
        for (int i = 0; i < billNos.size(); i++) {
            BillContent data = billNos.get(i);
            totalFee += data.getTotalFee();
        }
        totalAmountView.setText(getString(R.string.money_amount));
        totalAmountView.append(MainUtil.formatTotalAmount(MainUtil.formatDouble(totalFee)));

        payButton.setText(getString(R.string.settlement) + "(" + billNos.size() + ")");
    }

    private void refreshData() {
        // Always reloads from page 0; the fetch is started first, and then the total and selection
        // are reset.
        payBillListView.fetchDataSync(0);
        refreshUI();
    }

    private void refreshUI() {
        totalAmountView.setText(getString(R.string.money_amount));
        totalAmountView.append(MainUtil.formatTotalAmount(MainUtil.formatDouble(0.0)));
        payButton.setText(getString(R.string.settlement));
        // Emptying billNos makes the next tick start a new total from zero.
        billNos.clear();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("PayBillListView", "onActivityResult--requestCode:" + requestCode + "--resultCode:" + resultCode);
        // Any result 200 triggers a reload, whatever the request code, so both the details page's
        // back result and the merge page's result refresh the list.
        if (resultCode == 200) {
            refreshData();
        }
    }

    private RefreshReceiver refreshReceiver;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != refreshReceiver) {
            unregisterReceiver(refreshReceiver);
        }
    }

    class RefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads the list whenever another page broadcasts "BillTask refresh".
            refreshData();
        }
    }

}
