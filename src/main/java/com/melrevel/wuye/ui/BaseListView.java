/*
 * Inflates the shared list layout and exposes its pull-to-refresh view, list and empty-state views
 * as public fields. It also exposes paging state (pn, isLoading, isEnd) for the owning screen to
 * drive. The loading overlay is inflated on first use and reused after that.
 */
package com.melrevel.wuye.ui;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.silinkeji.wuguan.R;
import com.zthdev.custom.view.PullRefreshView;
import com.zthdev.custom.view.ZDevListView;

public class BaseListView extends BaseRelativeLayout {

	public PullRefreshView pullRefreshView;
	public ZDevListView committee_list;

	public RelativeLayout rel_NoDataId;
	public TextView tv_NoDataId;

	public int pn=0;
	public boolean isLoading = false;
	public boolean isEnd = false;

	public int id;
	public BaseListView(Context context) {
		super(context);
	}
	
	
	@Override
	public void showLoadingView()
	{
		// The overlay is inflated once and kept; later calls only show it again.
		if (loadingLayout == null)
		{
			loadingLayout = inflate(R.layout.loading_page);
			addView(this, loadingLayout, -1, -1);
			loadingLayout.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// 拦截点击，防止加载时操作下层视图
				}
			});
		}
		show(loadingLayout);
	}


	@Override
	public void hideLoadingView()
	{
		hide(loadingLayout);
	}


    View clayout;
	@Override
	protected void initViews()
	{
		setBackgroundColor(COLOR_BG);

        // The findViewById calls below work only because the inflated layout has just been added
        // as a child of this view.
        addView(clayout = inflate(R.layout.list), -1, -1);
		pullRefreshView = (PullRefreshView) findViewById(R.id.pullRefreshView);
		committee_list = (ZDevListView) findViewById(R.id.committee_list);

		rel_NoDataId = (RelativeLayout) findViewById(R.id.rel_NoDataId);
		tv_NoDataId = (TextView) findViewById(R.id.tv_NoDataId);
	}
}
