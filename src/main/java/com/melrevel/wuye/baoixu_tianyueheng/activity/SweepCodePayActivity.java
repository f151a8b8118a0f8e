/*
 * Shows a QR code that the user scans to pay either a repair order or a combined bill, and closes
 * itself once a payment-result broadcast arrives. onCreate runs a fixed sequence: it registers the
 * receiver, binds views, reads the intent, builds the pay-type buttons, then requests the first QR
 * content. init must run before getUrl because getUrl reads payType, and init sets payType to the
 * first usable method. getUrl calls a bill prepay API or a repair-task prepay URL, depending on
 * the type of payInfo.params. Each QR string is cached in swepUrlMap by pay type, so switching
 * buttons reuses earlier results.
 */
package com.melrevel.wuye.baoixu_tianyueheng.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.melrevel.wuye.App;
import com.melrevel.wuye.Constant;
import com.melrevel.wuye.baoixu_tianyueheng.data.BillPaySweepParams;
import com.melrevel.wuye.baoixu_tianyueheng.data.PreBay;
import com.melrevel.wuye.baoixu_tianyueheng.data.RepairTaskPaySweepParams;
import com.melrevel.wuye.baoixu_tianyueheng.data.SweepCodeIntentParams;
import com.melrevel.wuye.data.DataListener;
import com.melrevel.wuye.data.DataManager;
import com.melrevel.wuye.data.DataResult;
import com.melrevel.wuye.interfaces.OnDataFetchListener;
import com.melrevel.wuye.manager.SiLinDataManager;
import com.melrevel.wuye.utils.ScreenLightUtil;
import com.melrevel.wuye.utils.TdcUtil;
import com.silinkeji.wuguan.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 报修单扫码支付页面（账单合并缴费同样使用）
 */
@NBSInstrumented
public class SweepCodePayActivity extends Activity implements View.OnClickListener {
	private ImageView img_sweepImg;// 扫码图片
	private TextView tv_orderID;// 工单id
	private TextView tv_payedmoney;// 总金额
	private Button btn_paytype1;// 支付方式1
	private Button btn_paytype2;// 支付方式2
	/**
	 * The QR bitmap now on screen. It is recycled when showTdc replaces it.
	 */
	private Bitmap bm;
	private String totalmoney;// 总金额
	private String taskGuid;// 工单号guid
	private String supportPayType;// 任务支持的支付方式
	/**
	 * Shown while a QR request is in progress. It is hidden on success, on failure and once a QR
	 * is drawn.
	 */
	private LinearLayout lodingProgressId;// 正在加载中...
	private String taskSource;// 工单来源
	/**
	 * Starts as the first usable entry of supportPayType and changes on each button click. Async
	 * callbacks compare their request's type against it, so a late reply does not replace the code
	 * now shown.
	 */
	private String payType;// 用户选择的支付方式 ALIPAY:支付宝 WXWEBPAY:微信
	private String orderid;// 工单号
	private String description;// 工单描述
	private TextView tv_payTypeId;// 支付方式名称(支付宝、微信)
	/**
	 * The same object is forwarded to the result page, so values written into its params here
	 * (prepay_id, paytype) travel with it.
	 */
	private SweepCodeIntentParams payInfo;// 支付信息：报修单或账单

