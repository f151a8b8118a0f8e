/*
 * Shows the result of a scan-code payment from a SweepCodeIntentParams passed as the "payInfo"
 * extra. initData picks the concrete params type from orderType using MainUtil. Repair-task
 * payments copy amount, order id, description, pay type and task GUID, and after DELAY_TIME move
 * on to SignatureActivity. Bill payments copy their fields, and after the same delay broadcast
 * "BillTask refresh" and finish. initPayInfo then fills the time, description, order id row, pay
 * type label and amount, using view fields that getContentView must already have set through
 * initView.
 */
package com.melrevel.wuye.baoixu_tianyueheng.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrevel.wuye.baoixu_tianyueheng.base.BasePageActivity;
import com.melrevel.wuye.baoixu_tianyueheng.data.BillPaySweepParams;
import com.melrevel.wuye.baoixu_tianyueheng.data.RepairTaskPaySweepParams;
import com.melrevel.wuye.baoixu_tianyueheng.data.SweepCodeIntentParams;
import com.melrevel.wuye.utils.MainUtil;
import com.melrevel.wuye.utils.TimeUtils;
import com.silinkeji.wuguan.R;

import java.io.Serializable;

/**
 * <p>扫码支付结果</p>
 */
public class RepairOrderPayResultActivity extends BasePageActivity {

    /**
     * Milliseconds the result stays on screen before the delayed follow-up runs.
     */
    private final int DELAY_TIME = 3000;

    private TextView tv_detial, tv_time, tv_paytype, tv_orderid;
    private String amount, orderid, description, paytype, taskGuid;


    private TextView payedMoney;

    private TextView orderNameView;

    private LinearLayout idContainerLayout;

    @Override
    protected void onViewInflateFished() {
        initData();
    }

    @Override
    protected View getContentView() {
        View ctn = LayoutInflater.from(this).inflate(R.layout.activity_repair_order_pay_result, null);
        initView(ctn);
        return ctn;
    }

    @Override
    protected String getPageTitle() {
        return getString(R.string.pay_success);
    }

    @Override
    protected void onPageBack() {
        finish();
    }

    private void initView(View ctn) {
        tv_detial = ctn.findViewById(R.id.tv_detial);
        tv_time = ctn.findViewById(R.id.tv_time);
        tv_paytype = ctn.findViewById(R.id.tv_paytype);
        tv_orderid = ctn.findViewById(R.id.tv_orderid);
        payedMoney = (TextView) ctn.findViewById(R.id.payedMoney);
        orderNameView = (TextView) ctn.findViewById(R.id.bill_order_name);
        idContainerLayout = (LinearLayout) ctn.findViewById(R.id.layout_id_container);
    }

    private void initData() {
        Serializable obj = getIntent().getSerializableExtra("payInfo");
        // With no extra or no inner params, nothing is filled in and no delayed action is
        // scheduled, so the layout's default text stays.
        if (obj == null) return;
        SweepCodeIntentParams params = (SweepCodeIntentParams) obj;
        if (params.params == null) return;
        // repair task pay
        if (MainUtil.isRepairTaskPay(params.orderType)) {
            // The cast depends on orderType matching the concrete params class.
            RepairTaskPaySweepParams repairTaskPaySweepParams = (RepairTaskPaySweepParams) params.params;
            this.amount = repairTaskPaySweepParams.amount;
            this.orderid = repairTaskPaySweepParams.orderid;
            this.description = repairTaskPaySweepParams.description;
            this.paytype = repairTaskPaySweepParams.paytype;
            this.taskGuid = repairTaskPaySweepParams.taskGuid;
            // Posting through a view runs the delayed step on the main thread's queue.
            orderNameView.postDelayed(new RepairRunnable(), DELAY_TIME);
        } else if (MainUtil.isBillPay(params.orderType)) {
            // bill pay
            BillPaySweepParams billPaySweepParams = (BillPaySweepParams) params.params;
            this.amount = billPaySweepParams.amount;
            this.paytype = billPaySweepParams.payType;
            // For bills the prepay_id field fills the order id row.
            this.orderid = billPaySweepParams.prepay_id;
            this.description = billPaySweepParams.description;
            orderNameView.setText(getString(R.string.bill_no));

            orderNameView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendBroadcast(new Intent("BillTask refresh"));
                    finish();
                }
            }, DELAY_TIME);
        }

        // Runs for any orderType, even one matching neither branch, in which case every copied
        // field is still null.
        initPayInfo();
    }

    private void initPayInfo() {
        tv_time.setText(TimeUtils.getCurTime(TimeUtils.payFm));
        tv_detial.setText(description);

        // A null or empty order id hides the whole id row rather than showing a blank value.
        if ((TextUtils.isEmpty(orderid))) {
            idContainerLayout.setVisibility(View.GONE);
        } else {
            tv_orderid.setText(orderid);
            idContainerLayout.setVisibility(View.VISIBLE);

        }

        initPayType();

        // A null amount leaves whatever text the layout gave the view.
        if (amount != null) payedMoney.setText(amount);
    }

    /**
     * 初始化支付方式
     */
    private void initPayType() {
        // 网页pay用wxpay
        switch (paytype == null ? "" : paytype) {
            // A null pay type is switched on as an empty string, because switching on a null
            // String throws NullPointerException. ABC_WXPAY and WXPAY fall through to share the
            // WXWEBPAY label, and unknown codes match no case.
            case "ABC_WXPAY":
            case "WXPAY":

            case "WXWEBPAY":
                tv_paytype.setText(getString(R.string.wx_pay));
                break;
            case "ALIPAY":
                tv_paytype.setText(getString(R.string.ali_pay));
                break;
            case "UNIONPAY":
                tv_paytype.setText(getString(R.string.union));
                break;
            case "CASH":
                tv_paytype.setText(getString(R.string.cash));
                break;
        }
        // Made visible in every case, so an unmatched code still shows the view's existing text.
        tv_paytype.setVisibility(View.VISIBLE);
    }


    /**
     * Delayed step for repair payments: copies all fields into the SignatureActivity intent and
     * broadcasts "CLOSE_PAYTYPE_ACTIVITY". It opens the next screen only if this one is not
     * already finishing, for example after the user pressed back during the delay; the broadcast
     * is sent either way.
     */
    class RepairRunnable implements Runnable {

        @Override
        public void run() {
            Intent intent = new Intent(RepairOrderPayResultActivity.this, SignatureActivity.class);
            intent.putExtra("orderid", RepairOrderPayResultActivity.this.orderid);
            intent.putExtra("description", RepairOrderPayResultActivity.this.description);
            intent.putExtra("paytype", RepairOrderPayResultActivity.this.paytype);
            intent.putExtra("taskGuid", RepairOrderPayResultActivity.this.taskGuid);
            intent.putExtra("amount", RepairOrderPayResultActivity.this.amount);
            sendBroadcast(new Intent("CLOSE_PAYTYPE_ACTIVITY"));
            if (isFinishing()) return;
            startActivity(intent);
            finish();
        }
    }


}
