/*
 * Keeps decoded bitmaps in memory, keyed by a name, and backs them with files of the same name in
 * the app's image cache directory. show fills the map from disk on a miss. save writes a bitmap as
 * a JPEG at quality 60 and recycles it. delete removes both the file and the map entry. Every path
 * comes from getCacheFile, so one name string links the map key to its file.
 */
package com.melrevel.wuye;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.silinkeji.wuguan.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ImageManager {

	public Map<String, Bitmap> map = new HashMap<String, Bitmap>();

	public void show(ImageView imageView, String url) {

		Bitmap bitmap = map.get(url);
		// A recycled bitmap counts as a miss, and the placeholder shows first. A null result from
		// disk is stored too, so the next call reads the file again.
		if (bitmap == null || bitmap.isRecycled()) {
			imageView.setImageResource(R.drawable.loadingpic);
			bitmap = loadImgFromSDCard(url, 150, 150);
			map.put(url, bitmap);
		}
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		}

	}

	private Bitmap loadImgFromSDCard(String url, int w, int h) {
		File file = getCacheFile(url);
		if (!file.exists()) {
			return null;
		}
		try {
			FileInputStream fis = new FileInputStream(file);
			ByteArrayOutputStream baos = new ByteArrayOutputStream(1000);
			byte[] buffer = new byte[1000];
			int len;
			while ((len = fis.read(buffer)) != -1) {
				baos.write(buffer, 0, len);
			}
			fis.close();
			baos.close();
			byte[] data = baos.toByteArray();
			return BitmapFactory.decodeByteArray(data, 0, data.length);
		} catch (IOException e) {
			return null;
		}
	}

	public File save(Bitmap bitmap, String url) {
		try {
			File file = getCacheFile(url);
			file.createNewFile();
			FileOutputStream fos = new FileOutputStream(file);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 60, baos);
			byte[] data = baos.toByteArray();
			fos.write(data);
			fos.flush();
			fos.close();
			// The caller's bitmap is recycled after it is written, so it must not be drawn
			// afterwards; show can decode it again from the file.
			bitmap.recycle();
			return file;
		} catch (Exception e) {
			return null;
		}

	}

	public File getCacheFile(String url) {
		// The name is used as a relative path under the cache directory.
		return new File(getCacheDir(), url);
	}

	public File getCacheDir() {
		File dir = new File(App.getImageCacheDir());
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	public void delete(String url) {
		File file = getCacheFile(url);
		file.delete();

		Bitmap bitmap = map.remove(url);
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

}
