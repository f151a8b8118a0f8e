/*
 * Wraps android.util.Log behind one global switch; every level method forwards the tag and message
 * only while IS_LOG_SHOW is true.
 */
package com.melrevel.wuye.baoixu_tianyueheng.utils;

import android.util.Log;

/**
 * 日志管理类
 */
public class LogManager {
	/**
	 * Off by default, so every call here is silent until some code sets this mutable static to
	 * true; all callers share it.
	 */
	public static boolean IS_LOG_SHOW=false;	
	
	public static void e(String tag, String info) {
		if(IS_LOG_SHOW){
			Log.e(tag, info);
		}		
	}

	public static void w(String tag, String info) {
		if(IS_LOG_SHOW){
			Log.w(tag, info);
		}		
	}

	public static void i(String tag, String info) {
		if(IS_LOG_SHOW){
			Log.i(tag, info);
		}		
	}

	public static void d(String tag, String info) {
		if(IS_LOG_SHOW){
			Log.d(tag, info);
		}		
	}

	public static void v(String tag, String info) {
		if(IS_LOG_SHOW){
			Log.v(tag, info);
		}	}
}
