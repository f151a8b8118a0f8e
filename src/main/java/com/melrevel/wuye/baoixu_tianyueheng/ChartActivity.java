/*
 * Shows a chart web page in a WebView, building its URL from the session token, client id and user
 * role, plus an organization id for some roles. onCreate picks the flow by role. chief_manager and
 * admin load the page at once and fetch the organization list; a non-empty list turns the title
 * into a picker whose result reloads the page for one organization. organize_manager first fetches
 * its staff record and loads the page for its own organization. The page can call freshToken
 * through the JavaScript bridge to log in again, which splices the new token into htmlUrl and
 * reloads; htmlUrl and orgId are the state these paths rewrite.
 */
package com.melrevel.wuye.baoixu_tianyueheng;

import android.annotation.SuppressLint;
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
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.melrevel.wuye.App;
import com.melrevel.wuye.Constant;
import com.melrevel.wuye.baoixu_tianyueheng.data.Organize;
import com.melrevel.wuye.baoixu_tianyueheng.data.Staffs;
import com.melrevel.wuye.baoixu_tianyueheng.data.UserLoginInfo;
import com.melrevel.wuye.data.DataLinstener;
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

@NBSInstrumented
@SuppressLint("SetJavaScriptEnabled")
public class ChartActivity extends Activity implements View.OnClickListener{
	
