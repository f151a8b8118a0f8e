/*
 * Shows one patrol node read-only. initViews builds a vertical content column and a hidden no-data
 * view. Each setTo call rebuilds the column from a TO_X_Node: header with location, status and
 * time window, remark, finish time, and a row of three thumbnails. setUrls fills the thumbnails,
 * loading web addresses with a size suffix and other strings through ZImgLoaders. Tapping a
 * thumbnail opens the swipe viewer at that index. The loading overlay is created on first use and
 * reused.
 */
package com.melrevel.wuye.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrevel.wuye.App;
import com.melrevel.wuye.activity.A_PicHuaDongActivity;
import com.melrevel.wuye.data.TO_X_Node;
import com.melrevel.wuye.utils.ZImgLoaders;
import com.silinkeji.wuguan.R;

import java.util.ArrayList;
import java.util.List;

public class X_NodeDetailUI extends BaseRelativeLayout {
	LinearLayout layout;
	RelativeLayout iLayout;
	List<ImageView> images;
	public NoDataView nv;

	public X_NodeDetailUI(Context context) {
		super(context);
	}

	@Override
	protected void initViews() {
		layout = new LinearLayout(getContext());
		layout.setBackgroundColor(COLOR_BG);
		layout.setPadding(0, 0, 0, i(36));
		setVertical(layout);
		addView(this, layout, -1, -1);
		hide(nv = new NoDataView(getContext()));
		addView(this, nv, -1, -2);
	}

	public void onNodata() {
		show(nv);
		nv.onShow("无巡更点信息");
	}

	@Override
	public void showLoadingView() {
		// Inflated and attached on the first request, then only shown or hidden.
		if (loadingLayout == null) {
			loadingLayout = inflate(R.layout.loading_page);
			addView(X_NodeDetailUI.this, loadingLayout, -1, -1);
			// The empty listener makes the overlay take taps, so views beneath cannot be pressed
			// while loading.
			loadingLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {

				}
			});
		}
		show(loadingLayout);
	}

	@Override
	public void hideLoadingView() {
		hide(loadingLayout);
	}

	public void setTo(TO_X_Node xNode) {
		// Clearing first makes repeated setTo calls replace the content instead of stacking it.
		layout.removeAllViews();
		int padding = SIZE_PADDING;
		RelativeLayout item = new RelativeLayout(getContext());
		item.setPadding(padding, padding, padding / 2, 0);
		addView(layout, item, -1, -2);

		TextView status = new TextView(getContext());
		ts(status, SIZE_TEXT_SMALL);
		tc(status, COLOR_MAIN);
		setRightAlignParentR(status);
		setTopMarginR(status, i(4));
		addView(item, status);

		TextView name = new TextView(getContext());
		ts(name, SIZE_TEXT);
		tc(name, COLOR_TEXT_DEEP);
		setLeft(status, name);
		setRightMarginR(name);
		addView(item, name, -1, -2);

		TextView time = new TextView(getContext());
		ts(time, SIZE_TEXT_SMALL);
		tc(time, COLOR_TEXT_LIGHT);

		setBelow(name, time);
		addView(item, time, -2, -2);

		TextView timeStatus = new TextView(getContext());
		ts(timeStatus, SIZE_TEXT_SMALL);
		tc(timeStatus, COLOR_MAIN);
		setRightAlign(status, timeStatus);
		setBelow(status, timeStatus);
		addView(item, timeStatus, -2, -2);
		// Only an overtime value of 1 adds the overtime label; otherwise it stays empty.
		if (xNode.overtime == 1) {
			timeStatus.setText("（已超时）");
		}
		name.setText(xNode.location + "");
		// The spaces pad the status text on both sides.
		status.setText("    " + xNode.status + "    ");
		time.setText(xNode.begin_time + " — " + xNode.end_time);

		TextView remark = new TextView(getContext());
		ts(remark, SIZE_TEXT);
		tc(remark, COLOR_TEXT);
		setLeftMarginL(remark, SIZE_PADDING);
		setTopMarginL(remark, SIZE_PADDING / 2);
		addView(layout, remark, -2, -2);
		remark.setText("备注：" + xNode.remark);

		View view1 = createTitleItem(layout, "时间进度");
		view1.setBackgroundColor(COLOR_BG_GRAY);
		setTopMarginL(view1, padding);

		TextView jispa = new TextView(getContext());
		ts(jispa, SIZE_TEXT);
		tc(jispa, COLOR_TEXT);
		setTopMarginL(jispa, padding);
		setLeftMarginL(jispa, padding);
		addView(layout, jispa, -1, -2);
		jispa.setText("完成时间：" + xNode.finish_time);

		iLayout = new RelativeLayout(getContext());
		addView(layout, iLayout, -1, -1);
		this.images = new ArrayList<ImageView>();
		int i = 0;
		int column = 3;
		// Always creates three image views, whatever the number of urls.
		for (i = 0; i < column; i++) {
			int width = UIUtil.getScreenWidth();
			int iWidth = i(270);
			// Gives equal gaps around the tiles; on a 1080-wide screen iWidth is 270, diff is
			// (1080 - 810) / 4 = 67, and lefts are 67, 404 and 741.
			int diff = (width - column * iWidth) / (column + 1);
			int left = diff + i * (iWidth + diff);
			// Since i never reaches column, i / column is 0 and every tile's top is diff, so all
			// three sit on one row.
			int top = diff + (i / column) * (iWidth + diff);
			ImageView image = new ImageView(getContext());
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			images.add(image);
			setLeftMarginR(image, left);
			setTopMarginR(image, top);
			addView(iLayout, image, iWidth, iWidth);
		}
		setUrls(xNode.images);
	}

	public void setUrls(final List<String> urls) {
		if (urls == null) {
			return;
		}
		// Stops at the shorter of the urls and the three views; further urls get no thumbnail but
		// still reach the viewer.
		for (int i = 0; i < urls.size() && i < images.size(); i++) {
			String url = urls.get(i);
			// Strings starting with http get a suffix asking for an i(270)-square image. Other
			// strings load at 150x150 with a placeholder that is also shown on error.
			if (url.startsWith("http")) {
				url = url + "@" + UIUtil.i(270) + "w_" + UIUtil.i(270) + "h_1c_1e_1o_50Q";
				App.loadImage(url, images.get(i));
			} else {
				ZImgLoaders.with(getContext()).prepare().reSize(150, 150).placeHoldImg(R.drawable.loadingpic)
						.errorLoadImg(R.drawable.loadingpic).load(url).into(images.get(i)).start();
			}
			// Copies the loop index into a final local for the listener.
			final int position = i;
			images.get(i).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(getContext(), A_PicHuaDongActivity.class);
					ArrayList<String> picList = new ArrayList<>();
					// Passes the whole url list, not just the shown three, along with the tapped
					// index.
					picList.addAll(urls);
					intent.putStringArrayListExtra("picList", picList);
					intent.putExtra("position", position);
					getContext().startActivity(intent);

				}
			});
		}
	}
}
