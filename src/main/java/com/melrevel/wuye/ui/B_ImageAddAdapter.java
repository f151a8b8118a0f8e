/*
 * Backs a photo grid that ends with an "add" tile while fewer than max paths are held. getView
 * loads each path through the app image manager. It reads the current upload task from
 * B_BaojieActivity.instance to show or hide each photo's overlay. It wires each delete button to a
 * confirm dialog that calls task.delete(path).
 */
package com.melrevel.wuye.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.melrevel.wuye.App;
import com.melrevel.wuye.BJ_UploadTask;
import com.melrevel.wuye.activity.B_BaojieActivity;
import com.silinkeji.wuguan.R;

import java.util.LinkedList;

public class B_ImageAddAdapter extends BaseAdapter
{
	public Context				context;
	public LinkedList<String>	filepaths;
	public int					max; /* 最大可显示的图片数量 */

	public B_ImageAddAdapter(Context context, int max)
	{
		super();
		this.context = context;
		this.max = max;
		filepaths = new LinkedList<String>();
	}


	@Override
	public int getCount()
	{
		// The extra slot is the add tile, and capping at max drops it once the list is full: with
		// max 4, two paths give 3 items and four paths give 4.
		int size = filepaths.size() + 1;
		return size > max ? max : size;
	}


	/**
	 * 返回是否达到最大显示数量
	 * 
	 * @return
	 */
	public boolean isMax()
	{
		return filepaths != null && filepaths.size() == max;
	}


	/**
	 * 返回是否有图片
	 * 
	 * @return
	 */
	public boolean hasData()
	{
		return filepaths != null && filepaths.size() > 0;
	}


	@Override
	public Object getItem(int i)
	{
		return filepaths.get(i);
	}


	@Override
	public long getItemId(int i)
	{
		return i;
	}


	@Override
	public View getView(int i, View view, ViewGroup viewgroup)
	{
		ViewHold hold;
		if (view == null)
		{
			hold = new ViewHold();
			LayoutInflater inflater = LayoutInflater.from(context);
			view = inflater.inflate(R.layout.list_baoxiu_img, null);
			hold.baoxiu_img = (ImageView) view.findViewById(R.id.baoxiu_img);
			hold.del = (ImageView) view.findViewById(R.id.del);
			hold.bg = view.findViewById(R.id.bg);
			view.setTag(hold);
		}
		else
		{
			hold = (ViewHold) view.getTag();
		}
		// Relies on getCount: when not full, the last index equals filepaths.size(), which holds
		// no path, so that cell must be the add tile.
		if (!isMax() && i == getCount() - 1) /* 个数没到最大 并且是最后一项：显示添加按钮 */
		{
			hold.bg.setVisibility(View.GONE);
			hold.del.setVisibility(View.GONE);
			hold.baoxiu_img.setImageResource(R.drawable.imgs_add);
		}
		else
		{
			final String path = filepaths.get(i);
			// Clears the recycled view's bitmap first so an earlier photo does not show while this
			// one loads.
			hold.baoxiu_img.setImageBitmap(null);
			App.getImageManager().show(hold.baoxiu_img, path);
			hold.del.setVisibility(View.VISIBLE);

			final BJ_UploadTask task = B_BaojieActivity.instance.task;
			// Without a task this returns before the overlay and delete listener are set, so a
			// recycled view keeps whatever they were before.
			if (task == null) return view;
			if (task.isUped(path))
			{
				hold.bg.setVisibility(View.GONE);
			}
			else
				hold.bg.setVisibility(View.VISIBLE);
			hold.del.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					new DialogBuildUtils(context, DialogBuildUtils.DialogStyle.HintBtnDialog)
							.setTitle("提示")
							.setMessage("您确定要删除该照片吗？")
							.setLeftButton("删除", new View.OnClickListener()
							{

								@Override
								public void onClick(View v)
								{
									task.delete(path);
								}
							})
							.setRigthButton("取消", null)
							.create()
							.show();
				}
			});
		}
		return view;
	}


	private final class ViewHold
	{
		public ImageView	baoxiu_img;
		public ImageView	del;
		public View			bg;
	}
}
