/*
 * Lets the user choose how to pay for a repair order and then starts that payment. start() rejects
 * an empty list of supported pay types and passes the order details as extras. onCreate turns the
 * comma-separated pay-type codes into the list on screen. Tapping CASH asks for confirmation and
 * then posts a cash-payment request; any other code opens SweepCodePayActivity with that code.
 * getIntentData reads the order fields once, and the click handler, the dialog and the request
 * callback all share them. A receiver registered in onCreate and removed in onDestroy closes the
 * screen when another component broadcasts "CLOSE_PAYTYPE_ACTIVITY".
 */
package com.melrevel.wuye.baoixu_tianyueheng.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melrevel.wuye.App;
import com.melrevel.wuye.Constant;
import com.melrevel.wuye.baoixu_tianyueheng.data.BaoXiuDetial;
import com.melrevel.wuye.baoixu_tianyueheng.data.RepairTaskPaySweepParams;
import com.melrevel.wuye.baoixu_tianyueheng.data.SweepCodeIntentParams;
import com.melrevel.wuye.data.DataListener;
import com.melrevel.wuye.data.DataManager;
import com.melrevel.wuye.data.DataResult;
import com.melrevel.wuye.utils.StringUtil;
import com.melrevel.wuye.utils.Util;
import com.melrevel.wuye.utils.ZDevBeanUtils;
import com.silinkeji.wuguan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : 选择支付方式
 */

public class PayTypeActivity extends Activity {

    /**
     * Pay-type codes in display order. The adapter holds this same list instance, so a row
     * position in onItemClick indexes straight into it.
     */
    private List<String> payTypeList;
    private String orderid;
    private String taskGuid;
    private String amount;
    private String taskSource;
    private String description;
    /**
     * Holds the latest cash confirmation dialog. Each call to showPayInsureDialog builds a new one
     * and replaces it.
     */
    private AlertDialog dialogPayInsure;
    /**
     * Loading overlay, visible only while the cash request is in flight.
     */
    private LinearLayout lodingProgressId;
    private ClosePayTypeActivityReveiver receiver;

    /**
     * 启动当前Activity
     *
     * @param context
     * @param supportPayType
     */
    public static void start(Context context, String supportPayType, String orderid, String taskGuid, String amount, String taskSource, String description) {
        // When the type list is empty, only a toast is shown and the screen is not opened, so
        // onCreate can count on a non-empty list when launched through here.
        if (StringUtil.isEmpty(supportPayType)) {
            Toast.makeText(context, R.string.nonsupport_play, Toast.LENGTH_LONG).show();
            return;
        }
        Intent intent = new Intent(context, PayTypeActivity.class);
        intent.putExtra("supportPayType", supportPayType);
        intent.putExtra("orderid", orderid);
        intent.putExtra("taskGuid", taskGuid);
        intent.putExtra("amount", amount);
        intent.putExtra("taskSource", taskSource);
        intent.putExtra("description", description);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_paytype);

        receiver = new ClosePayTypeActivityReveiver();
        // Other screens can close this one by broadcasting this action, for example once a scan
        // payment finishes. The registration is paired with the unregisterReceiver call in
        // onDestroy.
        registerReceiver(receiver, new IntentFilter("CLOSE_PAYTYPE_ACTIVITY"));

        Intent intent = getIntent();
        // The split below needs this extra to be non-null, which launching through start()
        // provides.
        String supportPayType = intent.getStringExtra("supportPayType");

        // Must run before the amount and order id are shown and before any click handler reads the
        // fields.
        getIntentData();

