package com.melrevel.wuye.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.example.qr_codescan.MipcaActivityCapture;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melrevel.wuye.App;
import com.melrevel.wuye.AppTestBase;
import com.melrevel.wuye.XG_UploadTask;
import com.melrevel.wuye.baoixu_tianyueheng.activity.BaoXiuListActivity;
import com.melrevel.wuye.map.MapManager;
import com.melrevel.wuye.service.UpLoadLocationService;
import com.silinkeji.wuguan.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** The older home screen and the older patrol screens, started by Intent as the manifest allows. */
public class OlderHomeAndPatrolTest extends AppTestBase {

    /**
     * These static fields belong to the app's classes, not to any one activity, so they would
     * still hold the screens, loading flag, queued uploads and map of an earlier test run in the
     * same JVM.
     */
    @Before
    public void forgetScreensOfEarlierTests() {
        U_HomeActivity.currentActivity = null;
        X_TaskActivity.isLoading = false;
        XG_UploadTask.x_map.clear();
        XG_UploadTask.f_map.clear();
        MapManager.onDestroy();
    }

    private static <T extends Activity> T open(Class<T> type) {
        // An explicit Intent for the class, as a start from inside the app would give; launch is
        // the test base's helper that builds and returns the activity.
        return launch(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** Taps the button of the latest dialog. */
    private static void confirm(String button) {
        withText(dialog(), button).performClick();
    }

    @Test
    public void homeShowsTheTilesOfThePermissionsWithUnreadCountsAndOpensEachModule() {
        loginAs("13800000001");
        U_HomeActivity home = open(U_HomeActivity.class);
        waitFor("the unread counts", () -> {
            List<String> t = texts(root(home));
            // The entry right after a tile's title must be all digits, its unread count; e.g.
            // ["物业报修", "3", …] passes, while a title followed by another title does not.
            return t.indexOf("物业报修") >= 0 && t.get(t.indexOf("物业报修") + 1).matches("\\d+")
                    && t.indexOf("理财预约") >= 0 && t.get(t.indexOf("理财预约") + 1).matches("\\d+");
        });
        List<String> shown = texts(root(home));
        assertTrue(shown.containsAll(Arrays.asList("物管", "个人设置", "物业报修", "报修", "理财预约", "巡更")));
        // The logged-in user has no cleaning permission, so the "保洁" tile must be missing even
        // though the other tiles are shown.
        assertFalse("no cleaning permission, no tile", shown.contains("保洁"));

        while (nextStarted() != null) ;
        // Each row pairs a tile's text with the activity class its tap must start.
        Object[][] opens = {{"物业报修", B_Xiu_HomeActivity.class}, {"报修", BaoXiuListActivity.class},
                {"理财预约", B_Bank_HomeActivity.class}, {"巡更", X_HomeActivity.class}, {"个人设置", U_PersonSetActivity.class}};
        for (Object[] open : opens) {
            tap(root(home), (String) open[0]);
            assertEquals(((Class<?>) open[1]).getName(), nextStarted().getComponent().getClassName());
        }
    }

    @Test
    public void homeWithoutALoginOpensTheLoginScreen() {
        open(U_HomeActivity.class);
        startedActivity(U_LoginActivity.class);
    }

    @Test
    public void locationReportingStartedByTheHomeScreenStopsWhileItIsSwitchedOff() {
        loginAs("13800000001");
        open(U_HomeActivity.class);
        Application app = RuntimeEnvironment.getApplication();
        // Opening the home screen must have started UpLoadLocationService; the service is then run
        // by hand with the Intent it was given.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(UpLoadLocationService.class.getName(), started.getComponent().getClassName());
        UpLoadLocationService service = Robolectric.buildService(UpLoadLocationService.class, started).create().startCommand(0, 1).get();
        // Robolectric records stopSelf, so this shows that the service ends itself on its first
        // command in this setup.
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void todaysPatrolTasksOfTheChosenCommunityAndTheRecordsOfTheLastDays() {
        loginAs("13800000001");
        X_HomeActivity today = open(X_HomeActivity.class);
        waitFor("today's tasks", () -> texts(root(today)).contains("晚班巡更"));
        List<String> shown = texts(root(today));
        assertTrue(shown.contains("当前所在社区：阳光小区") && shown.contains("早班巡更") && shown.contains("巡更中"));
        // The community first chosen is "阳光小区", so the other community's task must not be listed
        // yet.
        assertFalse(shown.contains("翠湖夜巡"));

        tap(root(today), "当前所在社区：阳光小区");
        U_RoleActivity role = startedActivity(U_RoleActivity.class);
        waitFor("the communities", () -> withText(root(role), "翠湖花园") != null);
        tapRow(role.baseListView.committee_list, "翠湖花园");
        // Robolectric does not hand a finished activity's result back to its caller by itself, so
        // the role screen's result code is delivered to the patrol screen here.
        shadowOf(today).receiveResult(role.getIntent(), shadowOf(role).getResultCode(), null);
        waitFor("the other community's tasks", () -> texts(root(today)).contains("翠湖夜巡"));
        // After the switch, the first community's task is gone from the list.
        assertFalse(texts(root(today)).contains("晚班巡更"));

        tap(root(today), "记录");
        X_TaskListActivity records = startedActivity(X_TaskListActivity.class);
        waitFor("the records", () -> texts(root(records)).contains("已完成"));
        shown = texts(root(records));
        // Records of today, yesterday and the day before are listed, but not the record of 9 days
        // ago; day() formats each date as yyyy-MM-dd, as the list shows it.
        assertTrue(shown.contains(day(0)) && shown.contains(day(1)) && shown.contains(day(2)));
        assertFalse("a task of 9 days ago is not among the last days", shown.contains(day(9)));
    }

    private static String day(int daysAgo) {
        // Subtracts the days from now on the local calendar, so day(1) run just after midnight
        // gives the previous calendar day.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -daysAgo);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    /** Taps the point of the task, then gives the scanner stand-in the code and the task its result. */
    private static void scan(X_TaskActivity task, String point, String code) {
        tap(root(task), point);
        // The point tap must start the scanner; its Intent is also the one the task later gets the
        // result for.
        Intent scan = nextStarted();
        assertEquals(MipcaActivityCapture.class.getName(), scan.getComponent().getClassName());
        MipcaActivityCapture scanner = launch(MipcaActivityCapture.class, scan);
        // The scanner's first EditText takes the code in place of a camera scan.
        all(root(scanner), EditText.class).get(0).setText(code);
        withText(root(scanner), "确定").performClick();
        // The scanner's own result code and Intent go back to the task, as the system would
        // deliver them.
        shadowOf(task).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
    }

    private JsonObject process(int index) {
        JsonArray all = server.array("patrolProcesses");
        // A negative index counts from the end: with 3 processes, -1 gives index 3 + -1 = 2, the
        // newest one.
        return all.get(index < 0 ? all.size() + index : index).getAsJsonObject();
    }

    @Test
    public void aTaskIsClaimedPausedAndRestartedAndItsNextPointOpensByItsCode() {
        loginAs("13800000001");
        X_HomeActivity today = open(X_HomeActivity.class);
        waitFor("today's tasks", () -> texts(root(today)).contains("早班巡更"));
        tapRow(today.baseListView.committee_list, "早班巡更");
        X_TaskActivity task = startedActivity(X_TaskActivity.class);
        waitFor("the task", () -> texts(root(task)).contains("1号楼大堂"));
        // The task screen lists the task's remark and all three points, not only the next one.
        assertTrue(texts(root(task)).containsAll(Arrays.asList("任务详情", "备注：注意消防通道", "地下车库入口", "南门岗亭")));

        tap(root(task), "领取");
        confirm("领取");
        waitFor("the claim", () -> withText(root(task), "暂停") != null);
        // The first text on the screen is the progress, with none of the 3 points done yet.
        assertEquals("任务进度（0/3）", texts(root(task)).get(0));
        // The server keeps the state of the newest process: 1 after the claim, 2 after the pause
        // and 1 again after the restart.
        assertEquals(1, process(-1).get("status_code").getAsInt());
        tap(root(task), "暂停");
        confirm("暂停");
        waitFor("the pause", () -> withText(root(task), "重启") != null);
        assertEquals(2, process(-1).get("status_code").getAsInt());
        tap(root(task), "重启");
        confirm("重启");
        waitFor("the restart", () -> withText(root(task), "暂停") != null);
        assertEquals(1, process(-1).get("status_code").getAsInt());

        // Points must be done in order, so tapping a later point is refused with a toast, and no
        // scanner starts.
        tap(root(task), "地下车库入口");
        assertEquals("请按顺序完成巡更点！", toast());
        // Three scans in turn: a code of the cleaning kind is refused as invalid, a patrol code of
        // another point as not matching, and only the point's own code opens the point screen.
        scan(task, "1号楼大堂", "SILINCLEAN-C1-001");
        assertEquals("扫描的二维码不合法！", toast());
        scan(task, "1号楼大堂", "SILINPATROL-C1-N2");
        assertEquals("扫描的二维码与巡更点不匹配！", toast());
        scan(task, "1号楼大堂", "SILINPATROL-C1-N1");
        X_NodeActivity point = startedActivity(X_NodeActivity.class);
        assertTrue(texts(root(point)).contains("1号楼大堂"));
    }

    /** Taps the photo cell of the point, and the camera stand-in writes a picture where the app asked. */
    private static void takePhoto(X_NodeActivity point) throws IOException {
        // The photo cell is the grid's last one: with no photos yet the adapter holds 1 cell, so
        // cell is 0; after one photo it is 1.
        int cell = point.ui.adapter.getCount() - 1;
        point.ui.gridView.performItemClick(null, cell, cell);
        Intent camera = nextStarted();
        // The tap must start the system camera by its capture action.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        try (FileOutputStream out = new FileOutputStream(App.getImageTemp())) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // RESULT_OK with no data, as a camera returns when it wrote to the given file.
        shadowOf(point).receiveResult(camera, Activity.RESULT_OK, null);
    }

    @Test
    public void aPointsPhotosAndRemarkAreUploadedAndWaitForTheNetworkWhenOffline() throws IOException {
        loginAs("13800000001");
        X_HomeActivity today = open(X_HomeActivity.class);
        waitFor("today's tasks", () -> texts(root(today)).contains("晚班巡更"));
        tapRow(today.baseListView.committee_list, "晚班巡更");
        X_TaskActivity task = startedActivity(X_TaskActivity.class);
        // The evening task is already under way with 1 of 3 points done, so its next point can be
        // scanned straight away.
        waitFor("the task under way", () -> texts(root(task)).contains("任务进度（1/3）"));
        BaiduMap map = all(root(task), MapView.class).get(0).getMap();
        // The map must have a position before the scan, since the marker checked at the end is
        // placed at it.
        waitFor("my position on the map", () -> map.getLocationData() != null);
        scan(task, "配电房", "SILINPATROL-C1-N5");
        // The point screen is built through a controller kept in c, so that it can be paused,
        // stopped and destroyed by hand after it finishes.
        ActivityController<X_NodeActivity> c = Robolectric.buildActivity(X_NodeActivity.class, nextStarted()).setup();
        X_NodeActivity point = c.get();
        long hour = 3600 * 1000L;
        X_NodeActivity.to.server_time = X_NodeActivity.to.phone_time + hour; // the server's clock is an hour ahead

        takePhoto(point);
        confirm("允许"); // mobile data, not wifi
        waitFor("the first photo", () -> server.array("patrolImages").size() == 1);
        takePhoto(point);
        waitFor("the second photo", () -> server.array("patrolImages").size() == 2);
        // The view for position 1 is the second photo; its delete button asks for confirmation
        // before the server removes it.
        point.ui.gridView.getAdapter().getView(1, null, point.ui.gridView).findViewById(R.id.del).performClick();
        confirm("删除");
        waitFor("the deletion on the server", () -> server.array("patrolImages").size() == 1);
        // The one photo left on the server is the one the record must carry later.
        String kept = server.array("patrolImages").get(0).getAsJsonObject().get("url").getAsString();

        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        // With no active network the app treats itself as offline; the old NetworkInfo is kept so
        // it can be restored.
        shadowOf(network).setActiveNetworkInfo(null);
        point.ui.remark.setText("配电房门未锁");
        // The finish time is taken between these two clock readings, so the record's minute must
        // match one of them.
        long finished = System.currentTimeMillis();
        point.ui.button.performClick();
        long sent = System.currentTimeMillis();
        waitFor("the offline mode", () -> point.isFinishing());
        c.pause().stop().destroy();
        // Still only the one record the process already had, and the new one waits in the upload
        // queue under the point's key "n5".
        assertEquals(1, process(0).getAsJsonArray("records").size());
        assertTrue(XG_UploadTask.x_map.containsKey("n5"));

        shadowOf(network).setActiveNetworkInfo(online);
        // Restoring the network alone does not trigger anything; the connectivity broadcast is
        // what makes the app send its queue.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor("the record", () -> process(0).getAsJsonArray("records").size() == 2);
        JsonObject record = process(0).getAsJsonArray("records").get(1).getAsJsonObject();
        assertEquals("配电房门未锁", record.get("remark").getAsString());
        // The record is flagged as sent offline.
        assertEquals(1, record.get("offline").getAsInt());
        String finish = record.get("finish_time").getAsString();
        SimpleDateFormat hhmm = new SimpleDateFormat("HH:mm");
        // The finish time is in server time, an hour ahead: a phone time of 14:30 must give
        // "15:30"; both readings are tried in case the minute turned between them.
        assertTrue(finish, finish.equals(hhmm.format(finished + hour)) || finish.equals(hhmm.format(sent + hour)));
        assertEquals(kept, record.getAsJsonArray("images").get(0).getAsString());
        // The deleted photo is not sent, only the one kept on the server.
        assertEquals(1, record.getAsJsonArray("images").size());
        assertTrue("the path picture", process(0).has("path_pic"));
        waitFor("the progress", () -> texts(root(task)).contains("任务进度（2/3）"));
        Marker scanned = (Marker) map.getOverlays().stream().filter(o -> o instanceof Marker).findFirst().get();
        // The scanned point's marker stands at the position the map had when scanning.
        assertEquals(map.getLocationData().latitude, scanned.getPosition().latitude, 1e-9);
    }

    @Test
    public void aFinishedPointsRecordShowsItsRemarkAndPhotos() {
        loginAs("13800000001");
        X_TaskListActivity records = open(X_TaskListActivity.class);
        waitFor("the records", () -> texts(root(records)).contains("早班巡更"));
        tapRow(records.baseListView.committee_list, "早班巡更");
        X_TaskActivity task = startedActivity(X_TaskActivity.class);
        // The finished task shows its finish time from yesterday, which the stub data gives as
        // 09:41.
        waitFor("the finished task", () -> texts(root(task)).contains("完成时间：" + day(1) + " 09:41"));
        tap(root(task), "地下车库入口");
        X_NodeDetailActivity point = startedActivity(X_NodeDetailActivity.class);
        waitFor("the record", () -> texts(root(point)).contains("备注：车库灯坏了一盏"));
        assertTrue(texts(root(point)).contains("完成时间：08:55"));

        List<ImageView> shown = all(point.ui, ImageView.class);
        // Only the photo thumbnails react to clicks, so the other images of the point screen are
        // dropped.
        shown.removeIf(v -> !v.hasOnClickListeners());
        assertEquals("two photos", 2, shown.size());
        shown.get(0).performClick();
        // The photos opened are those of the second record of the second patrol process on the
        // server, in the same order.
        JsonArray photos = process(1).getAsJsonArray("records").get(1).getAsJsonObject().getAsJsonArray("images");
        assertEquals(Arrays.asList(photos.get(0).getAsString(), photos.get(1).getAsString()),
                nextStarted().getStringArrayListExtra("picList"));
    }

    /** The views of the type under v, in order, visible or not. */
    private static <T extends View> List<T> all(View v, Class<T> type) {
        List<T> found = new ArrayList<>();
        // Walks the tree depth first, the parent before its children, so the first match is the
        // topmost view in layout order.
        if (type.isInstance(v)) found.add(type.cast(v));
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            found.addAll(all(((ViewGroup) v).getChildAt(i), type));
        }
        return found;
    }
}
