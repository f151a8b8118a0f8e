/*
 * Lets the user type a handling report for one bank order and submits it with the order id given
 * to start. order_id is static, so it holds the value from the most recent start call. On a reply
 * with status 1 the screen closes and asks the bank home list (both keys), the detail screen and
 * the tip count to refresh, the screens only when they are alive. Any other reply shows the
 * server's info text, or a generic failure toast when info is empty.
 */
package com.melrevel.wuye.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.melrevel.wuye.Constant;
import com.melrevel.wuye.data.DataListener;
import com.melrevel.wuye.data.DataManager;
import com.melrevel.wuye.data.DataResult;
import com.melrevel.wuye.data.Parser_B;
import com.melrevel.wuye.ui.DialogBuildUtils;
import com.melrevel.wuye.ui.EditUpUI;

import java.util.List;

import org.apache.http.NameValuePair;

public class B_Bank_UpActivity extends A_BaseActivity {
	EditUpUI ui;
	private boolean isLoading = false;
	private Dialog progressDialog;
	
	/**
	 * Must be set through start before the screen opens. A later start call overwrites it.
	 */
	static String order_id;
	
	public static void start(Context context, String order_id)
	{
		B_Bank_UpActivity.order_id = order_id;
		Intent intent = new Intent(context, B_Bank_UpActivity.class);
		context.startActivity(intent);
	}
	
	@Override
	public View initContentView() {
		progressDialog = new DialogBuildUtils(this, DialogBuildUtils.DialogStyle.ProgressDialog)
				.setTitle("提示").setMessage("正在提交处理结果，请稍后").create();
		ui = new EditUpUI(this);
		ui.button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				// Blocks a second submit until the pending request reports back. Both callbacks
				// clear the flag and close the dialog.
				if (isLoading) {
					toast("正在提交，请稍后");
					return;
				}

				// Trimmed, so input made only of whitespace counts as empty and is rejected.
				String s = ui.editText.getText().toString().trim();
				if(TextUtils.isEmpty(s))
				{
					toast("请输入处理结果报告");
					return;
				}
				
				isLoading = true;
				progressDialog.show();
				
				List<NameValuePair> list = DataManager.getBankOrderResult(s, order_id);

				DataManager.get().request(Constant.bankUpUrl, false,
						new Parser_B(), list, new DataListener() {
							@Override
							public void onFail(DataResult result)
							{
								isLoading = false;
								progressDialog.dismiss();

								toast("提交失败！");
							}

							@Override
							public void onCompleted(DataResult result)
							{
								isLoading = false;
								progressDialog.dismiss();

								if(result.status == 1)
								{
									toast("提交成功！");
									finish();
									// The home screen clears instance in onDestroy, so these calls
									// are skipped once it has closed.
									if(B_Bank_HomeActivity.instance != null)
									{
										B_Bank_HomeActivity.instance.onRefresh(0);
										B_Bank_HomeActivity.instance.onRefresh(1);
									}
									
									if(B_BankDetailActivity.instance != null)
									{
										B_BankDetailActivity.instance.notifyDataSetChanged();
									}
									
									DataManager.get().refreshBankTipCount();
								}
								else if(!TextUtils.isEmpty(result.info))
								{
									toast(result.info);
								}
								else
								{
									toast("提交失败！");
								}
							}
						});
			}
		});
		return ui;
	}

	@Override
	public void initData() {

	}

	@Override
	public int initLayoutView() {
		return LinearLayout.LayoutParams.MATCH_PARENT;
	}

	@Override
	public void initViewListener() {

	}

}
