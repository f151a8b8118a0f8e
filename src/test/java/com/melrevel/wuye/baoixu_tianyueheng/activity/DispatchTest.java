/*
 * Drives the scheduler's and the repairer's order work end to end against the stub server:
 * filtering and searching orders to dispatch, taking and dispatching them, asking for, approving,
 * cancelling and rejecting hang-ups, reporting progress, closing with photos, and the report page.
 * A test logs in as a mobile number, opens a screen from the main one, waits for the list or
 * detail the server fills, and acts through taps. Each then checks both what the screen shows and
 * the task record the server now holds. Finished screens' results are handed back to their callers
 * by hand. Some tests edit server tasks directly to stand in for changes made by someone else
 * meanwhile.
 */
package com.melrevel.wuye.baoixu_tianyueheng.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.StubServer.str;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melrevel.wuye.AppTestBase;
import com.melrevel.wuye.activity.PicPreviewActivity;
import com.melrevel.wuye.baoixu_tianyueheng.data.BaoXiuData;
import com.melrevel.wuye.baoixu_tianyueheng.views.baoxiu.BaoXiuOrderListView;
import com.melrevel.wuye.utils.PreferenceUtil;
import com.silinkeji.wuguan.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

/** The scheduler's jobs: orders to dispatch, dispatching, hang-ups, closing. */
public class DispatchTest extends AppTestBase {

    /** Gives the caller the result the finished screen set, as the system does. */
    static void returnResult(Activity caller, Activity done) {
        // Only a screen that has called finish has a result to deliver, so a screen that stayed
        // open fails here instead of handing its caller a default result.
        assertTrue(done.isFinishing());
        // Passes the finished screen's own start intent, result code and result intent to the
        // caller's result callback through its shadow.
        shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
    }

    /** The descriptions of the orders an order list holds (the dispatch and hang-up lists' by default). */
    static List<String> rows(Activity a, int listId) {
        List<String> out = new ArrayList<>();
        // Reads the view's mDataList rather than its drawn rows, so orders scrolled off screen
        // still count; the list keeps that data's order.
        for (BaoXiuData d : ((BaoXiuOrderListView) a.findViewById(listId)).mDataList) out.add(d.getDescription());
        return out;
    }

    static List<String> rows(Activity a) {
        return rows(a, R.id.dispatch_list_view);
    }

    /** Taps the row of the order with this description, scrolled to as the user would, and waits for its detail. */
    static BaoXiuInfoActivity open(Activity a, int listId, String description, String waitFor) {
        // The order list wraps a pull-to-refresh view, and the ListView inside it is what receives
        // item clicks.
        ListView rows = ((PullToRefreshListView) a.findViewById(listId).findViewById(R.id.pullRefreshId)).getRefreshableView();
        // Item positions count header views first: with one header, the order at data index 2 is
        // clicked at position 3.
        int at = rows.getHeaderViewsCount() + rows(a, listId).indexOf(description);
        // A null view still fires the list's item listener; the position is passed as both
        // position and id.
        rows.performItemClick(null, at, at);
        BaoXiuInfoActivity info = startedActivity(BaoXiuInfoActivity.class);
        // The detail fills in after a server answer, so waiting for a known label makes sure the
        // action the caller taps next is present.
        waitFor("order " + description, () -> texts(root(info)).contains(waitFor));
        return info;
    }

    private JsonObject task(String guid) {
        // Looks up the server's repairTasks record by taskGuid; tests read it to check what the
        // app sent and write to it to change what the server answers next.
        return server.find("repairTasks", "taskGuid", guid);
    }

    /** From the app's start: the Work tab's 派工. */
    private RepairTaskAssignActivity ordersToDispatch(String mobile, String waitFor) {
        return ordersToDispatch(loginAs(mobile), waitFor);
    }

