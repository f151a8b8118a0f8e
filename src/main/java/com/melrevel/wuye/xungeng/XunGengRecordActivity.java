/*
 * Shows one finished patrol point record from the XunGengNode passed in the intent: its title,
 * check time, memo and up to four photos. The comma-separated photo names fill the four round
 * image views in order, and every name is also kept in picList. Tapping a photo opens
 * A_PicHuaDongActivity with that list and the tapped index. If no node arrives, only the title is
 * set.
 */
package com.melrevel.wuye.xungeng;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrevel.wuye.App;
import com.melrevel.wuye.CercleRadusImageView;
import com.melrevel.wuye.activity.A_BaseActivity;
import com.melrevel.wuye.activity.A_PicHuaDongActivity;
import com.silinkeji.wuguan.R;

import java.util.ArrayList;

public class XunGengRecordActivity extends A_BaseActivity implements View.OnClickListener{

	@BindID(id = R.id.tv_main_back)
	private TextView tv_main_back;
	
	@BindID(id = R.id.tv_main_title)
	private TextView tv_main_title;
	
	@BindID(id = R.id.tv_point)	private TextView tv_point;
	
	@BindID(id = R.id.tv_finish_time)private TextView tv_finish_time;
	
	
	@BindID(id = R.id.info)private TextView info;
	
	@BindID(id = R.id.cercleRadusImg1Id)private CercleRadusImageView cercleRadusImg1Id;//照片1
	@BindID(id = R.id.cercleRadusImg2Id)private CercleRadusImageView cercleRadusImg2Id;//照片2
	@BindID(id = R.id.cercleRadusImg3Id)private CercleRadusImageView cercleRadusImg3Id;//照片3
	@BindID(id = R.id.cercleRadusImg4Id)private CercleRadusImageView cercleRadusImg4Id;//照片4
	
	@BindID(id = R.id.lin_baoxiuPicsId)private LinearLayout lin_baoxiuPicsId;//图片父容器
	
	private ArrayList<String> picList;//存放图片url地址集合
	
	@Override
	public void initData() {
		
		tv_main_title.setText("巡更记录");
		
		// Created before the node is read, so onClick always passes a non-null list even when
		// there is no node or no photos.
		picList = new ArrayList<String>();
		
		Intent intent=getIntent();
		XunGengNode node=(XunGengNode) intent.getSerializableExtra("XunGengNode");
		// Without the extra, the point, time, memo and photo views keep whatever the layout gives
		// them.
		if(node!=null){
			tv_point.setText("巡更点："+ node.getTitle());
			tv_finish_time.setText("完成时间："+ node.getGmtCheck());
			// A null memo leaves the info view as the layout set it.
			if(node.getLogMemo() != null){
				info.setText(node.getLogMemo());
			}
			if(node.getPics()!=null && !node.getPics().isEmpty()){
				// For example, "a.jpg,b.jpg" gives two names: i=0 fills image 1 and reveals the
				// parent container, and i=1 fills image 2, while images 3 and 4 stay as laid out.
				String[] picNames=node.getPics().split(",");
				for (int i=0;i<picNames.length;i++) {
					String picName=picNames[i];
					if(picName==null)
					{
						continue;
					}else{
						// The photo container is made visible only here, so it appears only once a
						// first name exists.
						if(i==0){
							App.loadImage(picName, cercleRadusImg1Id);
							cercleRadusImg1Id.setVisibility(View.VISIBLE);
							lin_baoxiuPicsId.setVisibility(View.VISIBLE);
						}else if(i==1){
							App.loadImage(picName, cercleRadusImg2Id);
							cercleRadusImg2Id.setVisibility(View.VISIBLE);
						}else if(i==2){
							App.loadImage(picName, cercleRadusImg3Id);
							cercleRadusImg3Id.setVisibility(View.VISIBLE);
						}else if(i==3){
							App.loadImage(picName, cercleRadusImg4Id);
							cercleRadusImg4Id.setVisibility(View.VISIBLE);
						}
						// Names past the fourth get no view but are still added, so the viewer can
						// page on to them.
						picList.add(picName);
					}
				}
			}
		}
	}

	@Override
	public void initViewListener() {

		tv_main_back.setOnClickListener(this);
		cercleRadusImg1Id.setOnClickListener(this);
		cercleRadusImg2Id.setOnClickListener(this);
		cercleRadusImg3Id.setOnClickListener(this);
		cercleRadusImg4Id.setOnClickListener(this);
	}

	@Override
	public int initLayoutView() {
		return R.layout.activity_xun_geng_record;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_main_back:
			finish();
			break;
		case R.id.cercleRadusImg1Id://查看大图
			// Each image's index must equal its name's position in picList, so image 1 opens on
			// picList.get(0).
			showBigImg(0,picList);
			break;
			
		case R.id.cercleRadusImg2Id://查看大图
			showBigImg(1,picList);
			break;
			
		case R.id.cercleRadusImg3Id://查看大图
			showBigImg(2,picList);
			break;
			
		case R.id.cercleRadusImg4Id://查看大图
			showBigImg(3,picList);
			break;

		default:
			break;
		}
	}
	/**
	 * The viewer receives the whole list under "picList" and the starting index under "position".
	 */
	private void showBigImg(int i, ArrayList<String> list) {
		// 跳转
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), A_PicHuaDongActivity.class);
		intent.putStringArrayListExtra("picList", list);
		intent.putExtra("position", i);
		startActivity(intent);

	}
}
