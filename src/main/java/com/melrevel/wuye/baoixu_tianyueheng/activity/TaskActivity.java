/*
 * Hosts a web page in a WebView that is built in code and added into the lin_contaner layout.
 * onCreate configures the view through initWebView before loading the "url" extra. When that extra
 * is absent, it loads the orderUrl page with the token and user guid as query. The progressId view
 * is hidden once loading reports 100, and onDestroy tears the WebView down.
 */
package com.melrevel.wuye.baoixu_tianyueheng.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.melrevel.wuye.App;
import com.melrevel.wuye.Constant;
import com.melrevel.wuye.baoixu_tianyueheng.utils.StatusBarUtils;
import com.silinkeji.wuguan.R;

public class TaskActivity extends Activity{
    private LinearLayout progressId;
    private WebView task_webviewId;
    private LinearLayout lin_contaner;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.main);
        lin_contaner = (LinearLayout) findViewById(R.id.lin_contaner);
        ViewGroup.LayoutParams pars = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Created with the application context rather than the activity, then sized to fill the
        // container.
        task_webviewId = new WebView(getApplicationContext());
        task_webviewId.setLayoutParams(pars);
        progressId = (LinearLayout)findViewById(R.id.progressId);
        // Settings must be applied before loadUrl below so the first page load uses them.
        initWebView();
        lin_contaner.addView(task_webviewId);
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        // 未传入url时打开综合工作台页面
        if (url == null) {
            // With token "t1" and guid "g1" this gives Constant.orderUrl +
            // "?token=t1&appid=dongya&userguid=g1".
            url = String.format(Constant.orderUrl + "?token=%s&appid=dongya&userguid=%s", App.get().getToken(), App.get().getUserGuid());
        }
        task_webviewId.loadUrl(url);
        Log.e("TaskActivity","---TaskActivity--->loadUrl");
    }

    private void initWebView() {
        WebSettings settings = task_webviewId.getSettings();
        // 设置与Js交互的权限
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setBuiltInZoomControls(true);
        // 取消缓存
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // Together with LOAD_NO_CACHE above, this makes each page come from the network, not from
        // stored copies.
        task_webviewId.clearCache(true);
        task_webviewId.destroyDrawingCache();
        // Remote debugging of the page is turned on only from KitKat on and only when the app is
        // built debuggable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        task_webviewId.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The default handling cancels the load on an SSL error.
                super.onReceivedSslError(view, handler, error);
            }
        });
        task_webviewId.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                Log.e("TaskActivity","---newProgress--"+newProgress);
                // Any progress below 100 leaves the progress view showing.
                if (newProgress == 100) {
                    progressId.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The page is blanked and the view detached before destroy; setting the field to null
        // makes this block run only once.
        if (task_webviewId != null) {
            task_webviewId.loadUrl("about:blank");
            lin_contaner.removeView(task_webviewId);
            task_webviewId.clearHistory();
            task_webviewId.destroy();
            task_webviewId = null;
        }
        super.onDestroy();
    }
}