	private WebView webView_echartId;
	private LinearLayout lin_titleViewId;
	private TextView tv_main_title;
	/**
	 * Current chart URL. It is rebuilt in onCreate, onActivityResult and getOrgRoleInfo, and its
	 * X-Token value is patched in place by getToken.
	 */
	private String htmlUrl ;
	private ImageView tv_function_ib;
	private LinearLayout progressHint;
	/**
	 * Stays null until getOrgList gets a non-empty list; it is then passed to the picker.
	 */
	private List<Organize> orgList ;
	/**
	 * 0 means no organization chosen, and a returned 0 is ignored in onActivityResult.
	 */
	private int orgId ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_echart);
		findViews();
		// Built before initWebView but loaded only inside the role branches below.
		htmlUrl = Constant.chartUrl+ "/chartformobile/chart.html?X-Token="+App.get().getToken()+"&X-Client-Id="+Constant.getClint_id()+"&role="+App.get().getUser_2().role.role;
		initWebView();
		Log.e("EChartActivity", "------role--"+App.get().getUser_2().role.role);
		// Any other role, or a null role, leaves the page unloaded.
		if (App.get().getUser_2().role.role != null && App.get().getUser_2().role.role.equals("chief_manager")) { // 总管理员
			tv_main_title.setText("总管理员");
			webView_echartId.loadUrl(htmlUrl);
			
			getOrgList();
			
		} else  if (App.get().getUser_2().role.role != null && App.get().getUser_2().role.role.equals("admin")) {
			tv_main_title.setText("管理员");
			webView_echartId.loadUrl(htmlUrl);
			getOrgList();
		} else if (App.get().getUser_2().role.role != null && App.get().getUser_2().role.role.equals("organize_manager")) { // 用户所在的组织机构
			getOrgRoleInfo();
		}
	}
	
	/**
	 * Must run before any loadUrl so the settings, bridge and progress handler apply to the first
	 * load.
	 */
	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	private void initWebView() {
		WebSettings webSettings2 = webView_echartId.getSettings();
		// 自适应屏幕大小
		webSettings2.setLoadWithOverviewMode(true);
		//设置支持缩放
		webSettings2.setBuiltInZoomControls(true);  
		webSettings2.setUseWideViewPort(true);  
		// The chart page needs JavaScript, and LOAD_NO_CACHE makes each load fetch the page again
		// with whatever token is in the URL.
		webSettings2.setJavaScriptEnabled(true);
		webSettings2.setCacheMode(WebSettings.LOAD_NO_CACHE);
		//清除历史缓存数据
	    webView_echartId.clearCache(true);
		webView_echartId.destroyDrawingCache();

		// Remote inspection of web content is on only when the app is built debuggable.
		WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
		// A plain WebViewClient keeps links and redirects inside this WebView instead of opening
		// an external browser.
		webView_echartId.setWebViewClient(new WebViewClient());
		 //设置加载进来的页面自适应手机屏幕
		webSettings2.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		 // 添加的native代码
        webView_echartId.addJavascriptInterface(new SiLinBridge(), "SiLinBridge");
		
        // Each load starts with the WebView hidden by the caller where needed; it is shown again
        // once progress reaches 100.
        webView_echartId.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
            	Log.e("EChartActivity", "---newProgress--"+newProgress);
            	if (newProgress==100) {
            		progressHint.setVisibility(View.GONE);
                	webView_echartId.setVisibility(View.VISIBLE);
            	}
            }
        });
	}

	private void findViews() {
		TextView tv_main_back = (TextView) findViewById(R.id.tv_main_back);
		tv_main_title = (TextView) findViewById(R.id.tv_main_title);
		tv_main_title.setText("报表");
		tv_main_back.setOnClickListener(this);
		progressHint = (LinearLayout) findViewById(R.id.progressHint);
		webView_echartId = (WebView) findViewById(R.id.webView_echartId);	
		tv_function_ib =  (ImageView) findViewById(R.id.tv_function_ib);
		lin_titleViewId =  (LinearLayout) findViewById(R.id.lin_titleViewId);		
	}
	
		
	@Override
	public void onClick(View v) {
		// The enter and exit tracing calls must stay paired around the switch.
		NBSEventTraceEngine.onClickEventEnter(v, this);
		switch (v.getId()) {
		case R.id.tv_main_back:
			  finish();
			break;
		// Reached only after getOrgList has attached this listener, so orgList is non-null here.
		case R.id.lin_titleViewId:
			tv_function_ib.setImageResource(R.drawable.icon_down);
			Intent dIntent = new Intent(this,MyDropPopupWindow.class);
			// ArrayList is Serializable, so the cast holds for the list built in getOrgList.
			dIntent.putExtra("orgList", (Serializable)orgList);
			this.startActivityForResult(dIntent, 1314);
			break;
			
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The arrow is reset whether or not an organization was picked.
		tv_function_ib.setImageResource(R.drawable.icon_up);
		
		Log.e("EChartActivity", "---onActivityResult---orgId--"+(data != null ? data.getIntExtra("orgId", 0) : 0));
		// Requires a non-zero orgId and the picker returning 1314 as its result code; otherwise
		// the page stays as it is.
		if (data != null && data.getIntExtra("orgId", 0) != 0 && resultCode == 1314) {
			orgId = data.getIntExtra("orgId", 0);
			String orgName = data.getStringExtra("orgName");
			if( orgName != null){
				tv_main_title.setText(orgName);
			}
			 // Uses the current token from App, so a token refreshed earlier by getToken is kept.
			 htmlUrl = Constant.chartUrl+ "/chartformobile/chart.html?X-Token="+App.get().getToken()+"&X-Client-Id="+Constant.getClint_id()+"&role="+App.get().getUser_2().role.role+"&orgId="+orgId;;
			 webView_echartId.setVisibility(View.GONE);
			progressHint.setVisibility(View.VISIBLE);
			 // 不输出带 token 的查询参数
			 Log.e("EChartActivity", "---onActivityResult---htmlUrl--"+htmlUrl.substring(0, htmlUrl.indexOf('?')));
			 webView_echartId.loadUrl(htmlUrl);
		}
	}
	
	
	
	
	 class SiLinBridge {

	        @JavascriptInterface
	        public void freshToken() {
	            getToken();
	        }

	    }
	 
	 @Override
	 protected void onDestroy() {
			// Blanking the page and removing the bridge before destroy stops the page from running
			// or calling back into the activity while it is torn down.
			webView_echartId.loadUrl("about:blank");
			webView_echartId.removeJavascriptInterface("SiLinBridge");
			webView_echartId.destroy();
			super.onDestroy();
		}
	/*
	 *  根据修改日期清除文件夹下所有文件或文件夹
	 * 
	 */

	private int clearCacheFolder(File dir, long numDays) {
		int deletedFiles = 0;
		if (dir != null && dir.isDirectory()) {
			try {
				for (File child : dir.listFiles()) {
					if (child.isDirectory()) {
						deletedFiles += clearCacheFolder(child, numDays);
					}
					if (child.lastModified() < numDays) {
						if (child.delete()) {
							deletedFiles++;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return deletedFiles;
	}
	 
	 
	 // 重新登录获取 token，成功后重新加载图表页面
		public void getToken(){
			// The stored phone number forms the login path, and the password is reused from the
			// current user.
			String mobil =	PreferenceUtil.get().getString("KEY_LOGINED_USER_TEL", null);
		
			// Without a current user nothing is sent and the page keeps its old token.
			if (App.get().getUser_2() != null && App.get().getUser_2().user != null) {
			final String pwd= App.get().getUser_2().user.pwd;
			final String url = Constant.url_sso + "/v1/login/" + mobil;
			String body = null;
			try{
				JSONObject json = new JSONObject();
				json.put("password", pwd);
				// If building the JSON fails, the exception is swallowed and body stays null.
				body = NBSJSONObjectInstrumentation.toString(json);
			}
			catch(Exception e){}
			DataManager.get().requestNewPost(url, body,null,null, new DataLinstener(){

				@Override
				public void onCompleted(DataResult dataResult) {
					Log.e("RefreshToken", "--- 图表---获取token---onCompleted--》"+dataResult);
					if(dataResult.resultString != null ){
						try {
							UserLoginInfo uLoginInfo = JSON.parseObject(dataResult.resultString, UserLoginInfo.class);
							TO_User.User user = new  TO_User.User();
							// A null parse counts as failure, which only logs.
							if(uLoginInfo == null){
								onFail(dataResult);
							}else{
								user.userGuid = uLoginInfo.getUser().getUserGuid();
								user.mobile=	uLoginInfo.getUser().getMobile();
								user.token=	uLoginInfo.getUser().getToken();
								user.type=	uLoginInfo.getUser().getType();
								user.state=	uLoginInfo.getUser().getState();
								user.pwd = pwd;
								user.nickName=	uLoginInfo.getUser().getNickName();
								user.avatar=	uLoginInfo.getUser().getAvatar();
								user.uid=	uLoginInfo.getUser().getUid();
								user.userName=	uLoginInfo.getUser().getUserName();
								// The new token is saved to preferences and also set on App
								// through setLoginUserInfo, so later URLs built from
								// App.get().getToken() can pick it up.
								PreferenceUtil.get().setString("wuguanLoginToken",uLoginInfo.getUser().getToken() );
								Log.e("RefreshToken", "--- 图表--"+"获取token---onCompleted--》"+user);
								App.get().setLoginUserInfo(user);
								String token = user.token;
								if(token !=null ){
									// Swaps only the text between "X-Token=" and the next '&'. For
									// example, "chart.html?X-Token=abc&X-Client-Id=7&role=admin"
									// becomes "chart.html?X-Token=NEW&X-Client-Id=7&role=admin",
									// with any orgId left untouched. X-Client-Id always follows
									// the token in the built URLs, so the '&' is found.
									int tokenStart = htmlUrl.indexOf("X-Token=") + "X-Token=".length();
									int tokenEnd = htmlUrl.indexOf('&', tokenStart);
									htmlUrl = htmlUrl.substring(0, tokenStart) + token + htmlUrl.substring(tokenEnd);
									Log.e("RefreshToken", "--- 图表--"+"获取token--- webView_echartId.loadUrl(htmlUrl)--》"+user);
									webView_echartId.loadUrl(htmlUrl);
									Log.e("RefreshToken", "--- 图表--"+"获取token--- webView_echartId.loadUrl(htmlUrl)----结束--》"+user);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
							}
							
									
					}
				
				

				@Override
				public void onFail(DataResult dataResult) {
					Log.e("RefreshToken", "---图表---获取token---onFail--》"+dataResult);
				}
				});
			}
		}
		
		
		
		
		private void getOrgRoleInfo() {
			String url = Constant.newBaoXiuUrl + "/chime/api/v1/manager/staff";
			// Fetches the staff record of the logged-in user to learn which organization an
			// organize_manager belongs to.
			DataManager.get().requestNewGet(url, App.get().getToken(), null, new DataLinstener() {
				Staffs starf;
				@Override
				public void onCompleted(DataResult dataResult) {
					 Log.e("EChartActivity", "---获取角色信息---onCompleted--"+dataResult.resultString);
					 if (dataResult != null && dataResult.resultString != null) {
						 
						 starf = ZDevBeanUtils.json2Bean(dataResult.resultString, Staffs.class);
						 Log.e("EChartActivity", "---获取角色信息---starf--"+(starf != null ? starf.getStaff().getRole() : null));
						 // The server role is compared in upper case, unlike the lower-case App
						 // role. If it does not match, nothing is loaded.
						 if(starf != null && starf.getStaff().getRole() != null  && starf.getStaff().getRole().equals("ORGANIZE_MANAGER")) {
							 tv_main_title.setText(starf.getStaff().getRoleDesc());
							 // Sets orgId from the staff record's organization, then builds a URL
							 // carrying it.
							 orgId = starf.getStaff().getOrganize().getId();
							 htmlUrl = Constant.chartUrl+ "/chartformobile/chart.html?X-Token="+App.get().getToken()+"&X-Client-Id="+Constant.getClint_id()+"&role="+App.get().getUser_2().role.role+"&orgId="+orgId;		
							 webView_echartId.loadUrl(htmlUrl);
							 
						 }
					 }
				}
				@Override
				public void onFail(DataResult dataResult) {
					Log.e("EChartActivity", "---获取角色信息--onFail--"+dataResult.resultString);
				}
			});
		}

		private void getOrgList() {
			String url = Constant.newBaoXiuUrl + "/chime/api/v1/manager/organize/list";
			DataManager.get().requestNewGet(url, App.get().getToken(), null, new DataLinstener() {
				Organize organize;

				@Override
				public void onCompleted(DataResult dataResult) {
					Log.e("EChartActivity", "------onCompleted--"+dataResult.resultString);
					// A null body leaves orgList null and the title not clickable.
					if (dataResult.resultString != null) {
						organize = ZDevBeanUtils.json2Bean(dataResult.resultString, Organize.class);
					
					// An empty organization array is treated like a failed request.
					if(organize != null && organize.getOrganizes() != null &&organize.getOrganizes().length > 0 ){
						orgList = new ArrayList<>();
						Collections.addAll(orgList, organize.getOrganizes());
						// Only from here does tapping the title open the picker, and the arrow
						// icon is shown.
						lin_titleViewId.setOnClickListener(ChartActivity.this);
						tv_function_ib.setVisibility(View.VISIBLE);
					}
					}
					
				}

				@Override
				public void onFail(DataResult dataResult) {
					// A failure only logs, and the title stays a plain label.
					Log.e("EChartActivity", "------onFail--"+dataResult.errorMsg);
				}
			});
		}
}
