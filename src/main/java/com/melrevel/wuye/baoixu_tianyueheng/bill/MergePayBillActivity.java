/*
 * The merged bill payment page. It reads a `PrePayBill` from the "details" extra and shows its
 * bills, address and total. After the user picks a pay type, it either pays in cash directly or
 * hands off to the scan-code page. The address is fetched separately and filled in when that
 * request returns. A "pay success" broadcast closes the page, so it also goes away after a scan
 * payment started from it finishes.
 */
package com.melrevel.wuye.baoixu_tianyueheng.bill;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrevel.wuye.baoixu_tianyueheng.base.BasePageActivity;
import com.melrevel.wuye.baoixu_tianyueheng.data.BillContent;
import com.melrevel.wuye.baoixu_tianyueheng.data.BillPaySweepParams;
import com.melrevel.wuye.baoixu_tianyueheng.data.HouseDetails;
import com.melrevel.wuye.baoixu_tianyueheng.data.PrePayBill;
import com.melrevel.wuye.baoixu_tianyueheng.data.SweepCodeIntentParams;
import com.melrevel.wuye.data.DataResult;
import com.melrevel.wuye.interfaces.OnDataFetchListener;
import com.melrevel.wuye.interfaces.OnItemCheckedListener;
import com.melrevel.wuye.manager.SiLinDataManager;
import com.melrevel.wuye.utils.MainUtil;
import com.silinkeji.wuguan.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 账单详情
 */

public class MergePayBillActivity extends BasePageActivity {
    private LinearLayout billItemContainer;
    private TextView billAddressView;
    private TextView billAmountView;
    private TextView realPaymentView;
    private RelativeLayout payButtonContainer;
    private Button payButton;

    /**
     * Null when the intent carries no "details" extra. `doPay` checks for this before touching it.
     */
    private PrePayBill prePayBill;

    /**
     * Stays null until the radio group reports a choice. The pay button refuses to proceed while
     * it is empty.
     */
    private String selectPayType;

    private RefreshReceiver refreshReceiver;

    @Override
    protected void onViewInflateFished() {
        initData();
        refreshReceiver = new RefreshReceiver();
        // The receiver is registered only after `initData`, and `onDestroy` unregisters it.
        registerReceiver(refreshReceiver, new IntentFilter("pay success"));
    }

