/*
 * Shows a report page in a WebView whose address carries the login token, client id, user role
 * and, when filtered, an organization id. onCreate sets up the views and WebView, then branches on
 * the role. Chief managers and admins load the unfiltered page at once and fetch the organization
 * list. That list makes the title row open a picker, and the picker's result rebuilds the address
 * with the chosen organization. Organization managers first fetch their staff record to learn
 * their own organization. Page script can call freshToken, which logs in again, swaps the X-Token
 * value in htmlUrl and reloads.
 */
package com.melrevel.wuye.baoixu_tianyueheng.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.melrevel.wuye.App;
import com.melrevel.wuye.Constant;
import com.melrevel.wuye.baoixu_tianyueheng.data.Organize;
import com.melrevel.wuye.baoixu_tianyueheng.data.Staffs;
import com.melrevel.wuye.baoixu_tianyueheng.data.UserLoginInfo;
import com.melrevel.wuye.data.DataListener;
import com.melrevel.wuye.data.DataManager;
import com.melrevel.wuye.data.DataResult;
import com.melrevel.wuye.data.TO_User;
import com.melrevel.wuye.utils.PreferenceUtil;
import com.melrevel.wuye.utils.ZDevBeanUtils;
import com.silinkeji.wuguan.R;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class ChartActivity extends Activity  implements View.OnClickListener{

    private WebView webView_echartId;
    private TextView tv_main_title;
    /**
     * Current chart address, shared by every load path: rebuilt after role lookup or picker
     * selection, and rewritten in place by getToken so a reload keeps the same role and orgId
     * query.
     */
    private String htmlUrl;
    /**
     * Label for the synthetic all-accounts entry that getOrgList puts first in the picker;
     * assigned only in the chief_manager and admin branches.
     */
    private String itemDes;
    /**
     * Filled by getOrgList and passed as a Serializable extra to the picker; stays null until that
     * request succeeds.
     */
    private List<Organize> orgList;
    private LinearLayout lin_titleViewId;
    private ImageView tv_function_ib;
    /**
     * Organization whose charts are shown; 0 stands for all accounts and leaves the orgId
     * parameter off the address.
     */
    private int orgId;
    private LinearLayout progressHint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_echart);
        findViews();

        String role = App.get().getUser_2().userRole;
        // For role admin the address becomes Constant.chartUrl +
        // "/chartformobile/chart.html?X-Token=" + token + "&X-Client-Id=" + client id +
        // "&role=admin", with no orgId, so the page shows every account.
        htmlUrl = Constant.chartUrl+"/chartformobile/chart.html?X-Token="+App.get().getToken()+"&X-Client-Id="+Constant.getClint_id()+"&role="+role;

        initWebView();
        Log.e("EChartActivity","------role--"+role);
        // A null or unrecognised role loads nothing, leaving the WebView blank under the title set
        // in findViews.
        if (role!=null && role.equals("chief_manager")){//总管理员
            tv_main_title.setText("总管理员");

            webView_echartId.loadUrl(htmlUrl);
            // itemDes is set before getOrgList so the list callback can prepend the all-accounts
            // entry under this label.
            itemDes = "总管理员";
            getOrgList();
        }else if (role!=null && role.equals("admin")){//管理员
            tv_main_title.setText("管理员");
            webView_echartId.loadUrl(htmlUrl);
            itemDes = "管理员";
            getOrgList();
        }else if (role!=null && role.equals("organize_manager")){//机构管理员
            // Organization managers get no picker; the page loads only after the staff record
            // arrives and names their organization.
            getOrgRoleInfo();
        }
    }

    private void initWebView(){
        WebSettings settings = webView_echartId.getSettings();
        settings.setLoadWithOverviewMode(true);  //缩放至屏幕的大小
        settings.setBuiltInZoomControls(true); //设置内置缩放
        settings.setUseWideViewPort(true);//设置此属性，可任意比例缩放。大视图模式

        //如果访问的页面中有Javascript，则webView必须设置支持Javascript
        settings.setJavaScriptEnabled(true);

        // No caching, plus clearing the old cache, makes each load fetch fresh chart data with the
        // token in the current address.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView_echartId.clearCache(true);
        webView_echartId.destroyDrawingCache();

        // Remote debugging of page content is switched on only when the app is built debuggable.
        if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView_echartId.setWebViewClient(new WebViewClient());
         //自适应屏幕
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        // Exposes the bridge to page script as window.SiLinBridge, so the page can ask for a token
        // refresh.
        webView_echartId.addJavascriptInterface(new SiLinBridge(),"SiLinBridge");

        webView_echartId.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                Log.e("EChartActivity","---newProgress--"+newProgress);
                // A finished load hides the hint and shows the WebView again; onActivityResult
                // hides the WebView before reloading, so this is what brings it back.
                if (newProgress==100){
                    progressHint.setVisibility(View.GONE);
                    webView_echartId.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    private void findViews() {
        TextView tv_main_back = findViewById(R.id.tv_main_back);
        tv_main_title = findViewById(R.id.tv_main_title);
        tv_main_title.setText("报表");

        // Only the back button is wired here; the title row gets its listener in getOrgList, once
        // there is a list to pick from.
        tv_main_back.setOnClickListener(this);

        progressHint = findViewById(R.id.progressHint);
        webView_echartId = findViewById(R.id.webView_echartId);
        tv_function_ib = findViewById(R.id.tv_function_ib);

        lin_titleViewId = findViewById(R.id.lin_titleViewId);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_main_back:
                finish();
                break;
            case R.id.lin_titleViewId:
                // The arrow points down while the picker is open and is switched back up in
                // onActivityResult, whatever the picker returns.
                tv_function_ib.setImageResource(R.drawable.icon_down);
                Intent intent = new Intent(ChartActivity.this, MyDropPopupWindowActivity.class);
                intent.putExtra("orgList", (Serializable) orgList);
                startActivityForResult(intent,1314);

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        tv_function_ib.setImageResource(R.drawable.icon_up);
        Log.e("EChartActivity","---onActivityResult---orgId--"+(data!=null ? data.getIntExtra("orgId",0) : 0));
        // The picker reports a choice with resultCode 1314, the same number as the request code;
        // any other result only resets the arrow.
        if (data!=null && resultCode==1314){
            orgId = data.getIntExtra("orgId",0);
            String orgName = data.getStringExtra("orgName");
            if (orgName!=null){
                tv_main_title.setText(orgName);
            }

            //如果 orgId==0,则获取全部账户报表
            if (orgId==0){
                // Picking the all-accounts entry (id 0) drops orgId, while orgId 7 appends
                // "&orgId=7" in the else branch; the token is read again from App at this point.
                htmlUrl = Constant.chartUrl+"/chartformobile/chart.html?X-Token="+App.get().getToken()+"&X-Client-Id="+Constant.getClint_id()+"&role="+App.get().getUser_2().userRole;
            }else {
                htmlUrl = Constant.chartUrl+"/chartformobile/chart.html?X-Token="+App.get().getToken()+"&X-Client-Id="+Constant.getClint_id()+"&role="+App.get().getUser_2().userRole+"&orgId="+orgId;
            }

            // Hides the old chart and shows the hint until onProgressChanged sees 100 for the new
            // load.
            webView_echartId.setVisibility(View.GONE);
            progressHint.setVisibility(View.VISIBLE);
            Log.e("EChartActivity","---onActivityResult---htmlUrl--loadUrl");
            webView_echartId.loadUrl(htmlUrl);

        }

    }

    @Override
    protected void onDestroy() {
        // Navigating to a blank page first unloads the chart before the WebView is destroyed.
        webView_echartId.loadUrl("about:blank");
        webView_echartId.destroy();
        super.onDestroy();
    }


    class SiLinBridge{
        @JavascriptInterface
        public void freshToken(){
            getToken();
        }

    }

    /**
     * 删除目录中早于指定时间的文件，返回删除的文件数
     */
    private int clearCacheFolder(File dir, long pervTime) {
        // Walks dir recursively and deletes every entry last modified before pervTime, counting
        // successful deletes. If listFiles returns null, the exception is caught and the count so
        // far is returned.
        int deletedFiles = 0;
        if (dir!= null && dir.isDirectory()) {
            try {
                for (File child:dir.listFiles()) {
                    if (child.isDirectory()) {
                        deletedFiles += clearCacheFolder(child, pervTime);
                    }
                    // A directory is checked after its children are processed, so a directory
                    // emptied by the recursion and older than the cutoff can be deleted too; a
                    // non-empty one fails delete and is not counted.
                    if (child.lastModified() < pervTime) {
                        if (child.delete()) {
                            deletedFiles++;
                        }
                    }
                }
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
        return deletedFiles;
    }


    /**
     * Logs in again with the stored phone number and the current user's password, then stores the
     * new user and token and reloads the chart with the new token.
     */
    public void getToken(){
        PreferenceUtil preferenceUtil = PreferenceUtil.get();
        String tel = preferenceUtil.getString("KEY_LOGINED_USER_TEL",null);
        // With no logged-in user, or no user object on it, no request is made.
        if (App.get().getUser_2()==null || App.get().getUser_2().user==null){
            return;
        }
        final String pwd = App.get().getUser_2().user.pwd;
        String url = Constant.url_sso+"/v1/login/"+tel;
        String params = null;
        // The body is {"password": pwd}; if building it throws, params stays null and the request
        // is sent without it.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("password",pwd);
            params = jsonObject.toString();
        }catch (Exception e){
        }

        DataManager.get().requestNewPost(url, params, null, null, new DataListener() {
            @Override
            public void onCompleted(DataResult dataResult) {
                Log.e("RefreshToken","--- 图表---获取token---onCompleted--》"+dataResult);
                if (dataResult.resultString!=null){
                    try {
                        UserLoginInfo userLoginInfo = JSON.parseObject(dataResult.resultString, UserLoginInfo.class);
                        TO_User.User user = new TO_User.User();
                        // A body that parses to null is routed to onFail, which only logs.
                        if(userLoginInfo==null) {
                            onFail(dataResult);
                        } else {
                            user.userGuid = userLoginInfo.getUser().getUserGuid();
                            user.mobile = userLoginInfo.getUser().getMobile();
                            user.token = userLoginInfo.getUser().getToken();
                            user.type = userLoginInfo.getUser().getType();
                            user.state = userLoginInfo.getUser().getState();
                            // The password is copied from the previous user object so a later
                            // refresh can log in again.
                            user.pwd = pwd;
                            user.nickName = userLoginInfo.getUser().getNickName();
                            user.avatar = userLoginInfo.getUser().getAvatar();
                            user.uid = userLoginInfo.getUser().getUid();
                            user.userName = userLoginInfo.getUser().getUserName();

                            //保存 token
                            PreferenceUtil.get().setString("wuguanLoginToken",userLoginInfo.getUser().getToken());
                            Log.e("RefreshToken","--- 图表--获取token---onCompleted--》"+user);

                            App.get().setLoginUserInfo(user);

                            if (user.token!=null){
                                //替换token
                                htmlUrl = htmlUrl.replaceFirst("X-Token=[^&]*", "X-Token=" + user.token);
                                Log.e("RefreshToken","--- 图表--获取token--- webView_echartId.loadUrl(htmlUrl)--》"+user);
                                webView_echartId.loadUrl(htmlUrl);
                                Log.e("RefreshToken","--- 图表--获取token--- webView_echartId.loadUrl(htmlUrl)----结束--》"+user);
                            }


                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
            @Override
            public void onFail(DataResult dataResult) {
                Log.e("RefreshToken","---图表---获取token---onFail--》"+dataResult);
            }
        });
    }
    /**
     * Fetches the current staff record; for an organization manager it sets the title to the role
     * description and loads the chart filtered to that staff member's organization.
     */
    private void getOrgRoleInfo() {
        DataManager.get().requestNewGet(Constant.roleInfoUrl, App.get().getToken(), null, new DataListener() {
            @Override
            public void onCompleted(DataResult dataResult) {
                Log.e("EChartActivity","---获取角色信息---onCompleted--"+dataResult.resultString);
                if (dataResult==null || dataResult.resultString==null){
                    return;
                }
                Staffs staffs = ZDevBeanUtils.json2Bean(dataResult.resultString, Staffs.class);
                Log.e("EChartActivity","---获取角色信息---starf--"+(staffs!=null ? staffs.getStaff().getRole() : null));
                if (staffs!=null  && staffs.getStaff().getRole()!=null){
                    // The staff record's role is compared in upper case, unlike the lowercase role
                    // in onCreate; any other role leaves the page unloaded.
                    if(staffs.getStaff().getRole().equals("ORGANIZE_MANAGER")){
                        tv_main_title.setText(staffs.getStaff().getRoleDesc());
                        orgId = staffs.getStaff().getOrganize().getId();
                        htmlUrl = Constant.chartUrl+"/chartformobile/chart.html?X-Token="+App.get().getToken()+"&X-Client-Id="+Constant.getClint_id()+"&role="+App.get().getUser_2().userRole+"&orgId="+orgId;
                        Log.e("EChartActivity","---获取角色信息---htmlUrl--loadUrl");
                        webView_echartId.loadUrl(htmlUrl);
                    }
                }

            }

            @Override
            public void onFail(DataResult dataResult) {
                Log.e("EChartActivity","---获取角色信息--onFail--"+dataResult.resultString);
            }
        });
    }

    /**
     * 物业管理员--获取机构列表
     */
    private void getOrgList() {
        // Fetches the organizations for the picker; on success the title row becomes clickable and
        // the arrow icon appears.
        DataManager.get().requestNewGet(Constant.organizeListUrl, App.get().getToken(), null, new DataListener() {
            @Override
            public void onCompleted(DataResult dataResult) {
                Log.e("EChartActivity","------onCompleted--"+dataResult.resultString);
                if (dataResult.resultString!=null){
                    Organize organize = ZDevBeanUtils.json2Bean(dataResult.resultString, Organize.class);
                       // With no organizations the method returns before the listener is attached,
                       // so the title stays inert and orgList stays null.
                       if (organize==null || organize.getOrganizes()== null || organize.getOrganizes().length<=0){
                           return;
                       }
                        orgList = new ArrayList<Organize>();

                        //添加总管理员或管理员
                        if (itemDes!=null){
                            Organize zgroganize = new Organize();
                            zgroganize.setId(0);
                            zgroganize.setOrganizeName(itemDes);
                            orgList.add(zgroganize);
                        }

                        // Real organizations follow the synthetic entry in the order the server
                        // returned them.
                        Collections.addAll(orgList, organize.getOrganizes());

                        //标题点击事件
                        lin_titleViewId.setOnClickListener(ChartActivity.this);
                        tv_function_ib.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFail(DataResult dataResult) {
                Log.e("EChartActivity","------onFail--"+dataResult.errorMsg);
            }
        });
    }
}
