/*
 * Shows a form to submit the handling report for one repair order. The order id is set by start()
 * before the screen is opened. The button checks that the report is filled in and fills the
 * optional fields with their hint values. It blocks repeat taps while a request runs. After the
 * server accepts the report, or returns a message, it closes the detail and list screens, opens a
 * fresh list, and closes itself.
 */
package com.melrevel.wuye.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;

import com.melrevel.wuye.Constant;
import com.melrevel.wuye.data.DataListener;
import com.melrevel.wuye.data.DataManager;
import com.melrevel.wuye.data.DataResult;
import com.melrevel.wuye.data.Parser_B;
import com.melrevel.wuye.ui.B_Xiu_Up;
import com.melrevel.wuye.ui.DialogBuildUtils;

import java.util.List;

import org.apache.http.NameValuePair;

public class B_Xiu_UpActivity extends A_BaseActivity{

	/**
	 * Static, so it must be set by start() before this activity builds its view. Each start call
	 * overwrites it.
	 */
	static String order_id;

	public static void start(Context context, String order_id) {
		B_Xiu_UpActivity.order_id = order_id;
		context.startActivity(new Intent(context, B_Xiu_UpActivity.class));
	}

	B_Xiu_Up ui;
	private Dialog progressDialog;
	@Override
	public View initContentView() {
		progressDialog = new DialogBuildUtils(
				this,
				DialogBuildUtils.DialogStyle.ProgressDialog)
				.setTitle("提示").setMessage("正在提交，请稍后").create();
		ui = new  B_Xiu_Up(this);
		ui.editText1.setHint("无");
		ui.editText2.setHint("0.00");
		ui.editText2.setInputType(EditorInfo.TYPE_CLASS_NUMBER|EditorInfo.TYPE_NUMBER_FLAG_DECIMAL);
		ui.button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// isLoading is set before the request and cleared in both callbacks, so only one
				// submission runs at a time.
				if (isLoading) {
					toast("正在提交，请稍后");
					return;
				}
				String text = ui.editText.getText().toString().trim();
				String text1 = ui.editText1.getText().toString().trim();
				String text2 = ui.editText2.getText().toString().trim();
				if (TextUtils.isEmpty(text)) {
					toast("请填写处理结果报告");
					return;
				}
				// Empty optional fields are sent as the same values shown in their hints.
				if (TextUtils.isEmpty(text1)) {
					text1 = "无";
				}
				if (TextUtils.isEmpty(text2)) {
					text2 = "0.00";
				}
				isLoading = true;
				progressDialog.show();
				String url = Constant.url + "v1/property/property_repair_report";
				List<NameValuePair> pairs = DataManager.getXiuUp(order_id, text1, text2, text);
				DataManager.get().request(url, false, new Parser_B(), pairs, new DataListener() {
					@Override
					public void onCompleted(DataResult dataResult) {
						isLoading = false;
						progressDialog.dismiss();
						// Status 1 means success. The repair count is refreshed, the detail and
						// list screens are closed, and a new list screen is started so it reloads.
						if (dataResult.status == 1) {
							toast("提交成功！");
							DataManager.get().refreshXiuCount();
							if (B_XiuDetailActivity.activityInstance != null) {
								B_XiuDetailActivity.activityInstance.finish();
							}
							if(BaoXiu_ListActivity.instance != null){
								BaoXiu_ListActivity.instance.finish();
							}
							
							startActivity(new Intent(getContext(),BaoXiu_ListActivity.class));
							finish();
						}else{
							// If the server gives a reason, it is shown and the screens are closed
							// as on success. Here the list screen is reopened only if one was
							// open. Without a reason, the user stays on the form.
							if (!TextUtils.isEmpty(dataResult.info)) {
								toast(dataResult.info);
								if (B_XiuDetailActivity.activityInstance != null) {
									B_XiuDetailActivity.activityInstance.finish();
								}
								if(BaoXiu_ListActivity.instance != null){
									BaoXiu_ListActivity.instance.finish();
									startActivity(new Intent(getContext(),BaoXiu_ListActivity.class));
								}
								finish();
							}else{
								toast("提交失败！");
							}
						}
					}
					@Override
					public void onFail(DataResult dataResult) {
						// The flag is reset so the user can submit again.
						isLoading = false;
						progressDialog.dismiss();
						toast("提交失败！");
					}
				});
			}
		});
		return ui;
	}

	@Override
	public int initLayoutView() {
		return LinearLayout.LayoutParams.MATCH_PARENT;
	}

	@Override
	public void initViewListener() {
		
	}

	@Override
	public void initData() {
		
	}

	private boolean isLoading = false;
}
