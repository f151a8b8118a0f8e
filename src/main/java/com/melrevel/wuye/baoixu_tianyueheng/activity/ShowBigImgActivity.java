/*
 * Shows the image from the "url" intent extra at full size through App.loadImage, and closes when
 * the image is tapped.
 */
package com.melrevel.wuye.baoixu_tianyueheng.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.melrevel.wuye.App;
import com.silinkeji.wuguan.R;

/**
 * 网络图片放大展示
 */
public class ShowBigImgActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_big_img);

        ImageView imageView = (ImageView) findViewById(R.id.imgView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        String imgUrl=getIntent().getStringExtra("url");

        Log.e("BaoiuInfoActivity","---ShowBigImgActivity--接受图片地址-->"+imgUrl);

        // Only a present url is loaded; a missing extra leaves the ImageView as the layout defines
        // it.
        if(imgUrl!=null)
        {
            App.loadImage(imgUrl,imageView,null);
        }


    }
}
