package com.melrevel.wuye;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.melrevel.wuye.baoixu_tianyueheng.activity.NewMainActivity;
import com.melrevel.wuye.fragment.MyFragment;
import com.melrevel.wuye.utils.PreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Base of the tests that run the app against the stand-in server: a fresh server (seeded from
 * stubs/server/seed) for each test, and helpers that drive the app as the system would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        if (Boolean.getBoolean("log")) ShadowLog.stream = System.out; // mvn test -Dlog=true shows logcat
        server = new StubServer(StubServer.PORT, new File("stubs/server/seed"));
        // activities of an earlier test are never destroyed: the home screen it left must not
        // stop this test's login from opening a new one
        NewMainActivity.newMainActivity = null;
        // the file provider keeps the folders of the first test that used it, and each test has its own
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper, and the app's delays, until the condition holds (network calls run on real threads). */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets queued work and pending network answers settle for a moment. */
    protected static void settle() {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The next activity the app asked to start, or null. */
    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits until the app starts an activity of the given class and creates it as the system would. */
    protected static <T extends Activity> T startedActivity(Class<T> type) {
        Intent[] found = new Intent[1];
        waitFor("start of " + type.getSimpleName(), () -> {
            for (Intent i; (i = nextStarted()) != null; ) {
                if (i.getComponent() != null && type.getName().equals(i.getComponent().getClassName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return launch(type, found[0]);
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent);
        return c.setup().get();
    }

    /** Starts the app from the launcher and follows its start chain to the login screen or the home screen. */
    protected static Activity startApp() {
        Activity a = Robolectric.buildActivity(com.melrevel.wuye.activity.StartupActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = nextStarted();
        assertNotNull("the start screen opens the next one", next);
        try {
            return launch(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** The password of every seeded user. */
    protected static final String PASSWORD = "123456";

    /** The seeded repairer and scheduler. */
    protected static final String REPAIRER = "13800000001", SCHEDULER = "13800000002";

    /** Types the phone and password into the login screen and taps 登录. */
    protected static void typeLogin(Activity login, String mobile, String password) {
        hint(root(login), "请输入手机号").setText(mobile);
        hint(root(login), "请输入密码").setText(password);
        withText(root(login), "登录").performClick();
    }

    /**
     * From the app's start (policy already accepted), logs in as the seeded user through the login
     * screen and gives the home screen once it has opened.
     */
    protected static NewMainActivity loginAs(String mobile) {
        PreferenceUtil.get().setBoolean("policyConfirmed", true);
        Activity login = startApp();
        typeLogin(login, mobile, PASSWORD);
        NewMainActivity main = startedActivity(NewMainActivity.class);
        settle();
        return main;
    }

    /** The last toast text, or null. */
    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The text of the last toast, a plain one or one showing a text view. */
    protected static String shownToast() {
        Toast t = ShadowToast.getLatestToast();
        return t != null && t.getView() instanceof TextView ? ((TextView) t.getView()).getText().toString() : toast();
    }

    /** The view of the dialog shown last. */
    protected static View dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null ? null : d.getWindow().getDecorView();
    }

    /** Opens the home screen's My tab and gives its view. */
    protected static View myTab() {
        NewMainActivity.mFragmentTabHost.setCurrentTab(NewMainActivity.TAB_MY);
        settle();
        return MyFragment.myFragment.getView();
    }

    /** All visible texts under the view, in order. */
    protected static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** The visible view showing exactly this text, the first clickable one if any (a button before a title). */
    protected static View withText(View root, String text) {
        List<View> found = new ArrayList<>();
        find(root, text, found);
        for (View v : found) {
            if (v.hasOnClickListeners()) return v;
        }
        return found.isEmpty() ? null : found.get(0);
    }

    /** Waits until the text shows. */
    protected static View see(View root, String text) {
        waitFor(text + " in " + texts(root), () -> withText(root, text) != null);
        return withText(root, text);
    }

    /** Waits for the text, then taps its nearest clickable view or list row (a Work tab cell, a list item...). */
    protected static void tap(View root, String text) {
        View v = see(root, text);
        for (; v != null && !v.hasOnClickListeners(); v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int at = list.getPositionForView(v);
                list.performItemClick(v, at, list.getItemIdAtPosition(at));
                return;
            }
        }
        assertNotNull(text + " in " + texts(root), v);
        v.performClick();
    }

    /** Taps the row of a list that shows this text, as a finger on that row would. */
    protected static void tapRow(View root, String text) {
        View row = withText(root, text);
        while (!(row.getParent() instanceof AdapterView)) row = (View) row.getParent();
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        int at = list.getPositionForView(row);
        list.performItemClick(row, at, list.getItemIdAtPosition(at));
    }

    private static void find(View v, String text, List<View> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) find(((ViewGroup) v).getChildAt(i), text, out);
        }
    }

    /** The visible text field with this hint, or null. */
    protected static TextView hint(View root, String hint) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && ((TextView) root).getHint() != null && hint.equals(((TextView) root).getHint().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView v = hint(((ViewGroup) root).getChildAt(i), hint);
                if (v != null) return v;
            }
        }
        return null;
    }

    protected static View root(Activity a) {
        return a.getWindow().getDecorView();
    }
}
