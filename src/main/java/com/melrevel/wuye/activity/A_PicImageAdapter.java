/*
 * Adapter that shows one picture per entry of a path list and reuses rows through a tagged holder.
 * Paths starting with http go through App.loadImage with a size suffix appended to the URL. Any
 * other non-empty path goes to ZImgLoaders, resized to 150 by 150 with a loading placeholder for
 * both waiting and errors.
 */
package com.melrevel.wuye.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.melrevel.wuye.App;
import com.melrevel.wuye.ui.UIUtil;
import com.melrevel.wuye.utils.ZImgLoaders;
import com.silinkeji.wuguan.R;

import java.util.List;

public class A_PicImageAdapter extends BaseAdapter {
	public Context context ;	
	public List<String> filepaths;
	public A_PicImageAdapter(Context context,List<String> filepaths)
	{
		this.context=context;		
		// The list is kept by reference, so callers that change it must notify the adapter
		// themselves.
		this.filepaths=filepaths;
	}
	@Override
	public int getCount() {
		return filepaths.size();
	}
 
	@Override
	public Object getItem(int posz) {
		return filepaths.get(posz);
	}
 
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHold hold;
		if (convertView == null) {
			hold = new ViewHold();
			convertView = LayoutInflater.from(context).inflate(R.layout.list_baoxiu_img, null);
			hold.baoxiu_img = (ImageView) convertView.findViewById(R.id.baoxiu_img);
			convertView.setTag(hold);
		} else {
			hold = (ViewHold) convertView.getTag();
		}
		String path = filepaths.get(position);
		if (!TextUtils.isEmpty(path)) {
			// Clearing first stops a reused row from showing its previous picture while the new
			// one loads. An empty path skips this block, so its row keeps whatever it showed
			// before.
			hold.baoxiu_img.setImageBitmap(null);
			if (path.startsWith("http")) {
				// Width and height in the suffix both come from UIUtil.scaleX(270).
				String imgUrl = "@"+UIUtil.scaleX(270)+"w_"+UIUtil.scaleX(270)+"h_1c_1e_1o_50Q";
				App.loadImage(path+imgUrl, hold.baoxiu_img);
			}else{
				ZImgLoaders.with(context)
				.prepare().reSize(150, 150)
				.placeHoldImg(R.drawable.loadingpic)
				.errorLoadImg(R.drawable.loadingpic)
				.load(path).into(hold.baoxiu_img)
				.start();				
			}		
		}
		return convertView;
	}
	
 
	private final class ViewHold {
		public ImageView baoxiu_img;
	}
}
