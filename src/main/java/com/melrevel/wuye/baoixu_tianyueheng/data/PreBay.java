package com.melrevel.wuye.baoixu_tianyueheng.data;

/**
 * Answer of the bill prepay request: {"prepay_id":"..","code_url":"..","qr_code":".."}; code_url
 * is the WeChat QR text, qr_code the Alipay one.
 */
public class PreBay {
    private String prepay_id;
    private String code_url;
    private String qr_code;

    public PreBay() {
    }

    public String getPrepay_id() {
        return prepay_id;
    }

    public void setPrepay_id(String prepay_id) {
        this.prepay_id = prepay_id;
    }

    public String getCode_url() {
        return code_url;
    }

    public void setCode_url(String code_url) {
        this.code_url = code_url;
    }

    public String getQr_code() {
        return qr_code;
    }

    public void setQr_code(String qr_code) {
        this.qr_code = qr_code;
    }
}
