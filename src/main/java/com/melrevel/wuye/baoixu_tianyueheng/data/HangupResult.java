package com.melrevel.wuye.baoixu_tianyueheng.data;

/**
 * Outcome of a hang-up request with its message, like CloseOrderResult.
 */
public class HangupResult {
    //是否成功
    private boolean isOk;
    //对应提示信息
    private String msg;

    public HangupResult(boolean isOk, String msg) {
        this.isOk = isOk;
        this.msg = msg;
    }

    public boolean isOk() {
        return isOk;
    }

    public String getMsg() {
        return msg;
    }
}
