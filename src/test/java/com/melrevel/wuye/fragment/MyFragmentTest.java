/*
 * Covers the My tab's account actions end to end against the stub server: password change, role
 * and community choice, avatar capture and upload, logout, and the version check. Each test logs
 * in through AppTestBase, opens a screen from myTab and follows the intents Robolectric records.
 * Where the camera or the crop screen would answer, the test hands the activity results back
 * itself. Server state is read and changed directly through server, so a test can force a case
 * such as an expired token or a newer version and then check what the app stored remotely.
 */
package com.melrevel.wuye.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ProgressBar;

import com.melrevel.wuye.App;
import com.melrevel.wuye.AppTestBase;
import com.melrevel.wuye.activity.A_PicCutActivity;
import com.melrevel.wuye.activity.U_LoginActivity;
import com.melrevel.wuye.activity.U_PwdRestActivity;
import com.melrevel.wuye.activity.U_RoleActivity;
import com.melrevel.wuye.baoixu_tianyueheng.activity.NewMainActivity;
import com.melrevel.wuye.utils.MD5Util;
import com.melrevel.wuye.utils.PreferenceUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.silinkeji.wuguan.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.StubServer;

public class MyFragmentTest extends AppTestBase {

    /**
     * Fills the three fields found by their hints and submits; the caller reads the outcome from a
     * toast or from the screen finishing.
     */
    private void changePassword(Activity rest, String old, String new1, String new2) {
        hint(root(rest), "请输入原密码").setText(old);
        hint(root(rest), "请输入新密码").setText(new1);
        hint(root(rest), "请再次输入新密码").setText(new2);
        withText(root(rest), "确认修改").performClick();
    }

    @Test
    public void changePasswordNeedsTheOldOne() {
        loginAs(REPAIRER);
        myTab().findViewById(R.id.alter_password).performClick();
        U_PwdRestActivity rest = startedActivity(U_PwdRestActivity.class);
        // Mismatched new entries are rejected without a server reply, so the toast is asserted at
        // once.
        changePassword(rest, PASSWORD, "654321", "654320");
        assertEquals("两次密码输入不一致！", toast());
        // A wrong old password is only known from the server's answer, hence the wait.
        changePassword(rest, "000000", "654321", "654321");
        waitFor("the refusal", () -> "原密码错误".equals(toast()));
        changePassword(rest, PASSWORD, "654321", "654321");
        waitFor("the change", rest::isFinishing);
        assertEquals("修改密码成功！", toast());
        // The server holds MD5Util's encoding of the new password.
        assertEquals(MD5Util.encode("654321"), StubServer.str(server.find("users", "mobile", REPAIRER), "password"));

        // the next silent re-login sends the new password as the login screen does, and the user stays
        String token = App.get().getToken();
        // Expiring every token makes the next request log in again with the stored credentials.
        server.expireTokens();
        myTab().findViewById(R.id.alter_community).performClick();
        U_RoleActivity role = startedActivity(U_RoleActivity.class);
        waitFor("the communities", () -> withText(root(role), "翠湖花园") != null);
        assertTrue(App.get().isLogined());
        // A token that is new and registered on the server shows the silent re-login succeeded
        // with the changed password.
        assertTrue(server.tokens.containsKey(App.get().getToken()) && !token.equals(App.get().getToken()));
    }

    @Test
    public void roleAndCommunityAreChosenFromTheServersList() {
        loginAs(REPAIRER);
        myTab().findViewById(R.id.alter_role).performClick();
        U_RoleActivity role = startedActivity(U_RoleActivity.class);
        waitFor("the communities", () -> withText(root(role), "翠湖花园") != null);
        assertTrue(texts(root(role)).contains("阳光小区"));
        // Picking a community finishes the picker and updates both the in-memory user and the one
        // loadUser reads back.
        tapRow(root(role), "翠湖花园");
        assertTrue(role.isFinishing());
        assertEquals("c-2", App.get().getUser_2().communityGuid);
        assertEquals("翠湖花园", App.get().loadUser().communityDesc);

        myTab().findViewById(R.id.alter_community).performClick();
        U_RoleActivity again = startedActivity(U_RoleActivity.class);
        // Leaving without a choice must also finish the picker.
        again.onBackPressed();
        assertTrue("back leaves the picker", again.isFinishing());
    }