        ((TextView) findViewById(R.id.tv_main_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ((TextView) findViewById(R.id.tv_main_title)).setText(getString(R.string.repair_pay));
        lodingProgressId = (LinearLayout) findViewById(R.id.lodingProgressId);

        payTypeList = new ArrayList<>();
        // The WeChat codes WXPAY and WXWEBPAY collapse into a single WXWEBPAY entry placed first,
        // and all other codes keep their order. For example, "ALIPAY,WXPAY,CASH" becomes
        // [WXWEBPAY, ALIPAY, CASH], and "WXPAY,WXWEBPAY" gives one WXWEBPAY row.
        String[] typeArr = supportPayType.split(",");
        boolean hasWX = false;
        for (String type :
                typeArr) {
            if ("WXPAY".equals(type) || "WXWEBPAY".equals(type)) {
                hasWX = true;
                continue;
            }
            payTypeList.add(type);
        }
        if (hasWX) {
            payTypeList.add(0, "WXWEBPAY");
        }

        ((TextView) findViewById(R.id.tv_amoneyId)).setText("￥" + amount);
        ((TextView) findViewById(R.id.tv_orderId)).setText("报修单#" + orderid);

        ListView lvPayType = (ListView) findViewById(R.id.lv_payTypeId);
        lvPayType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Only CASH goes through the confirmation dialog. Every other code is sent to the
                // scan-payment screen, including codes the adapter has no icon for.
                if ("CASH".equals(payTypeList.get(position))) {
                    showPayInsureDialog();
                } else {
                    Intent intent = new Intent(PayTypeActivity.this, SweepCodePayActivity.class);
                    SweepCodeIntentParams<RepairTaskPaySweepParams> intentParams = new SweepCodeIntentParams<>();
                    RepairTaskPaySweepParams params = new RepairTaskPaySweepParams();
                    params.orderid = orderid;
                    params.taskGuid = taskGuid;
                    // The amount is wrapped with the R.string.yuan format here, while the cash
                    // dialog and the title show the raw extra.
                    params.amount = String.format(getString(R.string.yuan), PayTypeActivity.this.amount);
                    params.supportPayType = payTypeList.get(position);
                    params.taskSource = taskSource;
                    params.description = description;
                    intentParams.params = params;
                    intentParams.orderType = 1;
                    intent.putExtra("payInfo", intentParams);
                    startActivity(intent);
                }

            }
        });
        PayTypeAdapter adapter = new PayTypeAdapter(this, payTypeList);
        lvPayType.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    private void getIntentData() {
        orderid = getIntent().getStringExtra("orderid");
        taskGuid = getIntent().getStringExtra("taskGuid");
        amount = getIntent().getStringExtra("amount");
        taskSource = getIntent().getStringExtra("taskSource");
        description = getIntent().getStringExtra("description");
    }

    /**
     * Builds one row per pay-type code with a logo and label. getView inflates a fresh row on
     * every call and does not reuse convertView. A code other than ALIPAY, WXWEBPAY or CASH gets a
     * row with the layout's default icon and text.
     */
    private static class PayTypeAdapter extends BaseAdapter {


        private Context context;
        private List<String> payTypes;

        private PayTypeAdapter(Context context, List<String> payTypes) {
            this.context = context;
            this.payTypes = payTypes;
        }

        @Override
        public int getCount() {
            return payTypes.size();
        }

        @Override
        public Object getItem(int position) {
            return payTypes.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id, since codes carry no ids of their own.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View view = Util.inflate(context, R.layout.item_paytype);
            ImageView ivLogo = (ImageView) view.findViewById(R.id.pay_logo1Id);
            TextView tvText = (TextView) view.findViewById(R.id.tv_payTypeText);
            switch (payTypes.get(position)) {
                case "ALIPAY":
                    ivLogo.setImageResource(R.drawable.alpay);
                    tvText.setText(getString(R.string.ali_pay_name));
                    break;
                case "WXWEBPAY":
                    ivLogo.setImageResource(R.drawable.wxpay);
                    tvText.setText(getString(R.string.wx_pay));
                    break;
                case "CASH":
                    ivLogo.setImageResource(R.drawable.wallet);
                    tvText.setText(getString(R.string.cash));
                    break;

            }
            return view;
        }

        /**
         * Returns an empty label instead of calling into a null context.
         */
        private String getString(int nameStrId) {

            if (context == null) {
                return "";
            } else {
                return context.getString(nameStrId);
            }
        }
    }

    /**
     * Cancel only dismisses the dialog, and so do back and an outside touch. Only the OK button
     * dismisses it and starts the cash request.
     */
    private void showPayInsureDialog() {
        View view = Util.inflate(this, R.layout.dialog_payinsure);
        AlertDialog.Builder build = new AlertDialog.Builder(this, R.style.myDialogTheme);
        build.setView(view);
        dialogPayInsure = build.create();
        dialogPayInsure.setCancelable(true);
        dialogPayInsure.setCanceledOnTouchOutside(true);
        dialogPayInsure.show();

        TextView tvAmount = (TextView) view.findViewById(R.id.payAmoutId);
        // Fills the R.string.cash_confirm format with the raw amount extra.
        tvAmount.setText(String.format(getString(R.string.cash_confirm), amount));

        Button btnCancel = (Button) view.findViewById(R.id.btn_cancelId);
        Button btnOkPay = (Button) view.findViewById(R.id.btn_okId);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogPayInsure.dismiss();
            }
        });
        btnOkPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogPayInsure.dismiss();
                underLinePay();
            }
        });
    }

    private void underLinePay() {
        // The overlay stays up until onCompleted or onFail hides it.
        lodingProgressId.setVisibility(View.VISIBLE);
        // Constant.underPayUrl is a format string that takes the task GUID. The request is posted
        // with no body and carries the app token.
        String url = String.format(Constant.underPayUrl, taskGuid);
        DataManager.get().requestNewPost(url, null,
                App.get().getToken(), null, new DataListener() {
                    @Override
                    public void onCompleted(DataResult result) {
                        lodingProgressId.setVisibility(View.GONE);
                        // Both broadcasts go out on every completed response, before the reply is
                        // parsed, so listeners refresh even when the payment is not confirmed.
                        sendBroadcast(new Intent("TaskStatusChanged refresh"));
                        sendBroadcast(new Intent("isNotifacationOpened"));
                        Log.e("PayTypeActivity", "---现金支付--onCompleted--" + result.resultString);
                        // With a null reply, nothing is shown beyond hiding the overlay.
                        if (result.resultString != null) {
                            try {
                                BaoXiuDetial detail = ZDevBeanUtils.json2Bean(result.resultString, BaoXiuDetial.class);
                                // The payment state is read from the task object nested in the
                                // parsed reply, not from its top level.
                                BaoXiuDetial data = detail.getTask();
                                // Only a "PAID" status shows success and closes this screen. A
                                // reply without the task part, or a parse exception, shows an
                                // error message; any other reply leaves the screen open.
                                if (data != null && "PAID".equals(data.getPayStatus())) {
                                    Toast.makeText(PayTypeActivity.this, getString(R.string.cash_pay_success), Toast.LENGTH_SHORT).show();

                                    // The signature screen opens only when the task is also DONE;
                                    // the PAID check repeats the outer condition. The id is passed
                                    // as a string, and the amount is passed with a "￥" prefix.
                                    if (data.getTaskStatus() != null && "DONE".equals(data.getTaskStatus()) && (data.getPayStatus() != null && data.getPayStatus().equals("PAID"))) {
                                        PayTypeActivity.this.startActivity(new Intent(PayTypeActivity.this, SignatureActivity.class).putExtra("orderid", "" + data.getId()).putExtra("description", data.getDescription()).putExtra("taskGuid", data.getTaskGuid()).
                                                putExtra("amount", "￥" + data.getAmount()).putExtra("paytype", data.getPayType()));
                                    }
                                    // After a PAID reply this screen closes whether or not the
                                    // signature screen was opened.
                                    finish();
                                } else if (data == null) {
                                    Toast.makeText(PayTypeActivity.this, getString(R.string.cash_pay_error), Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(PayTypeActivity.this, getString(R.string.cash_pay_error), Toast.LENGTH_SHORT).show();
                            }
                        }

                    }

                    @Override
                    public void onFail(DataResult result) {
                        // On failure the screen stays open, so the user can try again or pick
                        // another method.
                        lodingProgressId.setVisibility(View.GONE);
                        Toast.makeText(PayTypeActivity.this, getString(R.string.cash_pay_error), Toast.LENGTH_SHORT).show();
                        Log.e("PayTypeActivity", "---现金支付--onFail--" + result.resultString);
                    }

                });
    }

    /**
     * Closes the enclosing activity on any intent that matches the filter registered in onCreate.
     */
    private class ClosePayTypeActivityReveiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            PayTypeActivity.this.finish();
        }
    }
}
