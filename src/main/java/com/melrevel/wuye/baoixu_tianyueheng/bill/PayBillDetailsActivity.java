/*
 * Shows the full breakdown of one bill and, while it is unpaid, offers a button that forwards it
 * to the merged-payment page. onViewInflateFished reads the PrePayBill passed under the "details"
 * extra, keeps the first bill's number and fee, and calls getData. getData fetches the details and
 * fills in the amount, both item lists and the pay-button state. The fetch runs again when the
 * merge-pay page returns result 200, and a "BillTask refresh" broadcast closes the page with
 * result 200 so the caller can reload; the receiver registered at start is unregistered in
 * onDestroy.
 */
package com.melrevel.wuye.baoixu_tianyueheng.bill;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melrevel.wuye.baoixu_tianyueheng.base.BasePageActivity;
import com.melrevel.wuye.baoixu_tianyueheng.data.BillContent;
import com.melrevel.wuye.baoixu_tianyueheng.data.BillDetails;
import com.melrevel.wuye.baoixu_tianyueheng.data.PrePayBill;
import com.melrevel.wuye.baoixu_tianyueheng.data.UserHouse;
import com.melrevel.wuye.data.DataResult;
import com.melrevel.wuye.interfaces.OnDataFetchListener;
import com.melrevel.wuye.manager.SiLinDataManager;
import com.melrevel.wuye.ui.DialogBuildUtils;
import com.melrevel.wuye.ui.UIUtil;
import com.melrevel.wuye.utils.MainUtil;
import com.silinkeji.wuguan.R;

import java.io.Serializable;
import java.util.List;

public class PayBillDetailsActivity extends BasePageActivity {

    private TextView billAmountView;

    private LinearLayout linearViewContainer;

    private Button payButton;

    private RelativeLayout payButtonContainer;

    private TextView realPaymentView;

    private LinearLayout billDetailsContaniner;

    private LinearLayout billDetailsLayout;

    /**
     * A new dialog is built on each showLoadDingView call and dismissed by hideLoadingView.
     */
    private Dialog progressDialog;
    /**
     * Set while a detail request is in flight, so getData ignores repeated calls until the
     * callback arrives.
     */
    private boolean isLoading = false;


