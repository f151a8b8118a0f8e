/*
 * Shows the image whose address comes in the "url" intent extra on a full-screen view and closes
 * when the image is tapped.
 */
package com.melrevel.wuye.baoixu_tianyueheng;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.melrevel.wuye.App;
import com.silinkeji.wuguan.R;

public class ShowBigImgActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_big_img);
        ImageView imgView = (ImageView) findViewById(R.id.imgView);
        imgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                finish();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        String url = getIntent().getStringExtra("url");
        Log.e("BaoiuInfoActivity", "---ShowBigImgActivity--接受图片地址-->"+url);
        // With no "url" extra nothing is loaded, and the view keeps whatever the layout gives it.
        if(url!=null){
            App.loadImage(url,imgView,null);
        }
    }
}