    private RepairTaskAssignActivity ordersToDispatch(NewMainActivity main, String waitFor) {
        // Orders arrive from the server, so the list counts as ready only once the given
        // description is among its rows.
        tap(root(main), "派工");
        RepairTaskAssignActivity list = startedActivity(RepairTaskAssignActivity.class);
        waitFor("orders", () -> rows(list).contains(waitFor));
        return list;
    }

    @Test
    public void ordersToDispatchNarrowByStatusScheduleCommunityAndPayment() {
        RepairTaskAssignActivity list = ordersToDispatch("13800000003", "小区路灯损坏");
        assertTrue(rows(list).containsAll(Arrays.asList("阳台地漏堵塞", "卫生间灯不亮", "水箱水压不足")));
        // By default the assigned door-lock order is left out while the other three are shown.
        assertFalse(rows(list).contains("入户门锁损坏"));

        list.findViewById(R.id.img_searching).performClick();
        settle();
        // These taps change the status choice so that, once confirmed, assigned orders appear and
        // the unassigned drain order drops out.
        tap(root(list), "未接单");
        tap(root(list), "待派工");
        tap(root(list), "已派工");
        tap(root(list), "确定");
        waitFor("assigned orders", () -> rows(list).contains("入户门锁损坏"));
        assertFalse(rows(list).contains("阳台地漏堵塞"));

        // a tap left by touching outside the menu is dropped: reopened, the menu sends what was confirmed
        list.findViewById(R.id.img_searching).performClick();
        settle();
        tap(root(list), "未接单");
        // An ACTION_DOWN on the left area counts as a touch outside the menu and closes it without
        // confirming.
        list.findViewById(R.id.lin_leftLayoutId).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.findViewById(R.id.img_searching).performClick();
        settle();
        // Making this task assigned gives the fresh request a visible change, while the drain
        // order staying absent shows the stray 未接单 tap was not sent.
        task("d-2002").addProperty("taskStatus", "ASSIGNMENT");
        tap(root(list), "确定");
        waitFor("assigned orders again", () -> rows(list).contains("卫生间灯不亮"));
        assertFalse(rows(list).contains("阳台地漏堵塞"));

        list.findViewById(R.id.img_searching).performClick();
        settle();
        tap(root(list), "重置");
        // After the reset the menu is closed by an outside touch and the list is pulled to reload,
        // which must then bring back the default set.
        list.findViewById(R.id.lin_leftLayoutId).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        RepairOrderTest.pull((BaoXiuOrderListView) list.findViewById(R.id.dispatch_list_view), false);
        waitFor("the default orders again", () -> rows(list).contains("阳台地漏堵塞") && !rows(list).contains("入户门锁损坏"));

        list.findViewById(R.id.img_searching).performClick();
        settle();
        tap(root(list), "重置");
        // The schedule limits the communities offered: with 晚班 chosen, one community is listed and
        // another is not.
        tap(root(list), "晚班");
        tap(root(list), "所属小区");
        waitFor("communities of the schedule", () -> texts(root(list)).contains("翠湖花园"));
        assertFalse(texts(root(list)).contains("阳光小区"));
        tap(root(list), "翠湖花园");
        tap(root(list), "微信支付");
        tap(root(list), "已支付");
        tap(root(list), "确定");
        // With schedule, community, payment type and paid status all set, exactly one order
        // remains.
        waitFor("filtered orders", () -> rows(list).equals(Arrays.asList("小区路灯损坏")));
    }

    /** Opens the search screen from the list and searches the number. */
    private SearOrderActivity search(RepairTaskAssignActivity list, String number) {
        list.findViewById(R.id.edt_serch).performClick();
        SearOrderActivity search = startedActivity(SearOrderActivity.class);
        TextView box = hint(root(search), "搜索工单号");
        shadowOf(search).setCurrentFocus(box);
        box.setText(number);
        // The keyboard's search action submits the query; no search button is tapped.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return search;
    }

