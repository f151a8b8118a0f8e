/*
 * Privacy-policy consent screen: the accept button stays disabled until the checkbox is ticked.
 * Accepting stores the "policyConfirmed" preference that StartupActivity reads, opens the login
 * screen and finishes with RESULT_OK. Cancelling finishes with RESULT_CANCELED.
 */
package com.melrevel.wuye.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.melrevel.wuye.utils.PreferenceUtil;
import com.silinkeji.wuguan.R;

import java.util.ArrayList;

public class PolicyConfirmationActivity extends A_BaseActivity implements View.OnClickListener
{
	private Button acceptButton;
	private Button cancelButton;
	private CheckBox policyCheckBox;
	private TextView policyText;

	@Override
	public int initLayoutView()
	{
		return R.layout.activity_policy_confirmation;
	}

	@Override
	public void injectView()
	{
		acceptButton = (Button) findViewById(R.id.btn_accept);
		acceptButton.setEnabled(false);
		cancelButton = (Button) findViewById(R.id.btn_cancle);
		policyCheckBox = (CheckBox) findViewById(R.id.policy_checkbox);
		// The privacy-policy title is picked out inside the full policy text so it can be styled.
		String privatePolicyStr = this.getString(R.string.private_policy);
		Spannable sp= new SpannableString(privatePolicyStr);
		ArrayList<String> keywords = new ArrayList<String>();
		keywords.add(this.getString(R.string.privacy_policy));

		this.setBigSize(sp, keywords, privatePolicyStr);
		policyText = (TextView)findViewById(R.id.policy_text);
		policyText.setText(sp);
	}

	@Override
	public void initViewListener()
	{
		policyCheckBox.setOnClickListener(this);
		acceptButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);

	}

	@Override
	public void initData()
	{

	}

	/**
	 * For each keyword, the first occurrence in the text (found with indexOf) is enlarged to 1.2
	 * times its size and made bold. The span covers that keyword's length.
	 */
	private void setBigSize(Spannable sp, ArrayList<String> keywords, String text)
	{
		for (String aKeyword : keywords) {
			int start = text.indexOf(aKeyword);
			sp.setSpan(new RelativeSizeSpan(1.2f), start, start +
					aKeyword.length(), 0);
			sp.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),
					start, start + aKeyword.length(),
					0);
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.policy_checkbox:
			// The accept button follows the checkbox state after every click, so unticking
			// disables it again.
			if(true == policyCheckBox.isChecked()) {
				acceptButton.setEnabled(true);
			} else {
				acceptButton.setEnabled(false);
			}
			break;

		case R.id.btn_accept:
			PreferenceUtil.get().setBoolean("policyConfirmed", true);

			Context ctx = getContext();
			Intent intent = new Intent(ctx, U_LoginActivity.class);

			ctx.startActivity(intent);

			setResult(RESULT_OK);
			finish();
			break;
		case R.id.btn_cancle:
			setResult(RESULT_CANCELED);
			finish();
		}
	}
}
