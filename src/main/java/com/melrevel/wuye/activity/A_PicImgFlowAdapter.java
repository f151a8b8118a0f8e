/*
 * Adapter for the full-screen slider. Each page is an ImageView whose source is chosen by the
 * path's prefix, and tapping the photo finishes the hosting screen. http paths go through
 * App.loadImage, inline base64 JPEG data is decoded here, two custom schemes are stripped and
 * passed to ImageManager, and any other path goes to App.getImageManager(). The context must be an
 * Activity, because the tap handler casts it.
 */
package com.melrevel.wuye.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.melrevel.wuye.App;
import com.melrevel.wuye.utils.ImageManager;
import com.silinkeji.wuguan.R;

import java.util.List;

import uk.co.senab.photoview.PhotoViewAttacher;

public class A_PicImgFlowAdapter extends BaseAdapter {
    public List<String> listPic;
    private Context context;

    public A_PicImgFlowAdapter(Context context,List<String> listPic)
    {
        this.context=context;
        // Kept by reference; the caller's list is read directly on every getCount and getView.
        this.listPic=listPic;
    }
    @Override
    public int getCount() {
        return listPic.size();
    }

    @Override
    public Object getItem(int posz) {

        return listPic.get(posz);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        ViewHold hold;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.flow_image_item_two, null);
            hold = new ViewHold();
            hold.flowImg = (ImageView) convertView.findViewById(R.id.flow_item_Img);
            convertView.setTag(hold);
        } else {
            hold = (ViewHold )convertView.getTag();
        }

        String path = (String) getItem(position);
        if (!TextUtils.isEmpty(path)) {

            if (path.startsWith("http")) {
                App.loadImage(path, hold.flowImg);
            }else {
                if (path.startsWith("data:image/jpeg;base64,")) {
                    // Base64 text contains no commas, so strings[1] is the full payload after the
                    // data prefix.
                    String[] strings = path.split(",");
                    Bitmap bitmap = stringtoBitmap(strings[1]);
                    if (bitmap != null) {
                        hold.flowImg.setImageBitmap(bitmap);
                    } else {
                        // The ImageView is left untouched on failure, so a reused page can still
                        // show its earlier picture.
                        Log.e("Info","A_PicImgFlowAdapter-------base64解析失败！");
                    }

                } else if (path.startsWith("imageManager://")) {
                    ImageManager.get().show(hold.flowImg, path.substring(15, path.length()));
                } else if (path.startsWith("slimage://")) {
                    ImageManager.get().show(hold.flowImg, path.substring(10, path.length()) + ".jpg");
                } else{

                    App.getImageManager().show(hold.flowImg,path);
                }
            }
            // A new attacher is created on every bind of a non-empty path, including reused rows.
            new PhotoViewAttacher(hold.flowImg)
                    .setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                        @Override
                        public void onPhotoTap(View arg0, float arg1, float arg2) {
                            ((Activity) context).finish();
                        }
                    });
        }
        return convertView;
    }

    public Bitmap stringtoBitmap(String string) {
        // 将字符串转换成Bitmap类型
        Bitmap bitmap = null;
        try {
            byte[] bitmapArray;
            // Base64.decode throws IllegalArgumentException on malformed input, and
            // decodeByteArray returns null for bytes that are not an image. Both cases end in a
            // null return.
            bitmapArray = Base64.decode(string, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0,bitmapArray.length);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    private final class ViewHold {
        public ImageView flowImg;
    }
}