    @Test
    public void anOrderNumberIsSearchedAndKeptInTheHistory() {
        RepairTaskAssignActivity list = ordersToDispatch("13800000002", "阳台地漏堵塞");
        // The search screen finishes with the number as its result, and passing that back makes
        // the list reload with only the matching order.
        returnResult(list, search(list, "2002"));
        waitFor("the searched order", () -> rows(list).equals(Arrays.asList("卫生间灯不亮")));

        list.findViewById(R.id.edt_serch).performClick();
        SearOrderActivity again = startedActivity(SearOrderActivity.class);
        shadowOf(again).setCurrentFocus(hint(root(again), "搜索工单号"));
        // A tapped history entry returns its number at once, under the extra searchOrdreId,
        // without a new search.
        tap(root(again), "2002");
        assertEquals("2002", shadowOf(again).getResultIntent().getStringExtra("searchOrdreId"));

        // This search's result is never passed back; it only has to land in the history.
        search(list, "0123");
        list.findViewById(R.id.edt_serch).performClick();
        // History lists the newest search first, so 0123 comes before 2002.
        assertEquals(Arrays.asList("0123", "2002"), texts(startedActivity(SearOrderActivity.class).findViewById(R.id.lv_history)));
    }

    @Test
    public void takenOrderIsDispatchedWithTheAttendanceChoice() {
        RepairTaskAssignActivity list = ordersToDispatch("13800000002", "阳台地漏堵塞");
        BaoXiuInfoActivity info = open(list, R.id.dispatch_list_view, "阳台地漏堵塞", "接单");
        // Taking the order records this user as ccAcceptGuid and moves the task to CC_ACCEPT; the
        // dispatch button appears only afterwards.
        tap(root(info), "接单");
        waitFor("the order taken", () -> texts(root(info)).contains("派工"));
        assertEquals("CC_ACCEPT", str(task("d-2001"), "taskStatus"));
        assertEquals("u-scheduler", str(task("d-2001"), "ccAcceptGuid"));

        tap(root(info), "派工");
        // Dispatch is refused with a toast, instead of opening the staff picker, until the on-site
        // choice is made.
        assertEquals("请先选择是否需要到场维修", toast());
        tap(root(info), "需要到场");
        tap(root(info), "派工");
        DispatchingActivity dispatching = startedActivity(DispatchingActivity.class);
        waitFor("staff of the order", () -> texts(root(dispatching)).contains("13800000011"));
        tap(root(dispatching), "13800000011");
        // The confirm label carries the count of picks, so one chosen staff member gives 派工(1).
        tap(root(dispatching), "派工(1)");
        waitFor("dispatched", dispatching::isFinishing);
        JsonObject t = task("d-2001");
        assertEquals("ASSIGNMENT", str(t, "taskStatus"));
        assertEquals("YES", str(t, "needPresent"));
        // The chosen staff member is stored as the first entry of repairTaskStaffs, and the
        // on-site choice as needPresent YES.
        assertEquals("u-staff-2", str(t.getAsJsonArray("repairTaskStaffs").get(0).getAsJsonObject().getAsJsonObject("staff"), "userGuid"));

        // Returning the dispatch result makes the detail reload to show the assigned staff, and
        // the list behind it refresh so the dispatched order drops out.
        returnResult(info, dispatching);
        waitFor("the staff on the order", () -> texts(root(info)).contains("刘师傅"));
        waitFor("the list refreshed", () -> !rows(list).contains("阳台地漏堵塞"));
    }

