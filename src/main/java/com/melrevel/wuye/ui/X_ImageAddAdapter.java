/*
 * Feeds a grid with one cell per picked photo path, followed by one add-button cell, capped at max
 * cells. Callers fill filepaths directly. getView shows each path through the app image manager.
 * It shows an overlay while the current node activity's upload task has not uploaded that path. It
 * also wires the delete icon to a confirmation dialog that removes the path from that task.
 */
package com.melrevel.wuye.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.melrevel.wuye.App;
import com.melrevel.wuye.XG_UploadTask;
import com.melrevel.wuye.activity.X_NodeActivity;
import com.silinkeji.wuguan.R;

import java.util.LinkedList;

public class X_ImageAddAdapter extends BaseAdapter {

	public LinkedList<String> filepaths;
	public Context context;

	public X_ImageAddAdapter(Context context, int max) {
		super();
		this.context = context;
		this.max = max;
		this.filepaths = new LinkedList<String>();

	}

	public int max;

	@Override
	public int getCount() {
		// One extra cell for the add button; once the paths reach max the count stays at max and
		// the add cell drops out. With max 3: no paths gives 1 cell, two give 3, three give 3
		// photos.
		int count = filepaths.size() + 1;
		return count > max ? max : count;
	}

	public boolean isMax() {
		return filepaths != null && filepaths.size() == max;
	}

	public boolean hasData() {
		return filepaths != null && filepaths.size() > 0;
	}

	@Override
	public Object getItem(int position) {
		// Only photo positions map to an entry; the add cell has none in filepaths.
		return filepaths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHold holder;
		// Reuses the holder stored in a recycled view's tag instead of looking up its children
		// again.
		if (convertView == null) {
			holder = new ViewHold();
			convertView = LayoutInflater.from(context).inflate(R.layout.list_baoxiu_img, null);
			holder.baoxiu_img = (ImageView) convertView.findViewById(R.id.baoxiu_img);

			holder.del = (ImageView) convertView.findViewById(R.id.del);

			holder.bg = convertView.findViewById(R.id.bg);

			convertView.setTag(holder);

		} else {
			holder = (ViewHold) convertView.getTag();
		}

		// 未满时最后一项为添加按钮
		if (!isMax() && position == getCount() - 1) {
			// Hides the overlay and delete icon, which a recycled view may still show from an
			// earlier photo cell.
			holder.bg.setVisibility(View.GONE);
			holder.del.setVisibility(View.GONE);

			holder.baoxiu_img.setImageResource(R.drawable.imgs_add);

		} else {
			final String path = filepaths.get(position);

			// Clears the old bitmap so a recycled view does not show a previous photo while the
			// new one loads.
			holder.baoxiu_img.setImageBitmap(null);
			App.getImageManager().show(holder.baoxiu_img, path);
			holder.del.setVisibility(View.VISIBLE);
			// Upload state and deletion go through the task of the static current node activity.
			// When there is no task, the overlay and the delete listener are left as the recycled
			// view had them.
			final XG_UploadTask task = X_NodeActivity.currentInstance.task;
			if (task != null) {
				if (task.isUped(path)) {
					holder.bg.setVisibility(View.GONE);
				} else {
					holder.bg.setVisibility(View.VISIBLE);
				}

				holder.del.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						new DialogBuildUtils(context, DialogBuildUtils.DialogStyle.HintBtnDialog).setTitle("提示")
								.setMessage("您确定要删除该照片吗？").

								setLeftButton("删除", new View.OnClickListener() {

									@Override
									public void onClick(View arg0) {
										// Removes the path from the task only; this adapter's
										// filepaths is not changed here.
										task.delete(path);
									}

								}).

								setRigthButton("取消", null).create().show();
					}

				});
			}

		}

		return convertView;
	}

	private final class ViewHold {
		public ImageView baoxiu_img, del;
		public View bg;

	}

}
