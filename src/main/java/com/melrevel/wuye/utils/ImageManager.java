/*
 * Keeps decoded bitmaps in a map keyed by a URL string and mirrors them as JPEG files in the app
 * cache directory, each file named by that string. save downsamples a source image into that
 * cache, show displays an entry from memory or from its file, and delete removes both the file and
 * the bitmap in memory. The directory is the external cache when external storage is mounted, and
 * the internal cache otherwise. get creates one shared instance on first use.
 */
package com.melrevel.wuye.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;
import android.widget.ImageView;

import com.melrevel.wuye.App;
import com.silinkeji.wuguan.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 图片的缓存、压缩和保存
 * 
 */
public class ImageManager
{
	private static ImageManager ImageManager = null;
	/**
	 * Values may be null when a file could not be loaded; show treats a null or recycled bitmap as
	 * a miss and reads the file again.
	 */
	public Map<String, Bitmap> map;
	
	private ImageManager(){
		map = new HashMap<String, Bitmap>();
	}
	
	public static ImageManager get(){
		if(ImageManager == null){
			ImageManager = new ImageManager();
		}
		return ImageManager;
	}
	
	public void show(ImageView iv, String url){
		Bitmap bmp = map.get(url);
		if(bmp != null && !bmp.isRecycled()){
			iv.setImageBitmap(bmp);
		}else{
			// The placeholder is set first, so the view shows it whenever the file load yields
			// nothing.
			iv.setImageResource(R.drawable.loadingpic);
			Bitmap fileBmp = loadImgFromSDCard(url, 150, 150);
			map.put(url, fileBmp);
			if(fileBmp != null) iv.setImageBitmap(fileBmp);
		}
	}
	
	private Bitmap loadImgFromSDCard(String path, int width, int height){
		File img = getCacheFile(path);
		if(img.exists()){
			try {
				FileInputStream in = new FileInputStream(img);
				ByteArrayOutputStream out = new ByteArrayOutputStream(1000);
				byte[] buffer = new byte[1000];
				int len = 0;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
				in.close();
				out.close();
				
				byte[] bt = out.toByteArray();
				return BitmapFactory.decodeByteArray(bt, 0, bt.length);
			} catch (IOException e1) {
				
			}
		}
		// Null when the file is missing, cannot be read or cannot be decoded.
		return null;
	}
	
	public File save(String sourcePath,String url){
		try {
			File img = getCacheFile(url);
			img.createNewFile();
			FileOutputStream fos = new FileOutputStream(img);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			Bitmap bmp = compressImageFromFile(sourcePath);
			// Recompressed at JPEG quality 60 before writing; the source file is not changed.
			bmp.compress(Bitmap.CompressFormat.JPEG, 60, baos);

			fos.write(baos.toByteArray());
			fos.flush();
			fos.close();
			bmp.recycle();
			return img;
		} catch (Exception e) {
			Log.e("saveImg","保存图片异常："+LOG.getStackTrace(e));
		}
		return null;
	}

	private Bitmap compressImageFromFile(String srcPath) {
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		// This first pass only fills outWidth and outHeight; no pixels are decoded.
		newOpts.inJustDecodeBounds = true;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);

		newOpts.inJustDecodeBounds = false;
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;

		float hh = 800f;
		float ww = 480f;

		// Sample size is the longer side divided by its limit, 480 for wide and 800 for tall
		// images, cut to an integer: 1920x1080 gives 1920/480 = 4, 1000x3000 gives 3000/800 =
		// 3.75, so 3, and images within the limits keep 1.
		int be = 1;
		if (w >= h && w > ww) {
			be = (int) (newOpts.outWidth / ww);
		} else if (w < h && h > hh) {
			be = (int) (newOpts.outHeight / hh);
		}
		if (be <= 0)
			be = 1;
		newOpts.inSampleSize = be;

		newOpts.inPreferredConfig = Bitmap.Config.ARGB_8888;
		newOpts.inPurgeable = true;
		newOpts.inInputShareable = true;
		bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
		
		return bitmap;
	}
	public File saveImgGivePath(Bitmap bitmap , String imagePath){
		try {
			File file = new File(imagePath);
			Log.e("CustomerServiceActivity", "---onActivityResult---相机---baoxiuBitmap--save->" + file.getAbsolutePath()) ;
            FileOutputStream fos = new FileOutputStream(file);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 60, baos);
            
            fos.write(baos.toByteArray());
            fos.flush();
            fos.close();
            // The bitmap passed in is recycled, so the caller must not use it afterwards.
            bitmap.recycle();
		    return file;
		} catch (Exception e) {
			Log.e("ImageManager","保存图片异常："+LOG.getStackTrace(e));
		}
		return null;
	}
	
	public File getCacheFile(String url) {
		File cacheDir = getCacheDir();
		return new File(cacheDir,url);
	}
	
	public File getCacheDir(){
		// The directory is created on demand, so callers can write into it directly.
		File dir = new File(getImageCacheDir());
		if(!dir.exists()){
			dir.mkdirs();
		}
		return dir;
	}
	
	public void delete(String url){
		File img = getCacheFile(url);
		Log.e("ImageManager","---上传完毕后删除缓存图片前--true表示图片存在---》" + img.exists());
        img.delete();
        Bitmap bitmap = map.remove(url);
        if(bitmap != null && !bitmap.isRecycled()){
        	bitmap.recycle();
        }
		Log.e("ImageManager","---上传完毕后删除缓存图片后--false表示图片不存在了---》" + img.exists());
	}
	
	public static boolean ExistSDCard() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else
            return false;
    }

	public static String getImageCacheDir(){
		String dir = null;
		if(ExistSDCard()){
			try{
				// getExternalCacheDir can return null; the catch and the null check below then
				// fall back to the internal cache.
				dir = App.get().getExternalCacheDir().getAbsolutePath();
			}catch(Exception e){
			}
		}
		if(dir == null){
			dir = App.get().getCacheDir().getAbsolutePath();
		}
		return dir;
	}
	
}
