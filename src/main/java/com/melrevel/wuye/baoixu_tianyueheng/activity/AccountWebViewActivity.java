package com.melrevel.wuye.baoixu_tianyueheng.activity;

/**
 * 账户网页页面（资质认证、我的钱包、加盟）：与 SimpleWebViewActivity 相同，传入 url
 */
public class AccountWebViewActivity extends SimpleWebViewActivity {
}
