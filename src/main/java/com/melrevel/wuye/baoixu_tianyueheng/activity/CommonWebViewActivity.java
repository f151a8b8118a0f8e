/*
 * Hosts a general-purpose WebView page started through start with a url and an optional title. The
 * WebView is built in code on the application context, added to a container, and removed and
 * destroyed in onDestroy. Page script can use SiLinBridge to close the page or ask for a QR scan.
 * A scan request goes through a camera permission check, with an explanatory dialog whose
 * dismissal triggers the system prompt. It then opens the scanner, and the scanned text is escaped
 * and passed to the page's qrcodeResult function.
 */
package com.melrevel.wuye.baoixu_tianyueheng.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.qr_codescan.MipcaActivityCapture;
import com.melrevel.wuye.baoixu_tianyueheng.utils.StatusBarUtils;
import com.melrevel.wuye.utils.StringUtil;
import com.melrevel.wuye.views.NormalDialogFragment;
import com.silinkeji.wuguan.R;

/**
 *  通用的WebView页面
 *  通过start方法启动，用于加载的html链接url可直接传入参数：url 作为页面标题 的title加载
 *  方法：start(Context, String, String) 用于加载的html，而且指定页面标题的title
 */
public class CommonWebViewActivity extends Activity implements DialogInterface.OnDismissListener{
    /**
     * Request code for the camera permission, matched in onRequestPermissionsResult.
     */
    private static final int REQUEST_PERMISSIONS_CODE = 1000;
    private WebView webview;
    private LinearLayout viewContainer;
    private LinearLayout progressView;
    /**
     * Launches with an empty title, so onCreate keeps the default heading if StringUtil.isEmpty
     * treats "" as empty.
     */
    public static void start(Context context, String url) {
        start(context, url, "");

    }

    public static void start(Context context, String url, String title) {
        // A null context makes the call return without launching anything.
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, CommonWebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.main);
        setContentView(R.layout.activity_common_web_view);
        final TextView tv_main_title = findViewById(R.id.tv_main_title);

        // The privacy-policy string is the default heading, replaced only when a non-empty title
        // extra is supplied.
        tv_main_title.setText(getString(R.string.privacy_policy));
        TextView tv_main_back = findViewById(R.id.tv_main_back);
        tv_main_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        progressView = findViewById(R.id.progressId);
        viewContainer = (LinearLayout)findViewById(R.id.common_web_view_container);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Built on the application context rather than this activity; onDestroy removes it from
        // the container and destroys it.
        webview = new WebView(getApplicationContext());
        webview.setLayoutParams(lp);
        webview.setBackgroundColor(Color.rgb(0xed, 0xed, 0xed));
        initWebView();
        viewContainer.addView(webview);
        Intent intent = getIntent();
        // Without a url extra there is nothing to show, so the activity finishes right away.
        if (intent != null && intent.hasExtra("url")) {
            String title = intent.getStringExtra("title");
            if (!StringUtil.isEmpty(title)) {
                tv_main_title.setText(title);
            }
            final String url = intent.getStringExtra("url");
            webview.loadUrl(url);
            Log.e("SimpleWebView", "-----------------Url---->loadUrl");
        } else {
            finish();
        }
    }
    private void initWebView() {
        WebSettings s = webview.getSettings();
        s.setJavaScriptEnabled(true);
        s.setDomStorageEnabled(true);
        s.setAllowFileAccess(true);
        s.setDatabaseEnabled(true);
        s.setUseWideViewPort(true);
        // Caching is off and the old cache is cleared, so each load fetches the page again.
        s.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webview.clearCache(true);
        webview.destroyDrawingCache();
        webview.addJavascriptInterface(new SiLinBridge(),"SiLinBridge");

        // Remote debugging of page content needs API 19 or higher and a debuggable build.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling on any certificate error stops that load, so such a page is not
                // shown.
                handler.cancel();
            }
        });

        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                Log.e("SimpleWebView", "---newProgress--" + newProgress);
                if (newProgress == 100) {
                    progressView.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Unloads the page, detaches the view, clears history and destroys it, then nulls the
        // field so the check above guards against a second teardown.
        if (webview != null) {
            webview.loadUrl("about:blank");
            viewContainer.removeView(webview);
            webview.clearHistory();
            webview.destroy();
            webview = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("SimpleWebView","onActivityResult-***result："+data);
        // Request code 2 comes from gotoSweepActivity; any other result is ignored.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            String result = data.getStringExtra("result");
            //条形码结果，转义后作为JS字符串传入
            String escaped = result == null ? null : result.replace("\\", "\\\\").replace("'", "\\'")
                    .replace("\r", "\\r").replace("\n", "\\n").replace("%", "\\x25");
            // A null result gives escaped == null, which concatenates to the four-letter text null
            // inside the quotes.
            webview.loadUrl("javascript:qrcodeResult(\'"+escaped+"\')");
            Log.e("SimpleWebView","onActivityResult----result："+result);

        }

    }


    class SiLinBridge {
        /**
         * 返回
         */
        @JavascriptInterface
        public void goBackAction() {
            Log.e("SimpleWebView", "goBackAction");
            finish();
        }

        /**
         * 扫码
         */
        @JavascriptInterface
        public void showQRCodeScanView() {
            // Page script triggers this; the scan result comes back through onActivityResult with
            // request code 2.
            Log.e("SimpleWebView", "showQRCodeScanView");
            prepareSweepActivity();
        }

    }

    /**
     * 打开扫码界面前[6.0或以上版本要先检查手机权限]
     */
    private void prepareSweepActivity() {
        // From API 23 the camera permission is checked at run time: if granted, the scanner opens
        // directly; otherwise a rationale dialog is shown first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission("android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {
                showReasonForRequestingPermission();
            } else {
                gotoSweepActivity();
            }
        } else {
            //版本低于6.0，
            gotoSweepActivity();
        }
    }

    /**
     * 请求权限前，弹框说明
     */
    private void showReasonForRequestingPermission() {
        // The permission itself is requested in onDismiss, after the user has closed this dialog.
        final NormalDialogFragment dialog = NormalDialogFragment.newInstance(getText(R.string.photo_require_notify).toString());
        dialog.show(getFragmentManager(), "notice");
    }

    /**
     * 当对话框消失时，去动态请求权限
     *
     * @param dialog 对话框实例
     */
    @Override
    public void onDismiss(final DialogInterface dialog) {
        // 请求权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Below API 23 nothing is requested, since prepareSweepActivity opens the scanner
            // directly there.
            requestPermissions(new String[]{"android.permission.CAMERA"}, REQUEST_PERMISSIONS_CODE);
        }
    }

    /**
     * 动态权限申请回调[6.0或以上权限申请]
     *
     * @param requestCode  请求编码
     * @param permissions  权限申请数组
     * @param grantResults 允许表识
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result is checked because a single permission was requested; a denial
        // does nothing further.
        if (requestCode == REQUEST_PERMISSIONS_CODE && grantResults != null && grantResults.length != 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // claim CAMERA permission
                gotoSweepActivity();
            }
        }
    }

    // 打开扫码界面
    private void gotoSweepActivity(){
        Intent intent = new Intent();
        intent.setClass(CommonWebViewActivity.this, MipcaActivityCapture.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 2 is the one onActivityResult looks for to hand the scan to the page.
        startActivityForResult(intent, 2);
    }

}
