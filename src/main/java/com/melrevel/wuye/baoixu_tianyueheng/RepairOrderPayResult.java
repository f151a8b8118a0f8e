/*
 * Shows a payment-success summary for a repair order from intent extras, then moves on by itself
 * after a three-second countdown. Orders with no source or source APP go back to the repair list
 * after refresh broadcasts. Other sources go to the signature page with the order details
 * forwarded. The back button cancels the timer and closes the screen before any of this fires.
 */
package com.melrevel.wuye.baoixu_tianyueheng;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.silinkeji.wuguan.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

@NBSInstrumented
public class RepairOrderPayResult extends Activity implements View.OnClickListener {
	private TextView tv_main_back,tv_detial,tv_time,tv_paytype,tv_orderid, payedMoney;
	private String amount,orderid,description,paytype,taskGuid,taskSource;
	/**
	 * Checked before each decrement, so the values 3, 2 and 1 pass. The action fires on the fourth
	 * tick, about three seconds after the screen opens.
	 */
	private int time = 3;
	private Timer timer = new Timer();
	/**
	 * Shows the time this screen opened, not a time from the payment. The time parts are separated
	 * by dashes.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");
	private TimerTask task;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_repair_order_pay_result);
		tv_main_back = (TextView) findViewById(R.id.tv_main_back);
		tv_main_back.setOnClickListener(this);
		tv_detial = (TextView) findViewById(R.id.tv_detial);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_paytype = (TextView) findViewById(R.id.tv_paytype);
		tv_orderid = (TextView) findViewById(R.id.tv_orderid);
		TextView tv_main_title = (TextView) findViewById(R.id.tv_main_title);
		tv_main_title.setText("支付成功");
		payedMoney = (TextView) findViewById(R.id.payedMoney);

		amount = getIntent().getStringExtra("payedMoney");
		taskSource = getIntent().getStringExtra("taskSource");

		orderid = getIntent().getStringExtra("orderid");
		description = getIntent().getStringExtra("description");
		paytype = getIntent().getStringExtra("paytype");
		taskGuid = getIntent().getStringExtra("taskGuid");

		tv_detial.setText(description);
		tv_time.setText(sdf.format(new Date()));

		// An unrecognised non-empty pay type still makes the view visible, keeping the layout's
		// text.
		if (paytype != null && !"".equals(paytype)) {
			if ("WXPAY".equals(paytype) || "WXWEBPAY".equals(paytype)) {
				tv_paytype.setText("微信支付");
			} else if ("ALIPAY".equals(paytype)) {
				tv_paytype.setText("支付宝");
			}else if ("CASH".equals(paytype)){
				tv_paytype.setText("现金支付");
			}
			tv_paytype.setVisibility(View.VISIBLE);
		}
		tv_orderid.setText(orderid);
        if (amount != null) {
			payedMoney.setText(amount);
		}
		timerCount();
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		switch (v.getId()) {
		case R.id.tv_main_back:
			timer.cancel();
			finish();
			break;

		default:
			break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	public void timerCount(){
		task = new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Log.e("timerTask", "tameer" + time);
						if (time == 0) {
							// Cancelling both the task and the timer stops further ticks once the
							// screen navigates away.
							task.cancel();
							timer.cancel();

							if (taskSource ==null || "APP".equals(taskSource)) {
								//APP来源的维修单，倒计时结束后回到报修列表
								sendBroadcast(new Intent("isNotifacationOpened"));
								sendBroadcast(new Intent("isWeiXiuUp"));
								startActivity(new Intent(RepairOrderPayResult.this, BaoXiuListActivity.class));
								finish();
							} else {
								//其他来源的维修单，跳转到签名页面
								Intent intent = new Intent(RepairOrderPayResult.this, SignatureActivity.class);
								intent.putExtra("orderid", orderid);
								intent.putExtra("description", description);
								intent.putExtra("paytype", paytype);
								Log.e("paytype","--跳到签名页paytype-->"+paytype);
								intent.putExtra("taskGuid", taskGuid);
								// The amount arrived under payedMoney but is forwarded under the
								// key amount.
								intent.putExtra("amount",amount);
								sendBroadcast(new Intent("isWeiXiuUp"));
								startActivity(intent);
								finish();
							}
						}
						time--;
					}
				});
			}
		};
		// Zero delay runs the first tick at once. Each tick posts to the UI thread because views
		// and navigation are handled there.
		timer.schedule(task,0,1000);
	}
}
