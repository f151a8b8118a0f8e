/*
 * Drives registration through RegistActivity and RegistVerifyActivity against the server in the
 * test base. An already registered number is refused, then a wrong SMS code is refused, then the
 * code the server stored for the new number completes it. The new number can then log in.
 */
package com.melrevel.wuye.baoixu_tianyueheng.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.melrevel.wuye.App;
import com.melrevel.wuye.AppTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

public class RegistTest extends AppTestBase {

    /**
     * Finds the phone and password fields by their hints and taps "下一步". The same activity is
     * reused for both the refused number and the accepted one.
     */
    private static void next(RegistActivity regist, String mobile) {
        hint(root(regist), "请输入手机号").setText(mobile);
        hint(root(regist), "请输入密码").setText(PASSWORD);
        withText(root(regist), "下一步").performClick();
    }

    @Test
    public void aNewUserRegistersWithTheSmsCodeAndLogsIn() {
        String mobile = "13900000009";
        RegistActivity regist = launch(RegistActivity.class, new Intent(RuntimeEnvironment.getApplication(), RegistActivity.class));
        next(regist, REPAIRER);
        waitFor("the refusal of a known phone", () -> "该手机号已注册".equals(toast()));
        next(regist, mobile);
        RegistVerifyActivity verify = startedActivity(RegistVerifyActivity.class);
        hint(root(verify), "请输入验证码").setText("000000");
        withText(root(verify), "提交").performClick();
        waitFor("the refusal of a wrong code", () -> "验证码错误".equals(toast()));

        // The right code is read from the server's db under "verifyCode_" plus the number, so the
        // test needs no fixed code.
        hint(root(verify), "请输入验证码").setText(StubServer.str(server.db, "verifyCode_" + mobile));
        withText(root(verify), "提交").performClick();
        waitFor("the registration", verify::isFinishing);
        assertEquals("注册成功", toast());
        // Success must also finish the first registration screen, not only the verify screen.
        assertTrue(regist.isFinishing());

        loginAs(mobile);
        assertEquals(mobile, App.get().getUser_2().user.mobile);
    }
}
