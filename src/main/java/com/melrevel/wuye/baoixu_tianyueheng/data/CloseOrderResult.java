/*
 * Pairs whether an order was closed with the message for that outcome; both are set in the
 * constructor and can be changed later through setters.
 */
package com.melrevel.wuye.baoixu_tianyueheng.data;

public class CloseOrderResult {
    //是否关闭了
    private boolean isClosed;
    //对应提示信息
    private String msg;

    public CloseOrderResult(boolean isClosed, String msg) {
        this.isClosed = isClosed;
        this.msg = msg;
    }

    public boolean isClosed() {
        return isClosed;
    }

    public void setClosed(boolean closed) {
        isClosed = closed;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
