/*
 * Wraps an xUtils RequestParams for one URL with the client id, JSON content type, token and app
 * id headers already added. The token is read once in the constructor, so an instance carries the
 * token that was current when it was built.
 */
package com.melrevel.wuye.baoixu_tianyueheng.xutils_http;

import com.melrevel.wuye.App;
import com.melrevel.wuye.Constant;

import org.xutils.http.RequestParams;

public class HttpUtils {

    private RequestParams params;

    public HttpUtils(String url) {
        params = new RequestParams(url);
        params.addHeader("X-ClientId", Constant.getClint_id());
        params.addHeader("Content-Type", "application/json;charset=utf-8");
        params.addHeader("X-Token", App.get().getToken());
        params.addHeader("X-App-Id", Constant.app_id);
    }

    public RequestParams getParams() {
        return params;
    }

    private void setParams(RequestParams params) {
        this.params = params;
    }
}