    @Test
    public void dispatchToAJoinedCompanyAndNobodyChosenIsCaught() {
        RepairTaskAssignActivity list = ordersToDispatch("13800000003", "水箱水压不足");
        BaoXiuInfoActivity info = open(list, R.id.dispatch_list_view, "水箱水压不足", "选择维修人员");
        tap(root(info), "选择维修人员");
        DispatchingActivity dispatching = startedActivity(DispatchingActivity.class);
        waitFor("staff of the order", () -> texts(root(dispatching)).contains("13800000012"));
        View confirm = dispatching.findViewById(R.id.btn_dispatchId);
        // The button is not clickable with nobody picked, yet performClick still runs its
        // listener, and that listener shows the warning.
        assertFalse(confirm.isClickable());
        confirm.performClick();
        assertEquals("请选择维修人员", shownToast());

        tap(root(dispatching), "加盟个人");
        waitFor("joined staff", () -> texts(root(dispatching)).contains("13800000021"));
        tap(root(dispatching), "加盟企业");
        waitFor("joined companies", () -> texts(root(dispatching)).contains("乐家维修公司"));
        // The company tab needs its own pick: confirming with no company chosen gives the company
        // warning.
        confirm.performClick();
        assertEquals("请选择加盟企业", shownToast());
        tap(root(dispatching), "安居维修公司");
        tap(root(dispatching), "派工(1)");
        waitFor("dispatched", dispatching::isFinishing);
        JsonObject t = task("d-2007");
        assertEquals("ASSIGNMENT", str(t, "taskStatus"));
        // A dispatch to a company is stored as joinType COMPANY_VALUE together with the company's
        // name.
        assertEquals("COMPANY_VALUE", str(t, "joinType"));
        assertEquals("安居维修公司", str(t, "joinTenantName"));
    }

    /** Picks the reason in the picker the screen opens, from the server's list. */
    private static void pickReason(Activity screen, String label, String reason) {
        tap(root(screen), label);
        // The reasons come from the server, so the dialog is waited on before tapping; the chosen
        // reason must then show on the screen.
        waitFor("reasons", () -> texts(dialog()).contains(reason));
        tap(dialog(), reason);
        assertTrue(texts(root(screen)).contains(reason));
    }

    /** Types the text, submits, confirms in the dialog and waits for the screen to close on the server's answer. */
    private static void submit(Activity screen, String textHint, String text, String button) {
        hint(root(screen), textHint).setText(text);
        tap(root(screen), button);
        // Each submit is confirmed in a dialog, and the screen finishes only after the server
        // accepts, so waiting on isFinishing covers the whole round trip.
        tap(dialog(), "确定");
        waitFor("the answer", screen::isFinishing);
    }

    @Test
    public void repairerAsksToHangUpWithAReasonFromTheServer() {
        NewMainActivity main = loginAs("13800000001");
        tap(root(main), "报修");
        BaoXiuListActivity mine = startedActivity(BaoXiuListActivity.class);
        waitFor("my orders", () -> rows(mine, R.id.bao_xiu_list_view).contains("入户门锁损坏"));
        BaoXiuInfoActivity info = open(mine, R.id.bao_xiu_list_view, "入户门锁损坏", "申请挂账");
        tap(root(info), "申请挂账");
        HangupTaskActivity hangup = startedActivity(HangupTaskActivity.class);
        tap(root(hangup), "提交");
        // The reason is checked before the text, so an empty form gives the reason toast first.
        assertEquals("请选择挂账原因", toast());
        pickReason(hangup, "挂账原因", "等待配件");
        tap(root(hangup), "提交");
        assertEquals("请填写挂账说明", toast());
        submit(hangup, "请填写挂账说明", "锁芯缺货", "提交");
        assertEquals("申请工单挂账成功！", toast());
        JsonObject t = task("d-2003");
        // A repairer's request only waits for approval, while the scheduler's hang-up in the next
        // test goes straight to HANG_UP.
        assertEquals("WAIT_HANG_UP", str(t, "taskStatus"));
        // The stored reason is the picked reason and the typed text joined by a full-width colon:
        // 等待配件 and 锁芯缺货 give 等待配件：锁芯缺货.
        assertEquals("等待配件：锁芯缺货", str(t, "hangupReason"));
        assertEquals("张师傅", str(t.getAsJsonObject("staffRequireHangup"), "name"));
    }

