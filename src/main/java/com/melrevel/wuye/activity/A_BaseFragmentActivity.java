/*
 * FragmentActivity counterpart of the plain base screen: onCreate runs the same content setup,
 * annotation binding, listener hook and data hook, in that order. It also forwards activity
 * results and dialog dismissals to the static MyFragment.myFragment. Resume registers the screen
 * with App and XGPushManager, and pause reports the stop. Destroying the task root stops the
 * location service before the framework teardown, and the back button always closes the screen.
 */
package com.melrevel.wuye.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.melrevel.wuye.App;
import com.melrevel.wuye.baoixu_tianyueheng.utils.StatusBarUtils;
import com.melrevel.wuye.fragment.MyFragment;
import com.melrevel.wuye.service.UpLoadLocationService;
import com.melrevel.wuye.ui.UIConstants;
import com.melrevel.wuye.xungeng.BaiDuBitmapUtil;
import com.silinkeji.wuguan.R;
import com.tencent.android.tpush.XGPushManager;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.util.List;

public abstract class A_BaseFragmentActivity extends FragmentActivity implements UIConstants, DialogInterface.OnDismissListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; window features cannot be requested after content is
		// added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		int layoutID = initLayoutView();
		
		// A non-positive id falls back to initContentView. A null view from that leaves the window
		// without content.
		if(layoutID>0){
			setContentView(layoutID);
		}else{
			View view = initContentView();
			if(view!=null){
				setContentView(view);
			}
		}
		
		// Fields are bound only after content exists, so initViewListener and initData can use
		// them directly.
		injectView();
		initViewListener();
		initData();
		
		StatusBarUtils.setWindowStatusBarColor(this,R.color.main);

	}
	public abstract int initLayoutView();
	
	public View initContentView(){
		return null;
	}
	
	public abstract void initViewListener();
	public abstract void initData();
	
	@Override
	protected void onResume() {
		super.onResume();
		App.get().putActivity(this);
		XGPushManager.onActivityStarted(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		XGPushManager.onActivityStoped(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The static fragment gets the result first, then super runs its usual dispatch. When the
		// static is null, only super handles the result.
		if (MyFragment.myFragment != null) {
			MyFragment.myFragment.onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	public View inflate(int layoutId) {
		return LayoutInflater.from(getContext()).inflate(layoutId, null);
	}
	
	@Documented
	@Retention(RetentionPolicy.RUNTIME)
	@Target( { ElementType.FIELD })
	public @interface BindID {
		// Resource id that injectView looks up and assigns to the annotated field.
		int id();
	}
	protected void injectView() {
		// getDeclaredFields covers only the concrete subclass, so annotated fields inherited from
		// an intermediate class are not bound.
		Field[] fields = getClass().getDeclaredFields();
		for (Field field : fields) {
			field.setAccessible(true);
			if (field.isAnnotationPresent(BindID.class)) {
				BindID bindID = field.getAnnotation(BindID.class);
				int id = bindID.id();
				try {
					// A missing id stores null. A view of the wrong type throws
					// IllegalArgumentException, which is caught and ignored, leaving the field
					// unchanged.
					field.set(this, findViewById(id));
				} catch (IllegalArgumentException e) {
				} catch (IllegalAccessException e) {
				}
			}
		}
	}
	/**
	 * toast消息
	 */
	public void toast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onDestroy() {
		// The location service is stopped before super.onDestroy, when this is the task's last
		// screen. Cached bitmaps in BaiDuBitmapUtil are cleared after it.
		if (isTaskRoot())
			stopUpLocationService("com.melrevel.wuye.service.UpLoadLocationService");
		super.onDestroy();
		BaiDuBitmapUtil.clear();

		Log.d("FragmentActivity","onDestroy");
	}
	private void stopUpLocationService(String className){
		ActivityManager myManager=(ActivityManager)getSystemService(ACTIVITY_SERVICE);
        // Asks for all running services. stopService is called once for each entry whose class
        // name equals className.
        List<ActivityManager.RunningServiceInfo> runningService = myManager.getRunningServices(Integer.MAX_VALUE);
        for(int i = 0 ; i<runningService.size();i++){
            if (className.equals(runningService.get(i).service.getClassName()))  {
            	stopService(new Intent(this,UpLoadLocationService.class));
           	 Log.e("UpLoadLocationService", "---应用销毁关闭定位服务--");
            }
        }
	}
	public Context getContext() {
		return this;
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// super pops a fragment back-stack entry if there is one and finishes only otherwise. This
		// extra finish closes the screen in both cases.
		finish();
		Log.d("FragmentActivity","onBackPressed");
	}


	@Override
	public void onDismiss(DialogInterface dialog) {
		// Precondition: MyFragment.myFragment must be set before any dialog using this listener is
		// dismissed, because it is dereferenced with no null check.
		MyFragment.myFragment.onDismiss(dialog);
	}
}
