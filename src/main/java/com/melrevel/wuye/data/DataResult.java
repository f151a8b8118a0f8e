/*
 * Mutable result of one data request, filled in by a DataParser and read by DataListener
 * callbacks. Its fields cover the status and count values, the error type and message, the parsed
 * DataTO object or list, and many endpoint-specific values.
 */
package com.melrevel.wuye.data;

import java.util.List;

/**
 * 数据处理结果
 *
 */
public class DataResult {

    public int is_house_owner;
    public String house_desc;
    public String tel_house_owner;
    public int dadaType;

    public int resultCode;
    public String resultString;

    public String error_desc;
    public String message;
    /**
     * The value -1 means no action has been set.
     */
    public int action = -1;
    public int count;
    public int status;

    /**
     * 表示是否还有更多
     */
    public boolean has_more = true;
    public String info;
    public boolean isCompleted = false;

    // 是否成功
    public boolean isSucceed = true;
    public int errorType;
    public String errorMsg;

    public String location;
    public DataTO to;
    public List<DataTO> list;

    public String day;
    public String account; // 余额

    /**
     * 任务流程
     **/
    public int status_code;

    public String response_msg; // 返回响应对应的字符串信息
    public int location_id;

    public int image_id;

    public int task_proccess_id;

    public String response_code; // 返回响应码

    public String to_json;

    public String sid;// 重置密码的口令

    public List<String> tags;

    public Object tag;
    public boolean hasData = true;

    public String image_url; // 图片地址
    public int over_time;

    public String url;

    public boolean isNull = false;

    public DataResult() {
    }

    @Override
    public String toString() {
        // For example, a success prints "resultCode :  1 : ok", while a failure prints "errorType
        // :  2 : " followed by errorMsg.
        return isSucceed ? "resultCode :  " + resultCode + " : " + resultString
                : "errorType :  " + errorType + " : " + errorMsg;
    }
}
