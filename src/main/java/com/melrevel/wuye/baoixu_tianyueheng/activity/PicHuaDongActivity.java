/*
 * Shows a swipeable full-size viewer for the image paths passed in "picList", opening at page
 * "position". When the static right_listener is set before launch, the title offers a delete
 * button. After confirmation, delete calls that listener, removes the current image and returns
 * the accumulated deleted paths as the result. When right_listener is null, the title instead
 * shows a "current/total" counter as pages switch. onDestroy clears right_listener, so a caller
 * must set it again before each launch.
 */
package com.melrevel.wuye.baoixu_tianyueheng.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.melrevel.wuye.activity.A_BaseActivity;
import com.melrevel.wuye.activity.A_PicImgFlowAdapter;
import com.melrevel.wuye.ui.DialogBuildUtils;
import com.melrevel.wuye.ui.TitleView;
import com.silinkeji.wuguan.R;
import com.zthdev.custom.view.ViewFlow;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class PicHuaDongActivity extends A_BaseActivity {
	/**
	 * 显示的图片列表
	 */
	private List<String> listPic;
	/**
	 * 默认显示的页面
	 */
	private int position;
	private TitleView titleView;
	@BindID(id = R.id.main_viewflow)
	private ViewFlow main_viewflow;
	 @BindID(id = R.id.title_layout)
	 private LinearLayout title_layout;
	
	 /**
	  * Static, so it is shared by every instance; its presence alone decides between delete mode
	  * and counter mode.
	  */
	 public static View.OnClickListener right_listener=null;
	private ArrayList<String> delList;
	/**
	 * Passed to setResult as the result code, so a caller checks resultCode against 999 rather
	 * than the request code.
	 */
	private int DEL_REQUEST=999;

	private A_PicImgFlowAdapter adapter =null;

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		right_listener=null;
	}

	@Override
	public void initData() {
		delList = new ArrayList<String>();
		Intent intent = getIntent();
		listPic = (List<String>) intent.getSerializableExtra("picList");
		position = intent.getIntExtra("position", 0);

		Log.e("showBig", "position-->"+position);
		Log.e("showBig", "listPic-->"+listPic);

		// The title bar and the delete button are built only for a non-empty list; the onSwitched
		// counter relies on titleView existing.
		if (listPic != null && listPic.size() > 0) {
			titleView = new TitleView(getContext());
			title_layout.removeAllViews();
			title_layout.addView(titleView, -1, -2);
			title_layout.setVisibility(View.VISIBLE);

			if(right_listener!=null){
				 titleView.setText("查看大图");
				 titleView.setRightButton("删除", new View.OnClickListener(){
					 @Override
					 public void onClick(View v) {
						 new DialogBuildUtils(getContext(), DialogBuildUtils.DialogStyle.HintBtnDialog).setTitle("提示").setMessage("您确定要删除该照片吗？").setLeftButton("删除", new View.OnClickListener() {
							 
							 @Override
							 public void onClick(View v) {
								 right_listener.onClick(v);
								int currentItem = main_viewflow.getSelectedItemPosition();
								// delList builds up across deletions, and each setResult replaces
								// the previous result. After deleting two images, the caller
								// receives both paths.
								delList.add(listPic.get(currentItem));
								Intent intent = new Intent();
								intent.putStringArrayListExtra("delImgPath", delList);
								intent.putExtra("hasDel", true);
								setResult(DEL_REQUEST, intent);
								// Removed only after its path is recorded, then the adapter is
								// told so the view drops the page.
								listPic.remove(currentItem);
								adapter.notifyDataSetChanged();

								 Log.e("Info","--预览--&&&&listPic.size()-->"+listPic.size());

								 if (listPic!=null&&listPic.size()>0) {
                                    // After a deletion the previous page (or the first page) is selected. Once the
                                    // list is empty the screen closes.
                                    main_viewflow.setSelection(Math.max(currentItem-1, 0));
								 }else {
									finish();
								 }

							}
						}).setRigthButton("取消", null).create().show();
					}
				});
			}
		}

		adapter = new A_PicImgFlowAdapter(this, listPic);
		main_viewflow.setAdapter(adapter);
		// The side buffer is sized to the whole list as it was at load time.
		main_viewflow.setmSideBuffer(listPic.size());

		main_viewflow.setSelection(position);
	}

	@Override
	public void initViewListener() {
		if(right_listener==null){
			main_viewflow.setOnViewSwitchListener(new ViewFlow.ViewSwitchListener() {
	
				@Override
				public void onSwitched(View view, int position) {
					titleView.setText(position + 1 + "/" + listPic.size());
				}
			});
		}
	}

	@Override
	public int initLayoutView() {
		return R.layout.activity_pichd;
	}

}
