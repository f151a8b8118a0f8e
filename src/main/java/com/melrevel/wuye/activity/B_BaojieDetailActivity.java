/*
 * Shows the images of one cleaning record under a title with its name. id and name are static and
 * must be set before the screen opens. initData requests the record's detail by id and passes the
 * image URLs to ImagesUI. A reply without a record or image list is handled as a failure: it shows
 * the server's info text, or a fixed message when info is empty.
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
import com.melrevel.wuye.data.Parser_B_Detail;
import com.melrevel.wuye.ui.ImagesUI;
import com.melrevel.wuye.ui.TitleView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class B_BaojieDetailActivity extends A_BaseActivity {
	
	LinearLayout layout;
	ImagesUI ui;

	/**
	 * Static, so both fields keep the values set for the last record opened until they are set
	 * again.
	 */
	public static String id;
	public static String name;

	@Override
	public int initLayoutView() {
		return LinearLayout.LayoutParams.MATCH_PARENT;
	}

	private List<String> filepaths=new ArrayList<String>();
	
	@Override
	public void initData() {
		List<NameValuePair> params = DataManager.getDetail(id);
		
		DataManager.get().request(Constant.baoJieDetailsUrl, true, new Parser_B_Detail(), params,
				new DataListener() {
			@Override
			public void onFail(DataResult result)
			{
				if (!TextUtils.isEmpty(result.info))
					toast(result.info);
				else
					toast("获取记录详情失败！");
			}

			@Override
			public void onCompleted(DataResult result)
			{
				// A successful reply that lacks the record or its image list is routed through
				// onFail and shown as an error toast.
				if (result.to != null&&result.to.images!=null) {
					filepaths.addAll(result.to.images);
					ui.setUrls(filepaths);
					
				} else {
					onFail(result);
				}
			}
		});
	}

	@Override
	public View initContentView() {
		layout = new LinearLayout(this);
		
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);
		
		TitleView titleView = new TitleView(this);
		layout.addView(titleView, -1, -2);
		// Concatenating with "" shows the text "null" when name was never set.
		titleView.setText("" + name);

		ui = new ImagesUI(this);
		layout.addView(ui, -1, -2);
		
		return layout;
	}

	@Override
	public void initViewListener() {
		
	}

}
