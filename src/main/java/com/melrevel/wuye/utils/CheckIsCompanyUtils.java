/*
 * Asks the server whether the logged-in user is company staff and caches the answer as the string
 * "true" or "false" under a key ending in the user GUID. getIsCompanyNet runs the request and
 * reports through IsCompanyCallback, and isCompanyStaff later reads the cached string without a
 * network call.
 */
package com.melrevel.wuye.utils;

import android.util.Log;

import com.melrevel.wuye.App;
import com.melrevel.wuye.Constant;
import com.melrevel.wuye.data.DataListener;
import com.melrevel.wuye.data.DataManager;
import com.melrevel.wuye.data.DataResult;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckIsCompanyUtils {
    private IsCompanyCallback comCallback;

    /**
     * With this constructor the callback stays null, so getIsCompanyNet only refreshes the cached
     * value.
     */
    public CheckIsCompanyUtils(){

    }
    public CheckIsCompanyUtils(IsCompanyCallback comCallback) {
        this.comCallback = comCallback;
    }

    public void getIsCompanyNet() {
        DataManager.get().requestNewGet(Constant.isCompanyUrl, App.get().getToken(),
                null, new DataListener() {
                    @Override
                    public void onCompleted(DataResult result) {
                        Log.e("CheckIsCompanyUtils", "App.get().getUserGuid--->" + App.get().getUserGuid() + "--CheckIsCompanyUtils--isCompany()---" + result.resultString);
                        // A null body, or a JSON error such as a missing isCompany key, gives no
                        // callback at all and leaves the cached value as it was.
                        if(result.resultString != null){
                            try {
                                JSONObject jsonObject = new JSONObject(result.resultString);
                                Boolean isCompany =  jsonObject.getBoolean("isCompany");
                                // Stored as text, for example true becomes "true", which is what
                                // isCompanyStaff returns.
                                PreferenceUtil.get().setString("isCompany_" + App.get().getUserGuid(),isCompany + "");

                                if(comCallback != null){
                                   if(isCompany){
                                       comCallback.isCompany();
                                   }else {
                                       comCallback.isNotCompany();
                                   }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }

                    @Override
                    public void onFail(DataResult result) {
                        Log.e("CheckIsCompanyUtils", "--CheckIsCompanyUtils-isCompany()--onFail--");
                        if(comCallback != null){
                            comCallback.error(result);
                        }
                    }
                });
    }


    public static String isCompanyStaff(){
        Log.e("CheckIsCompanyUtils", "isCompanyStaff---App.get().getUserGuid--->" + App.get().getUserGuid());
        // Null until a successful response has been cached for this user GUID.
        return PreferenceUtil.get().getString("isCompany_" + App.get().getUserGuid(),null);
    }

    public interface IsCompanyCallback {
        void isCompany();
        void isNotCompany();
        void error(DataResult result);
    }


}
