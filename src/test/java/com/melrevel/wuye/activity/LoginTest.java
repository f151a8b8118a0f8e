/*
 * Drives the login screen and what follows it against the test base's stub server, as a user
 * would, by typing, tapping and waiting for toasts. Each test starts from a login or from the
 * app's start, then checks the toast, the screen started next, the user held by App and the user
 * saved in preferences. Mid-test, the server side is edited to steer the app into its silent
 * re-login, its logout or its permission failure: tokens are expired, or a user's JSON record
 * loses its permissions or gets a new password.
 */
package com.melrevel.wuye.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.melrevel.wuye.App;
import com.melrevel.wuye.AppTestBase;
import com.melrevel.wuye.baoixu_tianyueheng.activity.NewMainActivity;
import com.melrevel.wuye.utils.PreferenceUtil;
import com.silinkeji.wuguan.R;

import org.junit.Test;

import stubserver.StubServer;

public class LoginTest extends AppTestBase {

    @Test
    public void loginOpensTheWorkTabWithTheUsersButtonsAndTheMyTabShowsTheUser() {
        NewMainActivity main = loginAs(REPAIRER);
        // A fresh login lands on the main screen's TAB_FRIEND tab, and the user carries the role
        // and the repair permission given in the stub server's user record.
        assertEquals(NewMainActivity.TAB_FRIEND, NewMainActivity.mFragmentTabHost.getCurrentTab());
        assertEquals("repairer", App.get().getUser_2().userRole);
        assertNotNull(App.get().getUser_2().findOrganizationPermission("repair-task-repair"));
        // cleaningv2 is ACCESS, task only ICON
        assertEquals(Color.rgb(83, 83, 83), ((TextView) withText(root(main), "保洁")).getCurrentTextColor());
        TextView task = (TextView) withText(root(main), "任务");
        // The lighter grey marks a tile shown only as an icon; tapping its parent row must give
        // the no-permission toast rather than open anything.
        assertEquals(Color.rgb(186, 186, 186), task.getCurrentTextColor());
        ((View) task.getParent()).performClick();
        assertEquals(main.getString(R.string.no_permission_tip), toast());
        // The my tab lists both the user's name and the mobile number used to log in.
        assertTrue(texts(myTab()).containsAll(java.util.Arrays.asList("张师傅", REPAIRER)));
    }

    @Test
    public void theScreenChecksItsFieldsAndAWrongPasswordShowsTheServersMessage() {
        PreferenceUtil.get().setBoolean("policyConfirmed", true);
        Activity login = startApp();
        // The first four checks are asserted at once, with no wait, unlike the server's refusal
        // further down.
        typeLogin(login, "", PASSWORD);
        assertEquals("请输入手机号码!", toast());
        typeLogin(login, "1380000", PASSWORD);
        assertEquals("请输入正确的手机号码!", toast());
        typeLogin(login, REPAIRER, "");
        assertEquals("请输入密码!", toast());
        typeLogin(login, REPAIRER, "12345");
        assertEquals("密码错误！", toast());
        typeLogin(login, REPAIRER, "654321");
        // Only this attempt passes the screen's own checks, so its message comes back from the
        // server and must be waited for.
        waitFor("the server's refusal", () -> "手机号或密码错误".equals(toast()));
        assertFalse(login.isFinishing());
        assertFalse(App.get().isLogined());
    }

    @Test
    public void aLoginWhosePermissionsCannotBeLoadedKeepsNoUser() {
        // The stored user loses its permissions, so the login itself succeeds but the permission
        // lookup after it fails.
        server.find("users", "mobile", REPAIRER).remove("permissions");
        PreferenceUtil.get().setBoolean("policyConfirmed", true);
        Activity login = startApp();
        typeLogin(login, REPAIRER, PASSWORD);
        waitFor("the permission failure", () -> "获取权限失败！".equals(toast()));
        assertFalse(login.isFinishing());
        assertFalse(App.get().isLogined());
        // No user is saved under KEY_LOGINED_USER either, so the next start must still show the
        // login screen.
        assertNull(PreferenceUtil.get().getString("KEY_LOGINED_USER", null));
    }

