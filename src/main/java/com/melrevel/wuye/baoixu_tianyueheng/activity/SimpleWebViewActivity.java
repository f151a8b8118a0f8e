/*
 * Opens a web page through CommonWebViewActivity. After the parent's onCreate has built the
 * screen, it blanks the title bar when no title extra was given. The default title stays when the
 * url is the privacy policy page or when no url was given.
 */
package com.melrevel.wuye.baoixu_tianyueheng.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.melrevel.wuye.Constant;
import com.silinkeji.wuguan.R;

/**
 * 工作台、消息等网页页面：即 CommonWebViewActivity（传入 url，可选 title，带扫码桥接 SiLinBridge）
 * 只有隐私政策页面沿用默认标题，其他页面没有传 title 时标题留空
 */
public class SimpleWebViewActivity extends CommonWebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra("url");
        if (getIntent().getStringExtra("title") == null && url != null && !url.equals(Constant.privacyPolicyPageUrl)) {
            ((TextView) findViewById(R.id.tv_main_title)).setText("");
        }
    }
}