    @Override
    protected View getContentView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.activity_bill_pay, null);

        payButton = (Button) view.findViewById(R.id.btn_payId);
        billItemContainer = (LinearLayout) view.findViewById(R.id.layout_bill_item_container);
        billAddressView = (TextView) view.findViewById(R.id.tv_bill_address);
        billAmountView = (TextView) view.findViewById(R.id.billAmountId);
        realPaymentView = (TextView) view.findViewById(R.id.tv_real_payment);
        payButtonContainer = (RelativeLayout) view.findViewById(R.id.rel_bottom_Id);

        // Records the reported value whatever `isChecked` says. The last reported item wins.
        PayTypeRadioGroupLayout radioGroup = (PayTypeRadioGroupLayout) view.findViewById(R.id.pay_type_radio_group);
        radioGroup.setOnItemCheckedListener(new OnItemCheckedListener<String>() {
            @Override
            public void onItemChecked(boolean isChecked, String data) {
                selectPayType = data;
            }
        });

        //支付按钮监听
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(selectPayType)) {
                    toast(mContext, mContext.getString(R.string.no_pay_type_warring));
                    return;
                }
                doPay();
            }
        });
        return view;
    }

    /**
     * 初始化数据：地址，缴纳总额
     */
    private void initData() {
        // A non-null extra is cast to `PrePayBill` directly. Any other `Serializable` type would
        // throw `ClassCastException`.
        Serializable detailsData = getIntent().getSerializableExtra("details");
        if (detailsData == null) {
            return;
        }

        prePayBill = (PrePayBill) detailsData;
        // The address request starts first but completes asynchronously. The total and the bill
        // rows are filled synchronously right after.
        initAddress(prePayBill);
        initTotalFee(prePayBill);

        initPayBillList(prePayBill);
    }

    /**
     * 缴纳总额两处更新
     * @param prePayBill
     */
    private void initTotalFee(PrePayBill prePayBill) {
        // The same formatted span is used twice: alone in the amount view, and appended after the
        // `amount` label in the real-payment view.
        SpannableStringBuilder ssb = MainUtil.formatTotalAmount(
                MainUtil.formatDouble(prePayBill.totalFee));
        billAmountView.setText(ssb);
        realPaymentView.setText(getString(R.string.amount));
        realPaymentView.append(ssb);
        // The pay bar becomes visible only once a bill has been loaded.
        payButtonContainer.setVisibility(View.VISIBLE);
    }

    /**
     * 初始化账单item
     * @param prePayBill
     */
    private void initPayBillList(PrePayBill prePayBill) {

        // With a null list, no rows are shown and the button keeps its layout text.
        List<BillContent> billContentList = prePayBill.billContents;
        if (billContentList == null) {
            return;
        }

        for (int i = 0; i < billContentList.size(); i++) {
            BillContent billContent = billContentList.get(i);
            // Each row hides its check icon, because every bill in the list is paid together.
            PayBillItemView payBillItemView = new PayBillItemView(this);

            if (billContent != null) {
                payBillItemView.showCheckIconView(View.GONE);
                payBillItemView.setData(billContent);
                billItemContainer.addView(payBillItemView);
            }
        }

        // The number in the button is the list size, counting any null entries. For example, three
        // entries with one null show "(3)" above two rows.
        payButton.setText(getString(R.string.settlement) + "(" + billContentList.size() + ")");
    }

    /**
     * 初始化地址信息
     * @param prePayBill
     */
    private void initAddress(PrePayBill prePayBill) {
        // Without a house, the address view keeps its layout text.
        if (prePayBill.userHouse == null) {
            return;
        }
        //获取房间详情以显示地址
        String houseGuid = prePayBill.userHouse.getHouseGuid();
        SiLinDataManager.get().getHouseDetails(houseGuid, new OnDataFetchListener<HouseDetails.HouseBean>() {
            @Override
            public void onCompleted(HouseDetails.HouseBean houseDetailsData) {
                Log.d("MergePayBillActivity", "onCompleted--dataResult:" + houseDetailsData);
                // The address is filled only when the callback returns non-null data. Errors are
                // only logged.
                if (houseDetailsData != null) billAddressView.setText(houseDetailsData.getHouseDesc());
            }

            @Override
            public void onError(DataResult dataResult) {
                Log.d("MergePayBillActivity", "onError--dataResult:" + dataResult);
            }
        });
    }

    @Override
    protected String getPageTitle() {
        return mContext.getString(R.string.bill_details);
    }

    @Override
    protected void onPageBack() {
        // Code 200 is returned to the caller before the page closes.
        setResult(200);
        finish();
    }

    /**
     * 缴纳：现金直接支付，其他方式跳扫码
     */
    private void doPay() {
        if (prePayBill == null || prePayBill.billContents == null) {
            return;
        }

        // `selectPayType` is non-null here because the click handler checks it first. Only the
        // exact value "CASH" takes the direct path. Any other type opens the scan page and leaves
        // this page open.
        if (selectPayType.equals("CASH")) {
            SiLinDataManager.get().cashPay(getPayBillsNo(), new OnDataFetchListener<String>() {
                @Override
                public void onCompleted(String data) {
                    // On cash success, the result page gets the same parameters the scan page
                    // would get. This page then closes.
                    gotoPayResultActivity(MergePayBillActivity.this, buildSweepCodeIntentParams());
                    finish();
                }

                @Override
                public void onError(DataResult dataResult) {
                    if (dataResult != null && !TextUtils.isEmpty(dataResult.errorMsg)) {
                        toast(MergePayBillActivity.this, dataResult.errorMsg);
                    }
                }
            });
        } else {
            //跳扫码
            gotoSweepCodePayPage(MergePayBillActivity.this, buildSweepCodeIntentParams());
        }
    }

    /**
     * 传入请求参数传到扫码缴纳界面
     * @return
     */
    private SweepCodeIntentParams buildSweepCodeIntentParams() {

        SweepCodeIntentParams<BillPaySweepParams> data = new SweepCodeIntentParams<>();
        BillPaySweepParams sweepData = new BillPaySweepParams();
        sweepData.payType = selectPayType;
        // The total is formatted once more through the `yuan` template for display on the next
        // page.
        sweepData.amount = String.format(getString(R.string.yuan),
                MainUtil.formatDouble(prePayBill.totalFee));
        sweepData.billNos = getPayBillsNo();
        sweepData.description = getString(R.string.bill_pay);
        data.params = sweepData;
        data.orderType = 2;

        return data;
    }

    /**
     * 获取所有缴纳的账单的编号
     *
     * @return
     */
    private List<String> getPayBillsNo() {
        // Builds a new list on every call, skipping null bill entries. It assumes `billContents`
        // is non-null, which `doPay` has already checked.
        List<String> billsNo = new ArrayList<>();
        BillContent billContent;
        for (int i = 0; i < prePayBill.billContents.size(); i++) {
            billContent = prePayBill.billContents.get(i);
            if (billContent != null)
                billsNo.add(billContent.getBillNo());
        }
        return billsNo;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (refreshReceiver != null) {
            unregisterReceiver(refreshReceiver);
        }
    }

    @Override
    public void onBackPressed() {
        // The hardware back button also sets result 200 by way of `onPageBack`.
        onPageBack();
    }

    class RefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any "pay success" broadcast closes the page without setting a result.
            finish();
        }
    }
}
