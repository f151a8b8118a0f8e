/*
 * Covers patrol tasks: choosing a community, the task list's tabs, a run's details with its route
 * nodes and walked track, starting, pausing and resuming a task, and checking in at a node by scan
 * and photo. scan and takePhoto are public static so the cleaning tests reuse them; each answers
 * the activity the screen started, filling in what the scanner or the camera would.
 * forgetThePreviousTest resets the trace manager's static state before every test. tab finds a
 * list tab by its fragment's status argument, and openRun goes through the task record tab to the
 * doing tab before opening a run.
 */
package com.melrevel.wuye.xungeng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.example.qr_codescan.MipcaActivityCapture;
import com.google.gson.JsonObject;
import com.melrevel.wuye.AppTestBase;
import com.melrevel.wuye.baoixu_tianyueheng.activity.CommunityActivity;
import com.melrevel.wuye.baoixu_tianyueheng.activity.NewMainActivity;
import com.melrevel.wuye.baoixu_tianyueheng.views.BaseRefreshListLayout;
import com.melrevel.wuye.utils.PreferenceUtil;
import com.silinkeji.wuguan.R;

import org.junit.Before;
import org.junit.Test;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import stubserver.StubServer;

public class PatrolTest extends AppTestBase {

    /** Types the code into the scanner stand-in the screen opened, and hands its answer back. */
    public static void scan(Activity from, String code) {
        // The scanner screen's content root holds a layout whose second child is the text field
        // the code goes into.
        MipcaActivityCapture scanner = startedActivity(MipcaActivityCapture.class);
        ((TextView) ((ViewGroup) ((ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1)).setText(code);
        tap(root(scanner), "确定");
        // The scanner's result code and data are replayed into the screen that started it, then
        // settle lets that screen react.
        shadowOf(from).receiveResult(scanner.getIntent(), shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        settle();
    }

    /** Taps 添加照片, lets the camera write a picture where it was asked to, and waits for its upload. */
    public static void takePhoto(Activity commit, StubServer server) throws Exception {
        // Files stored before, so the wait can detect exactly one new upload.
        int uploaded = server.files.size();
        tap(root(commit), "添加照片");
        Intent camera = nextStarted();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // A 40 by 30 JPEG is written with ImageIO at the path from EXTRA_OUTPUT, where the app
        // reads the photo.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg",
                new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(commit).receiveResult(camera, Activity.RESULT_OK, null);
        // Waits for the server to hold the new file and for the uploading label to vanish, so the
        // caller can submit right away.
        waitFor("the photo's upload", () -> server.files.size() == uploaded + 1 && !texts(root(commit)).contains("上传中"));
    }

    /** The app's statics outlive a test: the trace stand-in's gathering and the trace's page size. */
    @Before
    public void forgetThePreviousTest() {
        YingYanTraceManager.get().stopGather();
        // One test lowers the page size to 1, so every test restores 5000 first.
        YingYanTraceManager.get().TRACK_PAGE_SIZE = 5000;
    }

    private XunGengTaskListActivity openTaskList() {
        NewMainActivity main = loginAs("13800000001");
        // Storing the patrol community before tapping skips the community picker and goes straight
        // to the task list.
        PreferenceUtil.get().setString("CommunityGuid_XG", "c-1");
        tap(root(main), "巡更");
        return startedActivity(XunGengTaskListActivity.class);
    }

    private static View tab(XunGengTaskListActivity list, String status) {
        for (Fragment f : list.getSupportFragmentManager().getFragments()) {
            // Each fragment's arguments name its status; a status with no fragment fails the test.
            if (status.equals(f.getArguments().getString("status"))) return f.getView();
        }
        throw new AssertionError(status);
    }

    /** Taps the task or run in the tab and gives its details screen, with GPS on. */
    private static XunGengDetailsActivity open(View tab, String title) {
        tap(tab, title);
        XunGengDetailsActivity details = startedActivity(XunGengDetailsActivity.class);
        // Every open enables GPS on the details screen.
        shadowOf((LocationManager) details.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        return details;
    }

    private XunGengDetailsActivity openRun(String title) {
        XunGengTaskListActivity list = openTaskList();
        tap(root(list), "任务记录");
        return open(tab(list, "doing"), title);
    }

    private JsonObject run(String xgTaskGuid) {
        // The first log of the given task guid.
        return server.find("xgLogs", "xgTaskGuid", xgTaskGuid);
    }

    @Test
    public void theCommunityIsChosenOnceThenTheTaskListOpensDirectly() {
        NewMainActivity main = loginAs("13800000001");
        tap(root(main), "巡更");
        CommunityActivity pick = startedActivity(CommunityActivity.class);
        tap(root(pick), "翠湖花园");
        assertEquals("c-2", PreferenceUtil.get().getString("CommunityGuid_XG", null));
        XunGengTaskListActivity list = startedActivity(XunGengTaskListActivity.class);
        see(tab(list, "all"), "湖滨巡更");
        assertEquals("翠湖花园", list.tv_main_title.getText().toString());
        // Tasks of the other community are not listed.
        assertFalse(texts(tab(list, "all")).contains("夜间巡更A线"));

        tap(root(main), "巡更");
        startedActivity(XunGengTaskListActivity.class);
        // The second tap opened the list directly, with nothing else started, so the picker was
        // skipped.
        assertNull(nextStarted());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theTasksOfTheCommunityArePagedAndTheRunsListed() {
        for (int i = 1; i <= 10; i++) {
            // Ten more tasks in c-1, each with an empty node list.
            server.array("xgTasks").add(StubServer.obj("xgGuid", "new" + i, "communityGuid", "c-1", "title", "新线路" + i,
                    "timeBegin", "08:00:00", "timeEnd", "09:00:00", "xunGengNodes", new com.google.gson.JsonArray()));
        }
        XunGengTaskListActivity list = openTaskList();
        see(tab(list, "all"), "08:00 至 09:00");
        List<XunGeng> all = ((BaseRefreshListLayout<XunGeng>) tab(list, "all")).mDataList;
        // The first page holds ten tasks, and 新线路1 sits last at index 9, the reverse of insertion
        // order.
        assertEquals(10, all.size());
        assertEquals("新线路1", all.get(9).getTitle()); // the seeded tasks are on page 1
        List<String> runs = texts(tab(list, "doing"));
        assertTrue(runs.contains("湖滨巡更") && runs.contains("进行中") && runs.contains("已完成"));

        // The detailsId extra carries the task's xgGuid.
        assertEquals("new9", open(tab(list, "all"), "新线路9").getIntent().getStringExtra("detailsId"));
    }

    @Test
    public void aRunShowsItsRouteNodesAndStatusAndTheTraceOfTheWalk() {
        YingYanTraceManager.get().TRACK_PAGE_SIZE = 1; // the walk's track comes in several pages
        // The device starts at 30.0, 120.0 and then moves to 30.001, 120.002, so a track holding a
        // point at latitude 30.0 and ending at longitude 120.002 contains both the start and the
        // latest position.
        LocationClient.setDevicePosition(30.0, 120.0);
        XunGengDetailsActivity details = openRun("湖滨巡更");
        see(root(details), "进行中");
        List<String> shown = texts(root(details));
        assertTrue(shown.contains("湖滨巡更") && shown.contains("21:00 至 23:00") && shown.contains("开始时间：2024-05-02 21:01:00"));
        assertTrue(shown.contains("湖边步道") && shown.contains("路灯正常") && shown.contains("北门") && shown.contains("暂停"));

        LocationClient.setDevicePosition(30.001, 120.002);
        MapView map = details.findViewById(R.id.bmapView);
        waitFor("the walked track", () -> {
            for (Overlay o : map.getMap().getOverlays()) {
                List<com.baidu.mapapi.model.LatLng> p = o instanceof Polyline ? ((Polyline) o).getPoints() : null;
                if (p != null && p.stream().anyMatch(l -> l.latitude == 30.0) && p.get(p.size() - 1).longitude == 120.002) return true;
            }
            return false;
        });
        tap(root(details), "巡更轨迹");
        // The trace button shows the map container.
        assertEquals(View.VISIBLE, details.findViewById(R.id.lin_mapContaner).getVisibility());
    }

    @Test
    public void aTaskIsStartedPausedAndResumedAndATakenOneCannotBeStartedAgain() {
        XunGengTaskListActivity list = openTaskList();
        XunGengDetailsActivity details = open(tab(list, "all"), "夜间巡更A线");
        see(root(details), "未领取");
        assertTrue(texts(root(details)).containsAll(List.of("备注：注意检查消防通道", "东门岗亭", "地下车库")));

        // Each state change is checked both on screen and in the server log's status: START,
        // PAUSE, then START again.
        tap(root(details), "开始巡更");
        see(root(details), "进行中");
        // Starting creates the log on the server, found by the task's xg1 guid.
        JsonObject run = server.find("xgLogs", "xgGuid", "xg1");
        assertEquals("START", StubServer.str(run, "status"));
        tap(root(details), "暂停");
        tap(dialog(), "是");
        see(root(details), "暂停中");
        assertEquals("PAUSE", StubServer.str(run, "status"));
        tap(root(details), "重启");
        tap(dialog(), "是");
        see(root(details), "进行中");
        assertEquals("START", StubServer.str(run, "status"));

        // The same task, already taken, cannot be started again, and the refusal arrives as a
        // toast.
        details = open(tab(list, "all"), "夜间巡更A线");
        tap(root(details), "开始巡更");
        settle();
        assertEquals("任务领取失败", toast());
    }

    @Test
    public void checkingInAtTheNextNodeTakesTheMapAndPhotosAndOtherCodesAreRefused() throws Exception {
        XunGengDetailsActivity details = openRun("湖滨巡更");
        see(root(details), "进行中");
        tap(root(details), "扫码打卡");
        // A patrol code for a node other than the next one is refused as mismatched, and a
        // cleaning code is invalid here.
        scan(details, "xg-xn4");
        assertEquals("该二维码位置不匹配", toast());
        tap(root(details), "扫码打卡");
        scan(details, "bj-xn5");
        assertEquals("无效的二维码", toast());

        tap(root(details), "扫码打卡");
        scan(details, "xg-xn5");
        XunGengOrBaoJieRecordCommitActivity commit = startedActivity(XunGengOrBaoJieRecordCommitActivity.class);
        // The map screenshot is uploaded before the commit screen opens; its file name is the
        // address's last segment.
        String map = commit.getIntent().getStringExtra("mapScreenshot");
        assertTrue(server.files.containsKey(map.substring(map.lastIndexOf('/') + 1)));
        assertTrue(texts(root(commit)).contains("巡更点：北门"));
        takePhoto(commit, server);
        tap(root(commit), "提 交");
        waitFor("the commit", commit::isFinishing);
        // The commit screen's result is replayed into the details screen so it refreshes the node.
        shadowOf(details).receiveResult(commit.getIntent(), shadowOf(commit).getResultCode(), shadowOf(commit).getResultIntent());

        see(root(details), "已完成");
        assertTrue(texts(root(details)).contains("正常"));
        // The run's second node is now marked Y and holds the uploaded photo's address.
        JsonObject node = run("xgt2").getAsJsonArray("xunGengNodes").get(1).getAsJsonObject();
        assertEquals("Y", StubServer.str(node, "status"));
        assertTrue(StubServer.str(node, "pics").startsWith(StubServer.BASE + "/files/"));
        // The run's routeMap is the screenshot address passed to the commit screen.
        assertEquals(map, StubServer.str(run("xgt2"), "routeMap"));
    }

    @Test
    public void aCheckedNodeShowsItsRecordWithItsPhotos() {
        XunGengDetailsActivity details = openRun("白天巡更B线");
        tap(root(details), "儿童乐园");
        XunGengRecordActivity record = startedActivity(XunGengRecordActivity.class);
        List<String> shown = texts(root(record));
        assertTrue(shown.containsAll(List.of("巡更点：儿童乐园", "完成时间：2024-05-01 09:40:31", "滑梯松动已报修")));
        // The record's image views follow its photos: the second is shown and the third stays
        // hidden.
        assertEquals(View.VISIBLE, record.findViewById(R.id.cercleRadusImg2Id).getVisibility());
        assertEquals(View.GONE, record.findViewById(R.id.cercleRadusImg3Id).getVisibility());
    }
}