    @Test
    public void schedulerHangsUpATakenOrderAndTheHangUpListShowsIt() {
        NewMainActivity main = loginAs("13800000002");
        RepairTaskAssignActivity list = ordersToDispatch(main, "卫生间灯不亮");
        BaoXiuInfoActivity info = open(list, R.id.dispatch_list_view, "卫生间灯不亮", "挂账");
        tap(root(info), "挂账");
        HangupTaskActivity hangup = startedActivity(HangupTaskActivity.class);
        pickReason(hangup, "挂账原因", "业主不在家");
        submit(hangup, "请填写挂账说明", "业主出差", "提交");
        assertEquals("HANG_UP", str(task("d-2002"), "taskStatus"));
        // The hang-up is recorded against the scheduler under staffHangup rather than as a
        // request.
        assertEquals("李调度", str(task("d-2002").getAsJsonObject("staffHangup"), "name"));

        tap(root(main), "挂账");
        RepairTaskHangupActivity hungUp = startedActivity(RepairTaskHangupActivity.class);
        // The list shows the newly hung-up order together with orders the server already held in
        // hang-up states.
        waitFor("hung-up orders", () -> rows(hungUp).containsAll(Arrays.asList("卫生间灯不亮", "外墙渗水", "电梯异响")));
        assertFalse(rows(hungUp).contains("阳台地漏堵塞"));
    }

    private RepairTaskHangupActivity hangUpList() {
        // Opens 挂账 as the scheduler; the list is ready once the requested order 外墙渗水 shows.
        tap(root(loginAs("13800000002")), "挂账");
        RepairTaskHangupActivity list = startedActivity(RepairTaskHangupActivity.class);
        waitFor("hung-up orders", () -> rows(list).contains("外墙渗水"));
        return list;
    }

    @Test
    public void requestedHangUpIsApprovedThenCancelled() {
        BaoXiuInfoActivity info = open(hangUpList(), R.id.dispatch_list_view, "外墙渗水", "核准挂账");
        tap(root(info), "核准挂账");
        // Approval needs a dialog confirmation, and after it the same screen offers 撤销挂账.
        tap(dialog(), "确定");
        waitFor("approved", () -> texts(root(info)).contains("撤销挂账"));
        assertEquals("HANG_UP", str(task("d-2004"), "taskStatus"));
        tap(root(info), "撤销挂账");
        tap(dialog(), "确定");
        // Cancelling returns the task to ASSIGNMENT; the server record is polled because the
        // change lands only after the response.
        waitFor("cancelled", () -> "ASSIGNMENT".equals(str(task("d-2004"), "taskStatus")));
        waitFor("the order shown again", () -> !texts(root(info)).contains("撤销挂账"));
    }

    @Test
    public void hangUpIsRejectedWithACommentAndProgressIsReported() {
        RepairTaskHangupActivity list = hangUpList();
        BaoXiuInfoActivity info = open(list, R.id.dispatch_list_view, "外墙渗水", "驳回挂账");
        tap(root(info), "驳回挂账");
        RejectHangupTaskActivity reject = startedActivity(RejectHangupTaskActivity.class);
        tap(root(reject), "驳回");
        assertEquals("请填写驳回意见", toast());
        submit(reject, "请填写驳回意见", "配件已到，请继续维修", "驳回");
        assertEquals("ASSIGNMENT", str(task("d-2004"), "taskStatus"));
        // The rejection text is kept on the task under _rejectComment.
        assertEquals("配件已到，请继续维修", str(task("d-2004"), "_rejectComment"));

        BaoXiuInfoActivity other = open(list, R.id.dispatch_list_view, "电梯异响", "报告进展");
        tap(root(other), "报告进展");
        ReportHangupProgressActivity report = startedActivity(ReportHangupProgressActivity.class);
        tap(root(report), "提交");
        assertEquals("请填写进展情况", toast());
        submit(report, "请填写进展情况", "厂家下周到场", "提交");
        // Each progress report is appended to the task's _progress array, whose first entry holds
        // this text.
        assertEquals("厂家下周到场", str(task("d-2005").getAsJsonArray("_progress").get(0).getAsJsonObject(), "progress"));

        // another scheduler cancels the hang-up meanwhile: the server's refusal is shown and the screen stays
        tap(root(other), "报告进展");
        ReportHangupProgressActivity late = startedActivity(ReportHangupProgressActivity.class);
        hint(root(late), "请填写进展情况").setText("已联系厂家");
        // Changing the status on the server before submitting makes it refuse the report; the
        // refusal shows in a toast and the screen stays open.
        task("d-2005").addProperty("taskStatus", "CC_ACCEPT");
        tap(root(late), "提交");
        tap(dialog(), "确定");
        // toast() may still be null before the answer arrives, hence the null check.
        waitFor("the refusal", () -> toast() != null && toast().contains("工单不是已挂账状态"));
        assertFalse(late.isFinishing());
    }