    @Test
    public void aNewAvatarIsCutUploadedAndShown() throws Exception {
        // Both permissions are granted up front so the photo option can start the camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        NewMainActivity main = loginAs(REPAIRER);
        myTab().findViewById(R.id.user_icon).performClick();
        withText(dialog(), "拍照").performClick();
        // The camera is started for a result, so its intent comes from the shadow's for-result
        // queue.
        Intent capture = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // the camera writes its photo where it was asked to
        Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream photo = new FileOutputStream(new File(out.getPath()))) {
            // A 300 by 200 JPEG at quality 90 is written so the crop screen has a real image to
            // load.
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, photo);
        }
        shadowOf(main).receiveResult(capture, Activity.RESULT_OK, null);
        A_PicCutActivity cut = startedActivity(A_PicCutActivity.class);
        withText(root(cut), "完成").performClick();
        assertTrue(cut.isFinishing());
        // The crop screen's result reaches main as a second activity-for-result; replaying it with
        // RESULT_OK brings up the upload dialog.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        withText(dialog(), "上传").performClick();
        waitFor("the upload", () -> "上传成功！".equals(toast()));
        String avatar = App.get().getAvatar();
        assertTrue(avatar, avatar.startsWith(StubServer.BASE + "/files/"));
        // The server keeps the address without its query part, so only the part before '?' is
        // compared.
        String stored = avatar.substring(0, avatar.indexOf('?'));
        assertEquals(stored, StubServer.str(server.find("users", "mobile", REPAIRER), "avatar"));
        // The uploaded file is keyed on the server by the address's last path segment.
        assertTrue(server.files.containsKey(stored.substring(stored.lastIndexOf('/') + 1)));
        // the tab loads the picture from the server
        waitFor("the avatar shown", () -> ImageLoader.getInstance().getMemoryCache().keys().toString().contains(avatar));
    }

    @Test
    public void logoutEndsTheSessionAndOpensTheLoginScreen() {
        loginAs(REPAIRER);
        String token = App.get().getToken();
        // The tab's button only opens a confirm dialog with the same label; both clicks are
        // needed.
        withText(myTab(), "退出登录").performClick();
        withText(dialog(), "退出登录").performClick();
        startedActivity(U_LoginActivity.class);
        assertFalse(App.get().isLogined());
        // The stored user is removed from preferences, not only cleared in memory.
        assertNull(PreferenceUtil.get().getString("KEY_LOGINED_USER", null));
        // The server logout runs in the background, so the token's removal is awaited after the
        // login screen appears.
        waitFor("the server's logout", () -> !server.tokens.containsKey(token));
    }

    @Test
    public void aNewerVersionOffersTheUpdateForcedWhenTheOldOneIsNoLongerSupported() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Only latestVersion is raised here, so the update is offered but not forced.
        server.db.getAsJsonObject("appVersion").addProperty("latestVersion", "1.3.0");
        loginAs(REPAIRER);
        waitFor("the update dialog", () -> texts(dialog()).contains("立即更新"));
        tap(dialog(), "立即更新");
        ProgressBar bar = dialog().findViewById(R.id.progress);
        waitFor("the download to its end", () -> bar.getProgress() == 100);
        // the app's own check refuses a package not signed like the app, and deletes it; nothing is installed
        File apk = new File(Environment.getExternalStorageDirectory(), "silinversion/silinHelper.apk");
        waitFor("the refused package deleted", () -> !apk.exists());
        // Drains every intent started so far; none may be ACTION_VIEW, which would hand the
        // package on for installing.
        for (Intent i; (i = nextStarted()) != null; ) assertNotEquals(Intent.ACTION_VIEW, i.getAction());

        // Raising the minimum supported version turns the same offer into a forced update.
        server.db.getAsJsonObject("appVersion").addProperty("minSupportedVersion", "1.3.0");
        View version = myTab().findViewById(R.id.lin_appVersion);
        version.performClick();
        waitFor("the forced update", () -> texts(dialog()).contains("您当前使用的版本过低，请更新至最新版本。"));

        // With latestVersion at 1.2.3 the check finds nothing newer and answers with the
        // up-to-date toast.
        server.db.getAsJsonObject("appVersion").addProperty("latestVersion", "1.2.3");
        version.performClick();
        waitFor("the latest version toast", () -> "当前已是最新版本".equals(toast()));
    }
}
