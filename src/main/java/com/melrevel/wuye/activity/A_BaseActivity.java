/*
 * Base screen that builds its content from either a layout resource or a view supplied by the
 * subclass. It then binds annotated fields to views by id and calls the subclass's listener and
 * data hooks, in that order. Each resume registers the screen with App and reports the start to
 * XGPushManager, and each pause reports the stop. When the task's root screen is destroyed, it
 * stops UpLoadLocationService if the system lists it among running services.
 */
package com.melrevel.wuye.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.melrevel.wuye.App;
import com.melrevel.wuye.baoixu_tianyueheng.utils.StatusBarUtils;
import com.melrevel.wuye.service.UpLoadLocationService;
import com.melrevel.wuye.ui.UIConstants;
import com.silinkeji.wuguan.R;
import com.tencent.android.tpush.XGPushManager;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.util.List;

public abstract class A_BaseActivity extends Activity implements UIConstants{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title bar must be removed before any setContentView call below, because window
		// features cannot be requested once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		int layoutID = initLayoutView();
		
		// A positive id wins. Zero or a negative value, such as -1, falls back to initContentView.
		// If that also returns null, no content is set and every findViewById in injectView yields
		// null.
		if(layoutID>0){
			setContentView(layoutID);
		}else{
			View view = initContentView();
			if(view!=null){
				setContentView(view);
			}
		}
		
		// Binding runs after the content is set so the ids can be found, and both hooks then see
		// the annotated fields already filled.
		injectView();
		initViewListener();
		initData();
		
		StatusBarUtils.setWindowStatusBarColor(this,R.color.main);

	}
	
	/**
	 * Default of null. Subclasses override it together with a non-positive initLayoutView to build
	 * their content in code.
	 */
	public View initContentView(){
		return null;
	}
	
	public abstract int initLayoutView();
	public abstract void initViewListener();
	public abstract void initData();

	@Override
	protected void onResume() {
		super.onResume();
		// Called on every resume, so the same activity is handed to App each time it comes back to
		// the front.
		App.get().putActivity(this);
		XGPushManager.onActivityStarted(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		XGPushManager.onActivityStoped(this);
	}

	public View inflate(int layoutId) {
		return LayoutInflater.from(getContext()).inflate(layoutId, null);
	}

	protected void injectView() {
		// Only fields declared by the concrete class are scanned, because getDeclaredFields skips
		// inherited fields. Annotated fields in an intermediate superclass stay unbound.
		Field[] fields = getClass().getDeclaredFields();
		for (Field field : fields) {
			field.setAccessible(true);
			if (field.isAnnotationPresent(BindID.class)) {
				BindID bindID = field.getAnnotation(BindID.class);
				int id = bindID.id();
				try {
					// An unknown id sets the field to null. A view whose type does not fit the
					// field throws IllegalArgumentException, which is swallowed, and the field
					// keeps its old value.
					field.set(this, findViewById(id));
				} catch (IllegalArgumentException e) {
				} catch (IllegalAccessException e) {
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the location service only if it is running and this is the task's last screen, as
		// the app closes; the string must match UpLoadLocationService's fully qualified class name.
		if (isTaskRoot())
			stopUpLocationService("com.melrevel.wuye.service.UpLoadLocationService");
		super.onDestroy();
	}

	/**
	 * toast消息
	 */
	public void toast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
	
	private void stopUpLocationService(String className){
		ActivityManager myManager=(ActivityManager)getSystemService(ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every service the system reports. stopService is called once
        // for each entry whose class name matches.
        List<ActivityManager.RunningServiceInfo> runningService = myManager.getRunningServices(Integer.MAX_VALUE);
        for(int i = 0 ; i<runningService.size();i++){
            if (className.equals(runningService.get(i).service.getClassName()))  {
            	stopService(new Intent(this,UpLoadLocationService.class));
           	 Log.e("UpLoadLocationService", "---应用销毁关闭定位服务--");
            }
        }
	}

	/**
	 * Same toast as toast(), but reachable only from subclasses and this package.
	 */
	protected void showToast(String msg){
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	public Context getContext() {
		return this;
	}

	/**
	 * 通过ID绑定控件
	 */
	@Documented
	@Retention(RetentionPolicy.RUNTIME)
	@Target({ ElementType.FIELD })
	public @interface BindID{
		// Resource id of the view that injectView assigns to the annotated field.
		int id();
	}
}