    @Test
    public void theNextStartSkipsLoginAndAnExpiredTokenLogsInAgainSilently() {
        NewMainActivity main = loginAs(REPAIRER);
        String token = App.get().getToken();
        main.finish(); // the app is closed, and started again
        NewMainActivity.newMainActivity = null; // a new process has no main screen yet
        assertEquals(REPAIRER, App.get().loadUser().user.mobile); // the user saved at login
        Activity login = startApp();
        // The saved user alone takes the start straight to the main screen, and the login screen
        // closes.
        startedActivity(NewMainActivity.class);
        assertTrue(login.isFinishing());

        // Every token the app holds is now unknown to the server; the next request must log in
        // again with the saved password without showing the login screen.
        server.expireTokens();
        myTab().findViewById(R.id.alter_community).performClick();
        U_RoleActivity role = startedActivity(U_RoleActivity.class);
        waitFor("the communities", () -> withText(root(role), "翠湖花园") != null);
        assertNotEquals(token, App.get().getToken());
        // The new token differs from the old one, and the server knows it.
        assertTrue(server.tokens.containsKey(App.get().getToken()));
    }

    @Test
    public void aPasswordChangedElsewhereLogsTheUserOutWhenTheTokenExpires() {
        loginAs(REPAIRER);
        // The password kept by the app no longer matches, so the silent re-login after expiry is
        // refused.
        server.find("users", "mobile", REPAIRER).addProperty("password", "changed");
        server.expireTokens();
        myTab().findViewById(R.id.alter_community).performClick();
        startedActivity(U_RoleActivity.class);
        // The refusal sends the user back to the login screen and forgets the saved user.
        startedActivity(U_LoginActivity.class);
        assertEquals("密码已被修改，请重新登录！", toast());
        assertFalse(App.get().isLogined());
        assertNull(PreferenceUtil.get().getString("KEY_LOGINED_USER", null));
    }

    @Test
    public void aForgottenPasswordIsResetWithTheCodeTheServerSent() {
        PreferenceUtil.get().setBoolean("policyConfirmed", true);
        Activity login = startApp();
        // The mobile number typed on the login screen is what the reset screen sends the code to.
        hint(root(login), "请输入手机号").setText(SCHEDULER);
        withText(root(login), "忘记密码？").performClick();
        U_PwdFind1Activity find = startedActivity(U_PwdFind1Activity.class);
        withText(root(find), "获取验证码").performClick();
        waitFor("the code sent", () -> "短信验证码已发送！".equals(toast()));
        // A wrong code first, to see the server's refusal.
        hint(root(find), "请输入验证码").setText("000000");
        withText(root(find), "下一步").performClick();
        waitFor("the refusal", () -> "验证码错误或已过期！".equals(toast()));

        // The code the server stored for this user is read straight from its record under
        // "resetCode".
        hint(root(find), "请输入验证码").setText(StubServer.str(server.find("users", "mobile", SCHEDULER), "resetCode"));
        withText(root(find), "下一步").performClick();
        U_PwdFind2Activity reset = startedActivity(U_PwdFind2Activity.class);
        hint(root(reset), "请输入新密码").setText("654321");
        hint(root(reset), "请输入确认密码").setText("654321");
        withText(root(reset), "提交").performClick();
        waitFor("the reset", reset::isFinishing);
        // Submitting the new password closes both reset screens.
        assertTrue(find.isFinishing());

        typeLogin(login, SCHEDULER, PASSWORD);
        // After the reset, the old PASSWORD is refused and only the new one logs in.
        waitFor("the old password refused", () -> "手机号或密码错误".equals(toast()));
        typeLogin(login, SCHEDULER, "654321");
        startedActivity(NewMainActivity.class);
        assertEquals(SCHEDULER, App.get().getUser_2().user.mobile);
    }
}
