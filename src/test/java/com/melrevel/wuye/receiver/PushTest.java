/*
 * Checks the push flow: registration at app start, binding the logged-in user's account and
 * posting the device id to the server, unbinding at logout, and how delivered messages surface as
 * notifications, message list rows and the message tab's red dot. freshProcess clears the push
 * service and heartbeat singletons by reflection, so restartApp, which re-runs App.onCreate,
 * registers from scratch in each test. Messages are delivered with a type and an optional id in
 * their extras, and opened pages are read back from the next started intent.
 */
package com.melrevel.wuye.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.melrevel.wuye.App;
import com.melrevel.wuye.AppTestBase;
import com.melrevel.wuye.baoixu_tianyueheng.activity.NewMainActivity;
import com.melrevel.wuye.baoixu_tianyueheng.activity.SimpleWebViewActivity;
import com.melrevel.wuye.utils.PreferenceUtil;
import com.silinkeji.wuguan.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import anet.channel.heartbeat.HeartbeatManager;
import stubserver.StubServer;

/** Push: registration, account binding and the device on the server, messages. */
public class PushTest extends AppTestBase {

    private Application app;

    /** Each test is a fresh process: no push service or heartbeat left from an earlier one. */
    @Before
    public void freshProcess() throws Exception {
        app = RuntimeEnvironment.getApplication();
        for (Class<?> c : new Class<?>[]{PushServiceFactory.class, HeartbeatManager.class}) {
            // HeartbeatManager keeps its singleton in a field named instance and
            // PushServiceFactory in one named service; both are static, hence set(null, null).
            Field f = c.getDeclaredField(c == HeartbeatManager.class ? "instance" : "service");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    /** The app starts again (a new process) with the policy accepted: App.onCreate registers push. */
    private CloudPushService restartApp() {
        // Set before onCreate so the start sees the policy as accepted.
        PreferenceUtil.get().setBoolean("policyConfirmed", true);
        app.onCreate();
        settle();
        return PushServiceFactory.getCloudPushService();
    }

    @Test
    public void aStartWithTheUserLoggedInBindsTheAccountAndPostsTheDeviceAndLogoutUnbinds() {
        // Logging in before the restart lets onCreate find a logged-in user to bind.
        loginAs("13800000001");
        CloudPushService push = restartApp();
        // The device is posted in the background, so its arrival on the server is awaited.
        waitFor("the device on the server", () -> server.find("pushDevices", "userGuid", "u-repairer") != null);
        assertEquals(push.getDeviceId(), StubServer.str(server.find("pushDevices", "userGuid", "u-repairer"), "deviceId"));
        assertEquals("u-repairer", push.getAccount());

        withText(myTab(), "退出登录").performClick();
        withText(dialog(), "退出登录").performClick();
        // Unbinding also happens asynchronously after the logout is confirmed.
        waitFor("the account unbound", () -> push.getAccount() == null);
    }

    @Test
    public void aPushMessageIsKeptUnreadWithTheRedDotUntilItsPageIsOpened() throws Exception {
        NewMainActivity main = loginAs("13800000002");
        CloudPushService push = restartApp();
        // The first message has a type only; the second carries id 77, which the opened address
        // embeds.
        push.deliverNotification(app, "新的维修工单", "阳光小区1-101 水管漏水", extras("repair-task-repair", null));
        push.deliverNotification(app, "一事一单", "新的一事一单", extras("shk-one-task-list", "77"));
        settle();
        assertEquals(View.VISIBLE, redDot(main));
        // Query suffix shared by both detail pages.
        String ids = "?token=" + App.get().getToken() + "&userguid=u-scheduler&organizationguid=org-1&closePage=closePage";

        // tapping the notification opens the one-task message
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            // Only the notification titled 一事一单 is fired; its content intent opens the detail page
            // for id 77.
            if ("一事一单".equals(shadowOf(n).getContentTitle().toString())) n.contentIntent.send();
        }
        settle();
        assertEquals("http://localhost:18080/web/pcm/shk-one-task/77/detail" + ids, opened());
        // The dot stays because the repair message is still unread.
        assertEquals(View.VISIBLE, redDot(main));

        // the message tab lists both, newest first; opening the unread one clears the dot
        NewMainActivity.mFragmentTabHost.setCurrentTab(NewMainActivity.TAB_MESSAGE);
        settle();
        ListView list = (ListView) ((ViewGroup) main.getSupportFragmentManager()
                .findFragmentByTag(main.getString(R.string.home_message)).getView()).getChildAt(0);
        assertEquals("一事一单", texts(list.getChildAt(0)).get(0));
        // The unread repair message is marked with ● and sits second, after the newer one.
        assertEquals("● 新的维修工单", texts(list.getChildAt(1)).get(0));
        // Position 1 is the repair message; opening it leaves nothing unread, so the dot is
        // hidden.
        list.performItemClick(list.getChildAt(1), 1, 1);
        settle();
        assertEquals("http://localhost:18080/web/permission/repair/detail" + ids, opened());
        assertEquals(View.GONE, redDot(main));
    }

    private static Map<String, String> extras(String type, String id) {
        Map<String, String> m = new HashMap<>();
        m.put("type", type);
        // With a null id no id key is put, so the message carries its type alone.
        if (id != null) m.put("id", id);
        return m;
    }

    /** The message tab's red dot (the tab's indicator, which Robolectric's TabHost keeps in its spec). */
    private static int redDot(NewMainActivity main) {
        ShadowTabHost tabs = Shadow.extract(NewMainActivity.mFragmentTabHost);
        return shadowOf(tabs.getSpecByTag(main.getString(R.string.home_message))).getIndicatorAsView()
                .findViewById(R.id.tv_new_msg).getVisibility();
    }

    /** The address of the message page the app opened last. */
    private static String opened() {
        Intent i = nextStarted();
        assertEquals(SimpleWebViewActivity.class.getName(), i.getComponent().getClassName());
        return i.getStringExtra("url");
    }
}
