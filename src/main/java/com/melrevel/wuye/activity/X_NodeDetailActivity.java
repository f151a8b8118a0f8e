/*
 * Loads and shows the record of one checkpoint of a patrol task. The caller sets task_process_id,
 * node and task_status before starting. On success the returned images are copied into node and
 * shown; on failure a no-data view and a toast with the server's info or a default message appear.
 */
package com.melrevel.wuye.activity;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.melrevel.wuye.Constant;
import com.melrevel.wuye.data.DataListener;
import com.melrevel.wuye.data.DataManager;
import com.melrevel.wuye.data.DataResult;
import com.melrevel.wuye.data.Parser_X;
import com.melrevel.wuye.data.TO_X_Node;
import com.melrevel.wuye.ui.TitleView;
import com.melrevel.wuye.ui.X_NodeDetailUI;

import java.util.List;

import org.apache.http.NameValuePair;

public class X_NodeDetailActivity extends A_BaseActivity {
	public static String task_process_id;
	public static TO_X_Node node;
	public static int task_status;
	LinearLayout layout;
	X_NodeDetailUI ui;

	@Override
	public void initData() {
		String url = Constant.xunGengNodeDetailsUrl;
		// Status 1 or 2 use the check-process address; any other status uses the node-details
		// address.
		if (task_status == 1 || (task_status == 2)) {
			url = Constant.xunGengCheckNodeProcessUrl;
		}

		List<NameValuePair> params = DataManager.getX_NodeDetail(
				task_process_id, node.node_id);
		DataManager.get().request(url, false, new Parser_X(), params,
				new DataListener() {

					@Override
					public void onFail(DataResult r) {
						ui.hideLoadingView();
						ui.onNodata();

						if (!TextUtils.isEmpty(r.info)) {
							toast(r.info);
						} else {
							toast("获取记录详情失败！");
						}
					}

					@Override
					public void onCompleted(DataResult r) {
						ui.hideLoadingView();
						if (r.to != null) {
							TO_X_Node to = (TO_X_Node) r.to;
							// Only the images are taken from the response; the node's other fields
							// stay as the caller set them.
							node.images = to.images;
						} else {
							// onFail runs first, and then setTo still shows the unchanged node.
							onFail(r);
						}

						ui.setTo(node);
					}

				});
	}

	@Override
	public View initContentView() {
		layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);

		// 头部标题
		TitleView tv = new TitleView(this);
		layout.addView(tv, -1, -2);
		tv.setText("巡更点记录");

		// ui
		ui = new X_NodeDetailUI(this);
		layout.addView(ui, -1, -2);

		ui.showLoadingView();

		return layout;
	}

	@Override
	public int initLayoutView() {
		return -1;
	}

	@Override
	public void initViewListener() {
	}
}
