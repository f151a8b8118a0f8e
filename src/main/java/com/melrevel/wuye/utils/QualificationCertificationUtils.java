/*
 * Asks the server for the current user's personal or company qualification review status and
 * caches the result in preferences. Each constructor stores one of two callbacks: judgeJoin
 * reports through the personal one and judgeJoinCompany through the company one, so an instance
 * must be built with the callback that matches the method it calls. Both requests send the app
 * token, read certification.reviewStatus from the JSON reply, store a readable label under a key
 * built from the user guid, and then pass the raw status on. Both methods write the same keys, so
 * the last reply to arrive wins.
 */
package com.melrevel.wuye.utils;

import android.util.Log;

import com.melrevel.wuye.App;
import com.melrevel.wuye.Constant;
import com.melrevel.wuye.data.DataListener;
import com.melrevel.wuye.data.DataManager;
import com.melrevel.wuye.data.DataResult;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class QualificationCertificationUtils {

    /** 判断请求个人类型资质认证调用 */
    private QualificationJoinCallback joinCallback;
    /** 判断请求企业类型资质认证调用 */
    private QualificationJoinCompanyCallback joinomCallback;

    /**
     * Leaves both callbacks unset, so neither judge method has a receiver.
     */
    public QualificationCertificationUtils(){}

    /**
     * 判断请求个人类型资质认证调用
     */
    public QualificationCertificationUtils(final QualificationJoinCallback qjCallback){
        joinCallback = qjCallback;
    }

    /**
     * 判断请求企业类型资质认证调用
     */
    public QualificationCertificationUtils(QualificationJoinCompanyCallback qjCallback){
        joinomCallback = qjCallback;
    }

    /**
     * 判断企业资质认证，
     *
     */
    public void judgeJoinCompany(){
        // Requests the company result URL; reply handling mirrors judgeJoin except for which
        // callback receives it.
        DataManager.get().requestNewGet(Constant.companyJoinCertificationResultUrl, App.get().getToken(), null, new DataListener() {
            @Override
            public void onCompleted(DataResult result) {
                Log.e("U_HomeActivity", "QualificationCertificationUtils---获取-企业-资质认证状态！---"+result.resultString);
                // A null body ends here with no callback, so the caller hears nothing.
                if (result.resultString!=null){
                    try {
                        // A missing certification or reviewStatus field throws a JSON exception,
                        // which is printed and skips the callback; an exception thrown from the
                        // callback itself is swallowed the same way.
                        JSONObject json=new JSONObject(result.resultString);

                        String reviewStatus=json.getJSONObject("certification").getString("reviewStatus");
                        // PENDING, APPROVE and DENY each map to a stored label; any other status
                        // stores nothing but is still passed to the callback.
                        if ("PENDING".equals(reviewStatus)){       // ------------------------------审核中状态
                            App.getPreferenceUtil().setString("joinReviewStatus_"+App.get().getUserGuid(), "审核中");
                        }else if ("APPROVE".equals(reviewStatus)){  // ------------------------------通过
                            App.getPreferenceUtil().setString("joinReviewStatus_"+App.get().getUserGuid(), "已通过");
                            // Only approval records a timestamp, formatted as yyyy-MM-dd HH:mm:ss
                            // in the device's default time zone and stored under
                            // joinCertification_ plus the user guid.
                            SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            Date date=new Date();
                            String str=simpleDateFormat.format(date);
                            Log.e("U_HomeActivity", "QualificationCertificationUtils----获取当前更新 资质信息 时间----》"+str);
                            App.getPreferenceUtil().setString("joinCertification_"+App.get().getUserGuid(), str);
                        }else if ("DENY".equals(reviewStatus)){     // ------------------------------不通过
                            App.getPreferenceUtil().setString("joinReviewStatus_"+App.get().getUserGuid(), "未通过");
                        }
                        // Receives the raw server status such as APPROVE, not the stored label.
                        joinomCallback.success(reviewStatus);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFail(DataResult result) {
                // A network or server failure passes the DataResult straight to the company
                // callback and leaves preferences unchanged.
                joinomCallback.error(result);
            }
        });
    }

    /**
     * 判断个人资质认证，
     *
     */
    public void judgeJoin(){
        // Same flow as judgeJoinCompany against the personal result URL, reporting through
        // joinCallback.
        DataManager.get().requestNewGet(Constant.joinCertificationResultUrl, App.get().getToken(), null, new DataListener() {
            @Override
            public void onCompleted(DataResult result) {
                Log.e("U_HomeActivity", "U_HomeActivity---获取-个人-资质认证状态！---"+result.resultString);
                if (result.resultString!=null){
                    try {
                        JSONObject json=new JSONObject(result.resultString);

                        String reviewStatus=json.getJSONObject("certification").getString("reviewStatus");
                        if ("PENDING".equals(reviewStatus)){       // ------------------------------审核中状态
                            App.getPreferenceUtil().setString("joinReviewStatus_"+App.get().getUserGuid(), "审核中");
                        }else if ("APPROVE".equals(reviewStatus)){  // ------------------------------通过
                            App.getPreferenceUtil().setString("joinReviewStatus_"+App.get().getUserGuid(), "已通过");
                            SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            Date date=new Date();
                            String str=simpleDateFormat.format(date);
                            Log.e("U_HomeActivity", "U_HomeActivity----获取当前更新 资质信息 时间----》"+str);
                            App.getPreferenceUtil().setString("joinCertification_"+App.get().getUserGuid(), str);
                        }else if ("DENY".equals(reviewStatus)){     // ------------------------------不通过
                            App.getPreferenceUtil().setString("joinReviewStatus_"+App.get().getUserGuid(), "未通过");
                        }

                        // joinCallback is set only by the personal constructor; an instance built
                        // with the company callback has it null here.
                        joinCallback.success(reviewStatus);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFail(DataResult result) {
                // A failed request forwards its DataResult unchanged and writes nothing to
                // preferences.
                joinCallback.error(result);
            }
        });
    }

    /** 判断个人处于什么资质认证 */
    public interface QualificationJoinCallback{
        /**
         * Called with the raw reviewStatus whenever a non-null reply parses, including statuses
         * other than the three mapped ones.
         */
        public void success(String reviewStatus);
        public void error(DataResult result);
    }

    /** 判断企业处于什么资质认证 */
    public interface QualificationJoinCompanyCallback{
        /**
         * Same contract as the personal callback, fed by judgeJoinCompany.
         */
        public void success(String reviewStatus);
        public void error(DataResult result);
    }

}