	/**
	 * Keyed by "WXWEBPAY" or "ALIPAY". A hit lets a button click draw the code without a new
	 * request.
	 */
	private Map<String, String> swepUrlMap = new HashMap<String, String>();// 生成二维码的url
	private PayResultReceiver receiver;
	/**
	 * The brightness mode saved in onResume, so onStop can restore it.
	 */
	private int screenMode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sweep_code_pay);

		/** 支付成功通知，页面跳转 **/
		receiver = new PayResultReceiver();
		// On API 33 and above the receiver is registered as not exported, so only broadcasts from
		// inside the app reach it. Older versions take no such flag.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, new IntentFilter("PAY_RESULT"), Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, new IntentFilter("PAY_RESULT"));
		}

		findViews();
		getIntentInfo();
		init();
		getUrl();
	}

	/**
	 * 获取intent传递的信息
	 */
	private void getIntentInfo() {
		payInfo = (SweepCodeIntentParams) getIntent().getSerializableExtra("payInfo");
		// Only a repair-order payload carries taskGuid, taskSource and orderid. For a bill, those
		// fields stay null, so init shows no order number.
		if (payInfo != null && payInfo.params instanceof RepairTaskPaySweepParams) {
			RepairTaskPaySweepParams params = (RepairTaskPaySweepParams) payInfo.params;
			totalmoney = params.amount;
			taskGuid = params.taskGuid;
			supportPayType = params.supportPayType;
			taskSource = params.taskSource;
			orderid = params.orderid;
			description = params.description;
		} else if (payInfo != null && payInfo.params instanceof BillPaySweepParams) {
			BillPaySweepParams params = (BillPaySweepParams) payInfo.params;
			totalmoney = params.amount;
			// For bills the supported methods come from the params' payType field, in the same
			// comma-separated form that init splits.
			supportPayType = params.payType;
			description = params.description;
		}
	}

	/**
	 * 找到所有的控件
	 */
	private void findViews() {
		TextView tv_main_back = (TextView) findViewById(R.id.tv_main_back);
		tv_main_back.setOnClickListener(this);
		img_sweepImg = (ImageView) findViewById(R.id.img_sweepImg);
		tv_orderID = (TextView) findViewById(R.id.tv_orderID);
		tv_payedmoney = (TextView) findViewById(R.id.tv_payedmoney);
		btn_paytype1 = (Button) findViewById(R.id.btn_paytype1);
		btn_paytype2 = (Button) findViewById(R.id.btn_paytype2);
		btn_paytype1.setOnClickListener(this);
		btn_paytype2.setOnClickListener(this);
		tv_payTypeId = (TextView) findViewById(R.id.tv_payTypeId);
		lodingProgressId = (LinearLayout) findViewById(R.id.lodingProgressId);
	}

	/**
	 * 初始化数据
	 */
	private void init() {
		// init shows order and amount only when present, then keeps the supported methods this
		// screen can render. For example, "ALIPAY,CASH,WXWEBPAY" gives [ALIPAY, WXWEBPAY]: button
		// 1 becomes 支付宝 and is the default, and button 2 becomes 微信支付 and is made visible.
		if (orderid != null) {
			tv_orderID.setText("工单号：#" + orderid);
		}
		if (totalmoney != null) {
			tv_payedmoney.setText(totalmoney);
		}
		if (supportPayType != null && !"".equals(supportPayType)) {
			String[] types = supportPayType.split(",");
			List<String> payTypeForApp = new ArrayList<String>();// 当前app支持的支付方式（微信、支付宝）
			if (types.length > 0) {
				for (int i = 0; i < types.length; i++) {
					if (types[i].equals("WXWEBPAY")) {// 包含微信支付
						payTypeForApp.add(types[i]);
					} else if (types[i].equals("ALIPAY")) {// 包含支付宝支付
						payTypeForApp.add(types[i]);
					}
				}
				// With no usable method, payType stays null and the buttons keep their layout
				// text.
				if (payTypeForApp.isEmpty()) {
					// 没有当前app支持的支付方式
					return;
				}
				if ("WXWEBPAY".equals(payTypeForApp.get(0))) {
					btn_paytype1.setText("微信支付");
				} else if ("ALIPAY".equals(payTypeForApp.get(0))) {
					btn_paytype1.setText("支付宝");
				}
				// The tag holds the API pay-type code so that onClick can read it back without
				// mapping the label.
				btn_paytype1.setTag(payTypeForApp.get(0));
				payType = payTypeForApp.get(0);

				// Button 2's visibility is changed only when a second usable method exists. With
				// one method it is left as the layout defines it.
				if (payTypeForApp.size() >= 2) {
					if ("WXWEBPAY".equals(payTypeForApp.get(1))) {
						btn_paytype2.setText("微信支付");
						btn_paytype2.setVisibility(View.VISIBLE);
						btn_paytype2.setTag(payTypeForApp.get(1));
					} else if ("ALIPAY".equals(payTypeForApp.get(1))) {
						btn_paytype2.setText("支付宝");
						btn_paytype2.setVisibility(View.VISIBLE);
						btn_paytype2.setTag(payTypeForApp.get(1));
					} else {
						btn_paytype2.setVisibility(View.GONE);
					}
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The trace enter and exit calls bracket the whole handler, so every branch falls through
		// to onClickEventExit.
		NBSEventTraceEngine.onClickEventEnter(v, this);
		switch (v.getId()) {
		case R.id.tv_main_back:
			finish();
			break;

		case R.id.btn_paytype1:
			// Before each switch the spinner is shown and the image hidden, so the previous
			// method's code is never visible beside the new method's label.
			lodingProgressId.setVisibility(View.VISIBLE);
			img_sweepImg.setImageResource(R.drawable.ic_launcher);
			img_sweepImg.setVisibility(View.INVISIBLE);
			payType = btn_paytype1.getTag() + "";
			payType1Selected();
			String url = swepUrlMap.get(payType);
			if (url != null) {
				showTdc(url);
			} else {
				getUrl();
			}
			break;
		case R.id.btn_paytype2:
			lodingProgressId.setVisibility(View.VISIBLE);
			img_sweepImg.setImageResource(R.drawable.ic_launcher);
			img_sweepImg.setVisibility(View.INVISIBLE);
			payType = btn_paytype2.getTag() + "";
			payType2Selected();
			String url2 = swepUrlMap.get(payType);
			if (url2 != null) {
				showTdc(url2);
			} else {
				getUrl();
			}
			break;

		}
		NBSEventTraceEngine.onClickEventExit();
	}

	/**
	 * 显示二维码图片
	 */
	private void showTdc(String url) {
		// The old bitmap is recycled only after the ImageView has been given the new one, so the
		// view never draws a recycled bitmap while a new one is available.
		Bitmap lastB = bm;
		bm = TdcUtil.createQRImage(url);
		if (bm != null) {
			img_sweepImg.setImageBitmap(bm);
			img_sweepImg.setVisibility(View.VISIBLE);
		}
		if (lastB != null && !lastB.isRecycled()) {
			lastB.recycle();
		}
		lodingProgressId.setVisibility(View.GONE);
	}

	/**
	 * 支付方式1被选中的样式
	 */
	private void payType1Selected() {
		// Selected and unselected styles are swapped as white and light blue, text against
		// background. The caption copies the chosen button's label.
		btn_paytype1.setTextColor(Color.rgb(255, 255, 255));
		btn_paytype2.setTextColor(Color.rgb(105, 169, 235));
		btn_paytype1.setBackgroundColor(Color.rgb(105, 169, 235));
		btn_paytype2.setBackgroundColor(Color.rgb(255, 255, 255));
		tv_payTypeId.setText(btn_paytype1.getText());
	}

	/**
	 * 支付方式2被选中的样式
	 */
	private void payType2Selected() {
		btn_paytype2.setTextColor(Color.rgb(255, 255, 255));
		btn_paytype1.setTextColor(Color.rgb(105, 169, 235));
		btn_paytype2.setBackgroundColor(Color.rgb(105, 169, 235));
		btn_paytype1.setBackgroundColor(Color.rgb(255, 255, 255));
		tv_payTypeId.setText(btn_paytype2.getText());
	}

	private void getUrl() {
		// 账单：预支付接口返回二维码
		if (payInfo != null && payInfo.params instanceof BillPaySweepParams) {
			final BillPaySweepParams params = (BillPaySweepParams) payInfo.params;
			// Captured before the request so that the callback knows which type it was asked for,
			// even if the user has switched since.
			final String reqPayType = payType;
			SiLinDataManager.get().payBillPrepay(reqPayType, true, params.billNos, new OnDataFetchListener<PreBay>() {
				@Override
				public void onCompleted(PreBay preBay) {
					String qr = "WXWEBPAY".equals(reqPayType) ? preBay.getCode_url() : preBay.getQr_code();
					// The prepay id is written into the shared params, so the result page receives
					// it through payInfo.
					params.prepay_id = preBay.getPrepay_id();
					if (qr != null) {
						swepUrlMap.put(reqPayType, qr);
						// Null-safe equality check: the code is drawn only if the user is still on
						// the type that was requested. Otherwise it is only cached.
						if (reqPayType == null ? payType == null : reqPayType.equals(payType)) {
							showTdc(qr);
						}
					}
					lodingProgressId.setVisibility(View.GONE);
				}

				@Override
				public void onError(DataResult result) {
					lodingProgressId.setVisibility(View.GONE);
				}
			});
			return;
		}
		final String reqPayType = payType;
		// The repair-task prepay path embeds taskGuid and the pay type, with the qrcode flag set
		// to true. It is posted with no body and the user's token.
		String url = Constant.newBaoXiuUrl + "/chime/api/v1/repairTask/" + taskGuid + "/pay/" + reqPayType
				+ "/qrcode/" + "true" + "/prepay";
		DataManager.get().requestNewPost(url, null, App.get().getToken(), null, new DataListener() {
			@Override
			public void onCompleted(DataResult dataResult) {
				// The spinner is hidden before parsing, so a reply that fails to parse or names
				// another type leaves no spinner.
				lodingProgressId.setVisibility(View.GONE);
				Log.e("sweep", "--getUrl--onCompleted-->" + dataResult.resultString);
				if (dataResult.resultString != null) {

					try {
						JSONObject obj = NBSJSONObjectInstrumentation.init(dataResult.resultString);
						// Only WXWEBPAY (code_url) and ALIPAY (qr_code) replies are handled. A
						// missing key throws and is caught below, and nothing is cached.
						if (reqPayType.equals("WXWEBPAY")) {
							swepUrlMap.put(reqPayType, obj.getString("code_url"));
							if (reqPayType.equals(payType)) {
								showTdc(obj.getString("code_url"));
							}
						} else if (reqPayType.equals("ALIPAY")) {
							swepUrlMap.put(reqPayType, obj.getString("qr_code"));
							if (reqPayType.equals(payType)) {
								showTdc(obj.getString("qr_code"));
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFail(DataResult dataResult) {
				Log.e("sweep", "--getUrl--onFail--->" + dataResult.resultString);
				lodingProgressId.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Reacts to any "PAY_RESULT" broadcast regardless of its extras. It opens the result screen
	 * with payInfo and finishes this one.
	 */
	class PayResultReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Intent intents = new Intent(SweepCodePayActivity.this, RepairOrderPayResultActivity.class);
			// 支付方式
			if (payInfo != null && payInfo.params instanceof RepairTaskPaySweepParams) {
				((RepairTaskPaySweepParams) payInfo.params).paytype = payType;
			}
			Log.e("paytype", "--跳到成功页paytype-->" + payType);
			// 支付信息（实付金额、工单号、作业描述、taskGuid）
			intents.putExtra("payInfo", payInfo);
			startActivity(intents);
			SweepCodePayActivity.this.finish();

		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate, so the receiver lives exactly as long as the
		// activity.
		unregisterReceiver(receiver);// 支付成功，接收广播，页面跳转的广播
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each time the screen comes forward, the current mode is saved, then mode 0 is forced so
		// that brightness 255 takes effect.
		screenMode = ScreenLightUtil.getScreenMode(this);
		if (screenMode != 0) {
			// 切换为亮度模式0，以便设置最大亮度
			ScreenLightUtil.setScreenMode(this, 0);
		}
		ScreenLightUtil.setScreenBrightness(this, 255);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Only the mode is restored, and only if it was changed in onResume.
		if (screenMode != 0) {
			ScreenLightUtil.setScreenMode(this, screenMode);
		}
	}
}
