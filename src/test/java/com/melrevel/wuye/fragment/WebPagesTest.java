/*
 * Each test logs in, taps a Work or My tab entry, and checks the intent Robolectric recorded: its
 * target activity and its url extra, built with the session token App holds after login. loadedUrl
 * reads the last address loaded by the first WebView found in an activity. bridge calls a named
 * no-argument method on the page's SiLinBridge JavaScript interface by reflection, as page script
 * would. find searches the view tree depth first, and workTab switches the static tab host and
 * settles, so switching tabs lets the app run its permission refresh.
 */
package com.melrevel.wuye.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.example.qr_codescan.MipcaActivityCapture;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.melrevel.wuye.App;
import com.melrevel.wuye.AppTestBase;
import com.melrevel.wuye.baoixu_tianyueheng.activity.AccountWebViewActivity;
import com.melrevel.wuye.baoixu_tianyueheng.activity.CommonWebViewActivity;
import com.melrevel.wuye.baoixu_tianyueheng.activity.NewMainActivity;
import com.melrevel.wuye.baoixu_tianyueheng.activity.SimpleWebViewActivity;
import com.melrevel.wuye.baoixu_tianyueheng.activity.TaskActivity;
import com.melrevel.wuye.utils.PreferenceUtil;
import com.silinkeji.wuguan.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Method;

/** The web pages of the Work and My tabs, their bridge, and the Work tab's background refresh. */
public class WebPagesTest extends AppTestBase {

    /**
     * Base of every page address; each expected path is appended and its token filled by
     * String.format.
     */
    private static final String WEB = "http://localhost:18080/web/";

    @Test
    public void workTabButtonsOpenTheirPagesOnTheAddressBuiltFromTokenAndIds() {
        JsonObject org = server.find("users", "userGuid", "u-scheduler").getAsJsonArray("organizations").get(0).getAsJsonObject();
        // The extra permission goes onto the scheduler's first organization before login, so it is
        // part of the session the buttons check.
        org.getAsJsonArray("permissions").add("repair-task-repair");
        NewMainActivity main = loginAs("13800000002");
        // %1$s lets a single token argument fill every placeholder in a pattern.
        String ids = "token=%1$s&userguid=u-scheduler&organizationguid=org-1";
        String dongya = "?token=%1$s&appid=dongya&userguid=u-scheduler";
        // Pairs of button label and expected path; the label also serves as the assertion message.
        String[][] pages = {
                {"任务调度", "permission/schedule/list?" + ids},
                {"报修工单", "permission/repair/list?" + ids},
                {"一事一单", "pcm/shk-one-task/list?" + ids + "&closePage=closePage"},
                {"一事一单作业", "pcm/shk-one-task/list/job?" + ids + "&closePage=closePage"},
                {"一单到底", "one-task" + dongya},
                {"一单到底转派", "one-task/transfer" + dongya},
                {"一单到底结单", "one-task/close" + dongya},
                {"一单到底统计", "one-task/chart" + dongya},
                {"房屋二维码", "house-qrcode?token=%1$s&appid=YOUR_APP_ID"},
                {"设备", "equipment?token=%1$s&appid=wuguan&userguid=u-scheduler"}};
        Intent opened = null;
        for (String[] page : pages) {
            tap(root(main), page[0]);
            opened = nextStarted();
            assertEquals(page[0], SimpleWebViewActivity.class.getName(), opened.getComponent().getClassName());
            assertEquals(page[0], String.format(WEB + page[1], App.get().getToken()), opened.getStringExtra("url"));
        }
        // Only the last page is actually launched, to check that the web screen loads exactly the
        // url it was handed.
        assertEquals(opened.getStringExtra("url"), loadedUrl(launch(SimpleWebViewActivity.class, opened)));

        // the task button opens TaskActivity, which builds its own address
        tap(root(main), "任务");
        Intent task = nextStarted();
        assertEquals(TaskActivity.class.getName(), task.getComponent().getClassName());
        // TaskActivity's address is checked by what it loads, since it builds the address itself.
        assertEquals(String.format(WEB + "order" + dongya, App.get().getToken()), loadedUrl(launch(TaskActivity.class, task)));
    }

    @Test
    public void aUserAllowedToJoinFindsTheJoinButtonOnTheWorkTab() {
        // allowJoin is set before login so the user's data fetched at login carries it.
        server.find("users", "userGuid", "u-repairer").addProperty("allowJoin", true);
        NewMainActivity main = loginAs("13800000001");
        // The join button appears only after that data arrives, hence the wait.
        waitFor("the join button", () -> texts(root(main)).contains("加盟"));
        tap(root(main), "加盟");
        Intent join = nextStarted();
        assertEquals(AccountWebViewActivity.class.getName(), join.getComponent().getClassName());
        assertEquals(String.format(WEB + "account?token=%s&appid=dongya&userguid=u-repairer&mobile=13800000001#/isVerified/certification",
                App.get().getToken()), join.getStringExtra("url"));
    }

