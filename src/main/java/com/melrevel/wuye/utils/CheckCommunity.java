/*
 * Fetches the user's community list from the server, copies the first community onto the user held
 * here and saves that user through App. It keeps the raw JSON list and a fetch time in
 * preferences, under keys ending in the user GUID. isCommunityOut reads those same two keys so a
 * caller can decide whether to call loadCommunityNet again.
 */
package com.melrevel.wuye.utils;

import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.melrevel.wuye.App;
import com.melrevel.wuye.Constant;
import com.melrevel.wuye.data.DataListener;
import com.melrevel.wuye.data.DataManager;
import com.melrevel.wuye.data.DataResult;
import com.melrevel.wuye.data.TO_User;
import com.melrevel.wuye.java_new.Parser_Java_new;

import java.util.List;

public class CheckCommunity {
	private CommunityCallback comCallback;
	/**
	 * Read once when this object is built; each load changes this same instance and passes it to
	 * App.setUser.
	 */
	TO_User user= App.get().getUser_2();
	
	public CheckCommunity(CommunityCallback comCallback) {
		this.comCallback = comCallback;
	}
	/** 从网络获取小区列表，更新当前用户的小区信息并保存到SP中 **/
	public void loadCommunityNet() {
		DataManager.get().requestNewGet(Constant.roleCommunityUrl, App.get().getToken(),
                    new Parser_Java_new("userRoles"), new DataListener() {
				@Override
				public void onCompleted(DataResult result) {
					Log.e("获取社区成功！",result.to_json);
					List<TO_User> list = ZDevBeanUtils.json2List(result.to_json, new TypeToken<List<TO_User>>() {}.getType());
					//设置时间的
					PreferenceUtil.get().setLong("userCommunity_" +App.get().getUserGuid(), System.currentTimeMillis());		
					 // The time is written before the list is checked, so an empty result also
					 // counts as a fetch; isCommunityOut still returns true then, because the
					 // stored list is set to null.
					 if (list != null  && !list.isEmpty()) {
		                  //如果有1个小区
		                  if(list.size() == 1) {
		                      TO_User user1 = list.get(0);
		                      user.communityDesc = user1.communityDesc;
		                      user.communityGuid = user1.communityGuid;
		                      App.get().setUser(user);
		                      App.getPreferenceUtil().setString("communityList_" + App.get().getUserGuid(), result.to_json);
		                      if (comCallback != null) {
				                      comCallback.onlyOneCommunity(list);
		                      }
		                  //多个小区的情况，默认保存第一项
						}else {
							TO_User user2 = list.get(0);
							user.communityDesc = user2.communityDesc;
							user.communityGuid = user2.communityGuid;
							App.get().setUser(user);
                            App.getPreferenceUtil().setString("communityList_" + App.get().getUserGuid(), result.to_json);
							if (comCallback != null) {
								// The first argument is always 1 here, and the user passed already
								// holds the first community.
								comCallback.moreCommunity(1,list,user);
							}
						}
					}else{
						//没有小区、
						App.getPreferenceUtil().setString("communityList_" + App.get().getUserGuid(), null);
						if (comCallback != null) {
							comCallback.noCommunity();
						}
					}
				}

				@Override
				public void onFail(DataResult result) {
					LOG.test("获取社区信息失败！" + result.errorMsg);
					App.getPreferenceUtil().setString("communityList_" + App.get().getUserGuid(), null);
					if (comCallback != null) {
						comCallback.error(result.errorMsg);
					}
				}
			});
	}
	
	/**需要更新小区列表: SP中没有小区列表 || 当前时间与之前请求时间大于1天；**/
	public static boolean isCommunityOut(){
		// Stale after 86,400,000 ms (1*24*60*60*1000); with no stored time the default 0 makes any
		// current time stale, and a null stored list forces a reload too.
		Log.e("CheckCommunity", "--CheckCommunity-----isCommunityOut------>");
		//超过一天，需要重新获取小区信息
		return System.currentTimeMillis() - PreferenceUtil.get().getLong("userCommunity_" + App.get().getUserGuid(),0) > 1*24*60*60*1000 ||
				App.getPreferenceUtil().getString("communityList_" + App.get().getUserGuid(),null) == null;
	}

	
	public interface CommunityCallback{
		void noCommunity();
		void onlyOneCommunity(List<TO_User> list);
		void moreCommunity(int type,List<TO_User> list,TO_User user);
		void error(String errorMsg);
	}
}
