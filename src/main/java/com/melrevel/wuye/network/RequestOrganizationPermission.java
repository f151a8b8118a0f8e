/*
 * Fetches a role's organization permissions. The role is formatted into the permission URL once at
 * construction, request sends a GET with the given tel, and the reply body is mapped to an
 * OrganizationPermissionEntity. The result and each kind of failure go to the Callback set through
 * setCallback. cancel clears that callback, so any later reply is dropped silently.
 */
package com.melrevel.wuye.network;

import com.melrevel.wuye.Constant;
import com.melrevel.wuye.data.DataListener;
import com.melrevel.wuye.data.DataManager;
import com.melrevel.wuye.data.DataResult;
import com.melrevel.wuye.data.OrganizationPermissionEntity;
import com.melrevel.wuye.utils.Logger;
import com.melrevel.wuye.utils.StringUtil;
import com.melrevel.wuye.utils.ZDevBeanUtils;

/**
 * 类描述：接口实现类
 */
public class RequestOrganizationPermission {
    private Callback callback;

    public static RequestOrganizationPermission newInstance(String role) {
        return new RequestOrganizationPermission(role);
    }

    private final String url;

    private RequestOrganizationPermission(String role) {
        if (StringUtil.isEmpty(role)) {
            // An empty url marks an invalid role, so request reports INVALIDROLE without sending
            // anything.
            url = "";
        } else {
            url = String.format(Constant.newPermissionUrl, role);
        }
    }

    public RequestOrganizationPermission setCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    public void request(String tel) {
        if (StringUtil.isEmpty(url)) {
            callError(ErrorMsg.INVALIDROLE);
            return;
        }
        DataManager.get().requestNewGet(url, tel, null, new DataListener() {
            @Override
            public void onCompleted(DataResult dr) {
                Logger.d(dr.resultString);
                // An empty body with no errorMsg is reported as INVALIDREQUEST; with an errorMsg,
                // it takes the same path as a failed request.
                if (StringUtil.isEmpty(dr.resultString)) {
                    if (StringUtil.isEmpty(dr.errorMsg)) {
                        callError(ErrorMsg.INVALIDREQUEST);
                    } else {
                        onFail(dr);
                    }
                    return;
                }
                OrganizationPermissionEntity entity = ZDevBeanUtils.json2Bean(dr.resultString, OrganizationPermissionEntity.class);
                // A body that json2Bean cannot map, and so returns null for, is reported as
                // INVALIDJSON.
                if (entity == null) {
                    callError(ErrorMsg.INVALIDJSON);
                    return;
                }
                if (callback != null) callback.onSuccess(entity);
            }

            @Override
            public void onFail(DataResult dr) {
                // The error text is placed on MSG before MSG is reported, so the callback reads it
                // through getMsg.
                ErrorMsg.MSG.msg = dr.errorMsg;
                callError(ErrorMsg.MSG);
            }
        });
    }

    /**
     * Does nothing when no callback was set or after cancel.
     */
    private void callError(ErrorMsg msg) {
        if (callback != null) {
            callback.onFailed(msg);
        }
    }

    public void cancel() {
        callback = null;
    }

    public interface Callback {
        void onSuccess(OrganizationPermissionEntity entity);

        void onFailed(ErrorMsg msg);
    }

    /**
     * code tells the failure kinds apart, with -1 for MSG, whose text changes per failure; msg is
     * the text returned by getMsg.
     */
    public enum ErrorMsg {
        MSG(-1, "msg"),
        INVALIDROLE(0, "无效的组织角色值"),
        INVALIDREQUEST(1, "返回值为空"),
        INVALIDJSON(2, "返回值解析对象失败");
        private int code;
        private String msg;

        private ErrorMsg(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        public int getCode() {
            return code;
        }

        public String getMsg() {
            return msg;
        }
    }
}