    @Test
    public void thePageBridgeScansIntoThePageAndClosesTheScreen() throws Exception {
        NewMainActivity main = loginAs("13800000002");
        tap(root(main), "设备");
        SimpleWebViewActivity web = launch(SimpleWebViewActivity.class, nextStarted());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        bridge(web, "showQRCodeScanView");
        ShadowActivity.IntentForResult scan = shadowOf(web).getNextStartedActivityForResult();
        MipcaActivityCapture scanner = launch(MipcaActivityCapture.class, scan.intent);
        // The quote in the code checks escaping: the page call must receive it as \' inside the
        // JavaScript string.
        find(root(scanner), EditText.class).setText("房屋'A-101");
        withText(root(scanner), "确定").performClick();
        // The scanner's result is replayed into the web screen, which passes it to the page
        // through a javascript: address.
        shadowOf(web).receiveResult(scan.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        assertEquals("javascript:qrcodeResult('房屋\\'A-101')", loadedUrl(web));

        bridge(web, "goBackAction");
        assertTrue(web.isFinishing());
    }

    @Test
    public void myTabShowsCertificationAndWalletByTheServersStatusAndOpensTheirPages() {
        loginAs("13800000003");
        View my = myTab();
        // The status text arrives from the server after the tab is shown.
        waitFor("the certification status", () -> texts(my).contains("已通过"));
        String account = String.format(WEB + "account?token=%s&appid=YOUR_APP_ID&userguid=u-manager&mobile=13800000003#/isVerified/",
                App.get().getToken());
        tap(my, "我的钱包");
        Intent wallet = nextStarted();
        assertEquals(AccountWebViewActivity.class.getName(), wallet.getComponent().getClassName());
        // The wallet and certification pages share one address that differs only in the last part
        // of its fragment.
        assertEquals(account + "account", loadedUrl(launch(AccountWebViewActivity.class, wallet)));
        tap(my, "资质认证");
        assertEquals(account + "certification", nextStarted().getStringExtra("url"));
        tap(my, "隐私政策");
        Intent policy = nextStarted();
        assertEquals(CommonWebViewActivity.class.getName(), policy.getComponent().getClassName());
        assertEquals("https://policy.example/wuguan-policy.html", policy.getStringExtra("url"));
    }

    @Test
    public void withoutPersonalCertificationTheCompanyOneIsShownAndNoWallet() {
        // This user has only a company certification, so its status is shown and the wallet entry
        // is hidden.
        loginAs("13800000001");
        View my = myTab();
        waitFor("the company certification status", () -> texts(my).contains("审核中"));
        assertTrue(texts(my).contains("资质认证"));
        assertTrue(!texts(my).contains("我的钱包"));
    }

    @Test
    public void workTabRefetchesPermissionsOnlyWhenTheirCacheRunsOutAndTheGridFollows() {
        NewMainActivity main = loginAs("13800000001");
        // Login caches the company flag and the join flag in preferences, each key ending in the
        // user guid.
        assertEquals("true", PreferenceUtil.get().getString("isCompany_u-repairer", null));
        assertEquals("false", PreferenceUtil.get().getString("allowJoinUrlValueu-repairer", null));
        JsonObject user = server.find("users", "userGuid", "u-repairer");
        // The server now grants equipment and clears the company flag, but the app should not see
        // either until its cache runs out.
        user.getAsJsonObject("permissions").addProperty("equipment", "ACCESS");
        user.add("isCompany", new JsonPrimitive(false));

        // Switching tabs within the cache period does not refetch, so the equipment button still
        // only toasts and the cached flag stays true.
        myTab();
        workTab();
        tap(root(main), "设备");
        assertNull("still cached: no page", nextStarted());
        assertEquals(main.getString(R.string.no_permission_tip), toast());
        assertEquals("true", PreferenceUtil.get().getString("isCompany_u-repairer", null));

        // Backdating the last refresh by three hours makes the cache stale; the test relies on the
        // cache lasting less than that.
        PreferenceUtil.get().setLong("KEY_LAST_REFRESHPERMISSION_TIME", System.currentTimeMillis() - 3 * 3600 * 1000L);
        myTab();
        workTab();
        // Lets the background refetch finish before the button is tapped again.
        settle();
        tap(root(main), "设备");
        assertEquals(SimpleWebViewActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    private static void workTab() {
        // The tab host is a static on NewMainActivity, so no activity reference is needed.
        NewMainActivity.mFragmentTabHost.setCurrentTab(NewMainActivity.TAB_FRIEND);
        settle();
    }

    private static String loadedUrl(Activity a) {
        return shadowOf(find(root(a), WebView.class)).getLastLoadedUrl();
    }

    private static void bridge(Activity web, String call) throws Exception {
        Object bridge = shadowOf(find(root(web), WebView.class)).getJavascriptInterface("SiLinBridge");
        // getDeclaredMethod also finds non-public methods, and setAccessible lets them be invoked.
        Method m = bridge.getClass().getDeclaredMethod(call);
        m.setAccessible(true);
        m.invoke(bridge);
    }

    private static <T extends View> T find(View v, Class<T> type) {
        // Returns the view itself when it matches, otherwise the first match among its children in
        // child order, or null when none matches.
        if (type.isInstance(v)) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }
}
