/*
 * Holds one bank wealth-product order read from a JSON object. parser() copies each known key onto
 * its field only when the key is present and not JSON null. Absent keys leave ints at 0 and
 * strings at null, or at whatever an earlier call set if an instance is reused. Numeric keys are
 * read with getInt and all others with getString.
 */
package com.melrevel.wuye.data;

import org.json.JSONObject;

/**
 * 银行理财承包
 */
public class TO_Bank extends DataTO {
    public int order_id;//订单ID
    public int product_id;//产品ID
    public String remark;//备注
    public String increase_unit;//增金额
    /**
     * An int code, while process_status below is kept as free text.
     */
    public int status;//订单状态
    public String order_date;//预约时间
    public String order_tel;//预约人联系方式
    public String process_status;
    public String overwrite_currency;//认购币种
    public String period;//理财期限
    public String expect_revenue;//预期收入率
    public int star_rate;//风险等级
    public String create_create;//起投金额
    public String due_date;//到期日期
    public String bank_logo;//银行LOGO
    public String product_name;//理财产品名
    public String order_username;//预约人
    public String issue_bank;//发行银行
    public String comment;//申请备注
    public String investment_amount;//投资金额
    public String revenue_type;//收益类型
    public String issue_date;//发行日期


    /**
     * This is its own method, separate from DataTO.parseData, so a caller that only calls
     * parseData on this object does not fill these fields.
     */
    public void parser(JSONObject jsonObject) throws Exception {
        // getInt accepts numbers and numeric strings such as "3". For anything else it throws,
        // aborting the parse with the fields read so far already set.
        if (!jsonObject.isNull("star_rate")) {
            this.star_rate = jsonObject.getInt("star_rate");
        }
        if (!jsonObject.isNull("status")) {
            this.status = jsonObject.getInt("status");
        }
        if (!jsonObject.isNull("order_id")) {
            this.order_id = jsonObject.getInt("order_id");
        }
        if (!jsonObject.isNull("product_id")) {
            this.product_id = jsonObject.getInt("product_id");
        }
        // getString also returns non-string values as text, so a JSON number 5 becomes "5".
        if (!jsonObject.isNull("remark")) {
            this.remark = jsonObject.getString("remark");
        }
        if (!jsonObject.isNull("increase_unit")) {
            this.increase_unit = jsonObject.getString("increase_unit");
        }
        if (!jsonObject.isNull("comment")) {
            this.comment = jsonObject.getString("comment");
        }
        if (!jsonObject.isNull("order_username")) {
            this.order_username = jsonObject.getString("order_username");
        }
        if (!jsonObject.isNull("order_tel")) {
            this.order_tel = jsonObject.getString("order_tel");
        }
        if (!jsonObject.isNull("process_status")) {
            this.process_status = jsonObject.getString("process_status");
        }
        if (!jsonObject.isNull("order_date")) {
            this.order_date = jsonObject.getString("order_date");
        }
        if (!jsonObject.isNull("bank_logo")) {
            this.bank_logo = jsonObject.getString("bank_logo");
        }
        if (!jsonObject.isNull("product_name")) {
            this.product_name = jsonObject.getString("product_name");
        }
        if (!jsonObject.isNull("expect_revenue")) {
            this.expect_revenue = jsonObject.getString("expect_revenue");
        }
        if (!jsonObject.isNull("period")) {
            this.period = jsonObject.getString("period");
        }
        if (!jsonObject.isNull("investment_amount")) {
            this.investment_amount = jsonObject.getString("investment_amount");
        }
        if (!jsonObject.isNull("issue_bank")) {
            this.issue_bank = jsonObject.getString("issue_bank");
        }
        if (!jsonObject.isNull("revenue_type")) {
            this.revenue_type = jsonObject.getString("revenue_type");
        }
        if (!jsonObject.isNull("overwrite_currency")) {
            this.overwrite_currency = jsonObject.getString("overwrite_currency");
        }
        // The JSON key matches the field name exactly, so both change together.
        if (!jsonObject.isNull("create_create")) {
            this.create_create = jsonObject.getString("create_create");
        }
        if (!jsonObject.isNull("issue_date")) {
            this.issue_date = jsonObject.getString("issue_date");
        }
        if (!jsonObject.isNull("due_date")) {
            this.due_date = jsonObject.getString("due_date");
        }
    }
}
