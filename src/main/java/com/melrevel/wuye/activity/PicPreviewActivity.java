/*
 * Full-screen pager that previews a list of image paths passed in the intent, starting at a given
 * position and showing a "(current/total)" counter. Each path is sent to a loader according to its
 * prefix. When a caller has set the static right_listener, a delete action appears. It removes the
 * current page, builds a cumulative result listing the deleted paths, and closes the screen once
 * no pictures remain.
 */
package com.melrevel.wuye.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.melrevel.wuye.ui.DialogBuildUtils;
import com.melrevel.wuye.utils.BitmapUtils;
import com.melrevel.wuye.utils.ImageManager;
import com.silinkeji.wuguan.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

/**
 *	图片预览
 */
public class PicPreviewActivity extends A_BaseActivity implements View.OnClickListener
{

	/**
	 * Set by the opening screen before launch. When it is null the delete action is not offered,
	 * and on delete it is called before the page is removed.
	 */
	public static View.OnClickListener right_listener;

	private TextView backView;
	private TextView rightActionView;
	private TextView titleView;
	private ViewPager viewPager;
	private List<String> picUrls;
	private List<View> list;
	private PageAdapter adapter;
	private int type;
	private ArrayList<String> delList;

	@Override
	public int initLayoutView()
	{
		return R.layout.activty_pic_preview;
	}

	@Override
	public void initData()
	{
		backView = (TextView) findViewById(R.id.tv_main_back);
		rightActionView = (TextView) findViewById(R.id.tv_function);
		titleView = (TextView) findViewById(R.id.tv_main_title);
		viewPager = (ViewPager) findViewById(R.id.wel_viewPager);

		backView.setOnClickListener(this);
		rightActionView.setOnClickListener(this);

		Intent intent = getIntent();
		// Extras: "type" (only 0 builds pages), "picList" (paths) and "position" (starting page).
		// With no paths the method returns before any adapter is attached.
		type = intent.getIntExtra("type", 0);
		picUrls = (List<String>) getIntent().getSerializableExtra("picList");
		int position = getIntent().getIntExtra("position", 0);

		if (picUrls == null || picUrls.size() == 0)
			return;

		delList = new ArrayList<String>(); // 要删除的图片列表
		if (right_listener != null)
		{
			rightActionView.setText("删除");
		}
		// The counter is 1-based, so position 1 of 5 shows "(2/5)".
		titleView.setText("(" + (position + 1) + "/" + picUrls.size() + ")");

		if (type == 0)
		{
			list = new ArrayList<View>();
			for (int i = 0; i < picUrls.size(); i++)
			{
				View view = LayoutInflater.from(this).inflate(R.layout.item_welcome_img, null);
				ImageView img = (ImageView) view.findViewById(R.id.img_welcomeId);
				String path = picUrls.get(i);

				if (!TextUtils.isEmpty(path))
				{
					if (path.startsWith("http") || path.startsWith("file://"))
					{
						x.image().bind(img, path, BitmapUtils.previewImageOptions);
					}
					else if (path.startsWith("imageManager://"))
					{
						ImageManager.get().show(img, path.substring(15, path.length()));
					}
					else if (path.startsWith("slimage://"))
					{
						ImageManager.get().show(img, path.substring(10, path.length()) + ".jpg");
					}
					else
					{
						x.image().bind(img, "file://" + path, BitmapUtils.previewImageOptions);
					}
					Log.e("Info", "--预览----预览界面-adapter---url---" + path + "---picUrls.size()--->" + picUrls.size());
				}
				// Tapping any picture closes the preview.
				view.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						finish();
					}
				});
				list.add(view);
			}
		}

		adapter = new PageAdapter();
		viewPager.setAdapter(adapter);

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2)
			{
			}

			@Override
			public void onPageSelected(int arg0)
			{
				titleView.setText("(" + (arg0 + 1) + "/" + picUrls.size() + ")");
			}

			@Override
			public void onPageScrollStateChanged(int arg0)
			{
			}
		});

		viewPager.setCurrentItem(position);
	}

	@Override
	public void initViewListener()
	{

	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.tv_main_back:
			finish();
			break;
		case R.id.tv_function:
			if (right_listener != null)
			{
				showDeleteConfirmView();
			}
			break;
		}
	}

	private void showDeleteConfirmView()
	{

		new DialogBuildUtils(PicPreviewActivity.this, DialogBuildUtils.DialogStyle.HintBtnDialog).setTitle("提示").setMessage("您确定要删除该照片吗？")
				.setLeftButton("删除", new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						doDeletePicture(v);
					}
				}).setRigthButton("取消", null).create().show();
	}

	private void doDeletePicture(View v)
	{
		// Adds the current path to delList and sets result code 999 with the whole list each time,
		// so the caller receives every deletion made in this session. The page view and its path
		// are removed at the same index to keep the two lists aligned.
		right_listener.onClick(v);
		int clickPos = viewPager.getCurrentItem();
		delList.add(picUrls.get(clickPos));
		Intent intent = new Intent();
		intent.putStringArrayListExtra("delImgPath", delList);
		intent.putExtra("hasDel", true);
		PicPreviewActivity.this.setResult(999, intent);
		list.remove(clickPos);
		picUrls.remove(clickPos);
		adapter.notifyDataSetChanged();
		Log.e("Info", "--预览--&&&&listPic.size()-->" + picUrls.size());
		if (picUrls != null && picUrls.size() > 0)
		{
			// Moves to the previous page after the removal. When the last picture is gone the
			// screen finishes instead.
			viewPager.setCurrentItem(clickPos - 1);
		}
		else
		{
			finish();
		}
	}

	class PageAdapter extends PagerAdapter
	{
		@Override
		public boolean isViewFromObject(View arg0, Object arg1)
		{
			return arg0 == arg1;
		}

		@Override
		public int getCount()
		{
			return list == null ? 0 : list.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{
			// The page view itself is the key object, which matches the identity test in
			// isViewFromObject.
			container.addView(list.get(position), 0);
			return list.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			container.removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object)
		{
			// Views that were removed are not found and report POSITION_NONE, so after
			// notifyDataSetChanged the pager drops them instead of keeping the stale page.
			int index = list.indexOf(object);
			return index < 0 ? POSITION_NONE : index;
		}
	}

}