    @Test
    public void orderIsClosedWithAReasonTextAndTheKeptPhotos() throws Exception {
        RepairTaskAssignActivity list = ordersToDispatch("13800000002", "卫生间灯不亮");
        BaoXiuInfoActivity info = open(list, R.id.dispatch_list_view, "卫生间灯不亮", "确认结单");
        tap(root(info), "确认结单");
        CloseOrderActivity close = startedActivity(CloseOrderActivity.class);
        tap(root(close), "确认结单");
        assertEquals("请选择结单原因", toast());

        // Two gallery picks fill the first and second photo slots; each pick uploads a file, so
        // the loop waits for one more file each time, 1 and then 2.
        for (int i = 0; i < 2; i++) {
            close.findViewById(i == 0 ? R.id.rel_camaera : R.id.rel_parent_of_img2Id).performClick();
            tap(dialog(), "从相册选择");
            // The gallery intent is captured and answered by hand with a select_result list that
            // holds one path.
            Intent gallery = nextStarted();
            File photo = new File(close.getCacheDir(), "photo" + i + ".png");
            // The Base64 constant is decoded into a real file so the app has an image to read.
            Files.write(photo.toPath(), Base64.getDecoder().decode(PNG));
            shadowOf(close).receiveResult(gallery, Activity.RESULT_OK,
                    new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Arrays.asList(photo.getPath()))));
            int uploads = i + 1;
            waitFor("the upload", () -> server.files.size() >= uploads);
            settle();
        }
        // Tapping a filled slot opens the preview at that photo, titled with its index and the
        // count.
        close.findViewById(R.id.rel_parent_of_img1Id).performClick();
        PicPreviewActivity preview = startedActivity(PicPreviewActivity.class);
        assertEquals("(1/2)", ((TextView) preview.findViewById(R.id.tv_main_title)).getText().toString());
        // Deleting in the preview and going back leaves one gallery photo; with the camera photo
        // added below, two are sent in all.
        tap(root(preview), "删除");
        tap(dialog(), "删除");
        tap(root(preview), "返回");
        returnResult(close, preview);

        // a camera that leaves its file unreadable still gives the photo, from its thumbnail
        ShadowBitmapFactory.setAllowInvalidImageData(false); // as on a device: no picture from bad data
        // The camera path needs these permissions granted before 拍照 opens the camera.
        RepairOrderTest.grant(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        close.findViewById(R.id.rel_parent_of_img1Id).performClick();
        tap(dialog(), "拍照");
        int uploaded = server.files.size();
        Intent camera = nextStarted();
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Three junk bytes at EXTRA_OUTPUT make that file unreadable, so the app has to fall back
        // to the bitmap in the data extra.
        Files.write(new File(close.getCacheDir(), output.getLastPathSegment()).toPath(), new byte[] {1, 2, 3});
        shadowOf(close).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888)));
        // A new upload shows the thumbnail was used in place of the unreadable file.
        waitFor("the thumbnail's upload", () -> server.files.size() > uploaded);
        settle();

        pickReason(close, "结单原因", "重复报修");
        submit(close, "请填写结单说明", "业主已自行修好", "确认结单");
        assertEquals("工单已结单成功！", toast());
        JsonObject t = task("d-2002");
        assertEquals("CLOSE", str(t, "taskStatus"));
        assertEquals("重复报修", str(t.getAsJsonObject("reason"), "remark"));
        assertEquals("业主已自行修好", str(t, "reasonText"));
        // closePics is comma-separated, and the file name after each entry's last slash must match
        // an upload the server holds.
        String[] pics = str(t, "closePics").split(",");
        assertEquals(2, pics.length);
        for (String pic : pics) assertTrue(server.files.containsKey(pic.substring(pic.lastIndexOf('/') + 1)));
    }

    private static final String PNG =
            "iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAIAAACQkWg2AAAAFklEQVR42mM4EWBDEmIY1TCqYfhqAABNl1QQCkyLAQAAAABJRU5ErkJggg==";

    private ChartActivity report(String mobile) {
        tap(root(loginAs(mobile)), "报表");
        return startedActivity(ChartActivity.class);
    }

    private static String page(ChartActivity chart) {
        // The report is a web page, and the last URL loaded into the WebView carries token, client
        // id, role and organisation as query parameters.
        return shadowOf((WebView) chart.findViewById(R.id.webView_echartId)).getLastLoadedUrl();
    }

    @Test
    public void chiefManagersReportIsPickedByOrganisationAndLogsInAgainForThePage() throws Exception {
        ChartActivity chart = report("13800000003");
        String token = PreferenceUtil.get().getString("wuguanLoginToken", null);
        // The URL embeds the stored login token, which the end of the test replaces to check the
        // reload.
        assertTrue(page(chart).startsWith("http://localhost:18080/web/chart/chartformobile/chart.html?X-Token=" + token + "&X-Client-Id="));
        assertTrue(page(chart).endsWith("&role=chief_manager"));
        // The organisation picker is shown only once the organisations have loaded.
        waitFor("the organisations", () -> chart.findViewById(R.id.tv_function_ib).getVisibility() == View.VISIBLE);

        chart.findViewById(R.id.lin_titleViewId).performClick();
        MyDropPopupWindowActivity pick = startedActivity(MyDropPopupWindowActivity.class);
        assertEquals(Arrays.asList("总管理员", "一分公司", "二分公司"), texts(root(pick)));
        tap(root(pick), "二分公司");
        returnResult(chart, pick);
        // Picking an organisation appends its orgId after the role and puts its name in the title.
        assertTrue(page(chart).endsWith("&role=chief_manager&orgId=8"));
        assertEquals("二分公司", ((TextView) chart.findViewById(R.id.tv_main_title)).getText().toString());

        // the page, gone on elsewhere, finds its token expired and asks the app for a new one
        WebView web = chart.findViewById(R.id.webView_echartId);
        String report = page(chart);
        // Loading a blank page first means the later URL check can pass only if the app reloads
        // the report itself.
        web.loadUrl("about:blank");
        Object bridge = shadowOf(web).getJavascriptInterface("SiLinBridge");
        // freshToken is the method the page calls on the SiLinBridge interface; it is invoked by
        // reflection, with access forced.
        Method fresh = bridge.getClass().getMethod("freshToken");
        fresh.setAccessible(true);
        fresh.invoke(bridge);
        waitFor("a new token", () -> !token.equals(PreferenceUtil.get().getString("wuguanLoginToken", null)));
        String newToken = PreferenceUtil.get().getString("wuguanLoginToken", null);
        // The bridge logs in again, stores a new token and reloads the same report URL with only
        // the token replaced.
        waitFor("the report reloaded with the new token", () -> report.replace(token, newToken).equals(page(chart)));
    }

    @Test
    public void organisationManagersReportIsLimitedToTheirOrganisation() {
        ChartActivity chart = report("13800000004");
        waitFor("the page", () -> page(chart) != null);
        // An organisation manager gets their own orgId in the URL without picking, and the title
        // shows their role.
        assertTrue(page(chart).endsWith("&role=organize_manager&orgId=7"));
        assertEquals("机构管理员", ((TextView) chart.findViewById(R.id.tv_main_title)).getText().toString());
    }
}