    @Override
    protected View getContentView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.activity_bill_detiles, null);
        billAmountView = (TextView) view.findViewById(R.id.billAmountId);
        linearViewContainer = (LinearLayout) view.findViewById(R.id.linearViewContenerId);
        payButton = (Button) view.findViewById(R.id.btn_payId);
        payButtonContainer = (RelativeLayout) view.findViewById(R.id.rel_bottom_Id);
        realPaymentView = (TextView) view.findViewById(R.id.tv_real_payment);
        billDetailsContaniner = (LinearLayout) view.findViewById(R.id.Lin_bill_details_contanerId);
        billDetailsLayout = (LinearLayout) view.findViewById(R.id.lin_billDetailsId);

        // The handler reads userHouse, billContents and totalFee at tap time rather than now, so
        // it sees the values assigned later in onViewInflateFished.
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends every bill from the incoming PrePayBill to the merged-payment page, with
                // the first bill's fee as the total.
                gotoMergePayBillPage(PayBillDetailsActivity.this, new PrePayBill(userHouse, billContents, totalFee));
            }
        });
        return view;
    }

    private List<BillContent> billContents;
    private UserHouse userHouse;
    private String billNo;
    /**
     * Fee of the first bill in billContents; when the list page opens this screen it passes a
     * single bill, so this is that bill's fee.
     */
    private double totalFee;

    @Override
    protected void onViewInflateFished() {
        refreshReceiver = new RefreshReceiver();
        // Lets other pages close this one through a "BillTask refresh" broadcast; the receiver is
        // unregistered in onDestroy.
        registerReceiver(refreshReceiver,new IntentFilter("BillTask refresh"));//注册广播接收者

        Serializable serializable = getIntent().getSerializableExtra("details");
        if (null != serializable) {
            prePayBill = (PrePayBill) serializable;
        }

        // Without a PrePayBill extra nothing is fetched, and the pay button keeps its layout
        // default.
        if (null == prePayBill) {
            return;
        }

        this.userHouse = prePayBill.userHouse;
        this.billContents = prePayBill.billContents;
        if (null == billContents || billContents.isEmpty()) {
            return;
        }
        // Only the first bill's number is used for the detail request, matching the one-item list
        // that PayBillListActivity.onListItemClick builds.
        BillContent billContent = billContents.get(0);
        billNo = billContent.getBillNo();
        totalFee = billContent.getTotalFee();

        getData();
    }

    private PrePayBill prePayBill;

    @Override
    protected String getPageTitle() {
        return mContext.getString(R.string.bill_details);
    }

    @Override
    protected void onPageBack() {
        // Result 200 is the value PayBillListActivity.onActivityResult checks before it reloads
        // its list.
        this.setResult(200);
        this.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("NewBillDetailsActivity", "-onActivityResult--requestCode：" + requestCode + "--resultCode:" + resultCode);
        // Reloads only for the merge-pay request code with result 200; any other result leaves the
        // shown details unchanged.
        if (requestCode == REQUEST_MERGE_PAY && resultCode == 200) {
            getData();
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

    /**
     * Any broadcast on the registered action closes this page with result 200, without reading the
     * intent's contents.
     */
    class RefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            onPageBack();
        }
    }

    private void showLoadDingView() {
        isLoading = true;
        progressDialog = new DialogBuildUtils(PayBillDetailsActivity.this, DialogBuildUtils.DialogStyle.ProgressDialog)
                .setTitle(mContext.getString(R.string.tip))
                .setMessage(mContext.getString(R.string.loading_bill_tip)).create();
        progressDialog.show();
    }

    private void hideLoadingView() {
        isLoading = false;
        progressDialog.dismiss();
    }

    private void getData() {
        // Skips the request while one is pending, or when no bill number was read, as happens when
        // the extra was missing or its bill list was empty.
        if (isLoading || TextUtils.isEmpty(billNo)) {
            return;
        }
        showLoadDingView();
        SiLinDataManager.get().getBillDetails(billNo, new OnDataFetchListener<BillDetails.BillBean>() {
            @Override
            public void onCompleted(BillDetails.BillBean data) {
                Log.e("NewBillDetailsActivity", "-onCompleted--账单详情----" + data);

                // The dialog is dismissed before the views are filled; each of the four init steps
                // then rebuilds its part from this response alone.
                hideLoadingView();

                initAmount(data);
                initBillItem(data.getBillItems());
                initBillDetailsItem(data.getDetailItems());
                initPayStatus(data);
            }

            @Override
            public void onError(DataResult e) {
                Log.e("NewBillDetailsActivity", "---账单详情--onFail--" + e.toString());
                hideLoadingView();
                // On failure the page closes and shows the no_bill_warring text as a short toast.
                finish();
                Toast.makeText(mContext, mContext.getString(R.string.no_bill_warring), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void initAmount(BillDetails.BillBean data) {
        SpannableStringBuilder builder = MainUtil.formatTotalAmount(String.valueOf(data.getTotalAmount()), UIUtil.getColor(R.color.color_646464));
        billAmountView.setText(builder);
    }


    private void initPayStatus(BillDetails.BillBean data) {
        String payStatus = data.getPayStatus();
        // A status other than PAID or UNPAID leaves the button container and the payment text as
        // they were.
        if ("PAID".equals(payStatus)) {
            // 不需要显示按钮
            payButtonContainer.setVisibility(View.GONE);
        } else if ("UNPAID".equals(payStatus)) {
            // 未支付
            SpannableStringBuilder realPaymentBuilder = MainUtil.formatTotalAmount(MainUtil.formatDouble(data.getTotalAmount()));
            // The label is set first and the formatted total is appended after it, so the spans
            // built by formatTotalAmount are kept.
            realPaymentView.setText(getString(R.string.amount));
            realPaymentView.append(realPaymentBuilder);

            // 显示按钮
            payButtonContainer.setVisibility(View.VISIBLE);
        }
    }


    private void initBillItem(List<BillDetails.BillBean.BillItemsBean> billItems) {

        // Rows are cleared first so that a reload after payment does not add duplicate rows.
        linearViewContainer.removeAllViews();
        if (null == billItems || billItems.isEmpty()) {
            return;
        }

        for (int i = 0; i < billItems.size(); i++) {
            // 遍历每一个item,绘制每一行的账单详情
            View view = LayoutInflater.from(this).inflate(R.layout.itemview_tabname_tabvalue, null);
            TextView tabNameView = view.findViewById(R.id.tv_tabNameId);
            TextView tabValueView = view.findViewById(R.id.tv_tabValueId);
            TextView bottomLinView = view.findViewById(R.id.tv_bottom_linId);
            tabNameView.setText(billItems.get(i).getItemName() + " :");
            tabValueView.setText(billItems.get(i).getItemValue());

            // Only the last row loses its divider; for three items, rows 0 and 1 keep it and row 2
            // (i = 2 = size - 1) hides it.
            if (i >= billItems.size() - 1) {
                bottomLinView.setVisibility(View.GONE);
            }
            linearViewContainer.addView(view);
        }
    }


    private void initBillDetailsItem(List<BillDetails.BillBean.BillItemsBean> detailItems) {
        billDetailsLayout.removeAllViews();
        if (detailItems == null || detailItems.isEmpty()) {
            return;
        }
        for (int i = 0; i < detailItems.size(); i++) {
            // 遍历每一个item,绘制每一行的账单详情
            View view = LayoutInflater.from(this).inflate(R.layout.itemview_tabname_tabvalue, null);
            TextView tabNameView = view.findViewById(R.id.tv_tabNameId);
            TextView tabValueView = view.findViewById(R.id.tv_tabValueId);
            TextView bottomLinView = view.findViewById(R.id.tv_bottom_linId);
            // Detail values are right-aligned, unlike the rows built by initBillItem.
            tabValueView.setGravity(Gravity.RIGHT);
            tabNameView.setText(detailItems.get(i).getItemName() + " :");
            tabValueView.setText(detailItems.get(i).getItemValue());

            if (i >= detailItems.size() - 1) {
                bottomLinView.setVisibility(View.GONE);
            }
            billDetailsLayout.addView(view);
        }
        // The detail section is made visible only when there is at least one detail item; with
        // none it keeps its earlier visibility.
        billDetailsContaniner.setVisibility(View.VISIBLE);

    }

}
