/*
 * Splash screen that waits a number of seconds taken from an extra (default 1) and then chooses
 * the next screen. If the "policyConfirmed" preference is set it opens login, otherwise the policy
 * consent screen, and then finishes.
 */
package com.melrevel.wuye.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.melrevel.wuye.utils.PreferenceUtil;
import com.silinkeji.wuguan.R;

/**
 *   启动页面：延时后进入隐私政策确认页面或登录页面
 */
public class StartupActivity extends A_BaseFragmentActivity
{
	private final static String EXTRA_TIME = "extra_time";

	/**
	 * The time argument is in seconds.
	 */
	public static void start(final Context context, final int time)
	{
		Intent intent = new Intent(context, StartupActivity.class);
		intent.putExtra(EXTRA_TIME, time);

		context.startActivity(intent);
	}

	@Override
	public int initLayoutView()
	{
		return R.layout.activity_startup;
	}

	@Override
	public void initViewListener()
	{
	}

	@Override
	public void initData()
	{
		Intent intent = getIntent();
		int time = intent.getIntExtra(EXTRA_TIME, 1);

		new Handler().postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				Context ctx = getContext();
				Boolean confirmed = PreferenceUtil.get().getBoolean("policyConfirmed", false);
				if (true == confirmed) {
					U_LoginActivity.start(ctx);
				} else {
					Intent intent = new Intent(ctx, PolicyConfirmationActivity.class);
					ctx.startActivity(intent);
				}

				finish();
			}
		}, time * 1000);
	}
}
