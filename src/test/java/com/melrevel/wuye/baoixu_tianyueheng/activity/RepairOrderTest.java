/*
 * Exercises the repairer's repair-order screens, starting from login. It covers the paged "doing",
 * "unpaid" and "done" lists of BaoXiuListActivity and the on/off duty button. It also covers an
 * order's detail in BaoXiuInfoActivity and the accept, arrive, finish, pay and sign steps reached
 * from it. Each test seeds or changes records in the server's JSON arrays before or during the
 * flow. It drives views by text, hint or id, uses waitFor for results that arrive later, and then
 * checks both the screen and the server record. The static helpers take the activity or fragment
 * to act on, and several tests reuse them.
 */
package com.melrevel.wuye.baoixu_tianyueheng.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.StubServer.str;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.github.gcacace.signaturepad.views.SignaturePad;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melrevel.wuye.AppTestBase;
import com.melrevel.wuye.activity.A_PicHuaDongActivity;
import com.melrevel.wuye.baoixu_tianyueheng.data.BaoXiuData;
import com.melrevel.wuye.baoixu_tianyueheng.views.baoxiu.BaoXiuOrderListView;
import com.silinkeji.wuguan.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stubserver.RepairApi;

/** The repairer's repair-order jobs, from the app's start against the stand-in server. */
public class RepairOrderTest extends AppTestBase {

    /** From the app's start as the repairer: Work tab, 报修. */
    private BaoXiuListActivity openList() {
        // Logs in with the repairer's number and taps "报修". The list activity returned is the one
        // that tap started, so this needs the login to succeed.
        NewMainActivity main = loginAs("13800000001");
        tap(root(main), "报修");
        return startedActivity(BaoXiuListActivity.class);
    }

    /** The loaded rows of one of the three lists: the order ids. */
    static List<Integer> rows(BaoXiuListActivity a, String status) {
        List<Integer> ids = new ArrayList<>();
        // Each list is a fragment whose arguments carry a "status" string. Ids come from the
        // fragment's mDataList, so they are the loaded rows in data order, not only the ones on
        // screen. Fragments sharing a status would have their ids appended in fragment order.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (status.equals(f.getArguments().getString("status"))) {
                for (BaoXiuData row : list(f).mDataList) ids.add(row.getId());
            }
        }
        return ids;
    }

    /**
     * The list is looked up inside the fragment's view, so the fragment must already have created
     * its view.
     */
    static BaoXiuOrderListView list(Fragment f) {
        return f.getView().findViewById(R.id.bao_xiu_list_view);
    }

    /** Pulls the list down (a refresh from page 0) or, scrolled to its end, up (the next page). */
    static void pull(Fragment f, boolean up) {
        pull(list(f), up);
    }

    static void pull(BaoXiuOrderListView list, boolean up) {
        ListView lv = (ListView) list.getRefreshableView();
        // For an up pull, the list is first scrolled to its second-to-last position. It is then
        // measured and laid out at its current size so the gesture starts with the list at its
        // end, as the up pull needs.
        if (up) {
            lv.setSelection(lv.getCount() - 2);
            lv.measure(View.MeasureSpec.makeMeasureSpec(lv.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(lv.getHeight(), View.MeasureSpec.EXACTLY));
            lv.layout(lv.getLeft(), lv.getTop(), lv.getRight(), lv.getBottom());
        }
        View v = list.findViewById(R.id.pullRefreshId);
        // From y=100 the ten moves step by 40. A down pull passes 140, 180 … 500, and an up pull
        // passes 60, 20 … -300. The release is at that last point.
        int dy = up ? -400 : 400;
        // All events share down time t. The moves are timed t+1 to t+10 and the release t+11, so
        // the sequence reads as one drag.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 100, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, 50, 100 + dy * i / 10f, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 11, MotionEvent.ACTION_UP, 50, 100 + dy, 0));
    }

    @Test
    public void myOrdersArePagedIntoTheirListsAndFollowTheServer() {
        JsonObject model = server.find("repairTasks", "taskGuid", "r-3003");
        // Ten copies of r-3003 get ids 3900 to 3909 and guids "r-390" to "r-399". Only ten doing
        // rows are expected on the first page, so some of these must come on the second.
        for (int i = 0; i < 10; i++) { // older orders, enough for a second page
            JsonObject copy = model.deepCopy();
            copy.addProperty("id", 3900 + i);
            copy.addProperty("taskGuid", "r-39" + i);
            copy.addProperty("gmtCreate", "2024-04-0" + i + " 08:00:00");
            server.array("repairTasks").add(copy);
        }
        server.find("repairTasks", "taskGuid", "r-3005").addProperty("taskIsPay", "YES"); // payable, no pay status yet
        BaoXiuListActivity a = openList();
        // The first page counts as loaded once the doing list holds exactly 10 rows and the unpaid
        // list holds 3004.
        waitFor("first page", () -> rows(a, "doing").size() == 10 && rows(a, "unpaid").contains(3004));
        assertTrue(rows(a, "doing").containsAll(Arrays.asList(3001, 3002, 3003)));

        // Pulls the first fragment up to fetch the next page. The wait below expects that page in
        // the doing list, with 3900 among it.
        pull(a.getSupportFragmentManager().getFragments().get(0), true);
        waitFor("second page", () -> rows(a, "doing").contains(3900));

        tap(root(a), "已完成");
        waitFor("done list", () -> rows(a, "done").containsAll(Arrays.asList(3005, 3006)));
        waitFor("the done rows shown", () -> texts(root(a)).containsAll(Arrays.asList("报修单号：3005", "报修单号：3006")));
        RepairApi.providerPaid(server, "r-3004"); // the customer pays the scanned order
        // After the payment changes on the server, every list is pulled down to reload from page
        // 0. Order 3004 must then move from unpaid to done.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) pull(f, false);
        waitFor("the paid order in the done list", () -> rows(a, "done").contains(3004) && !rows(a, "unpaid").contains(3004));
    }

    /** Opens the order from its row in one of the lists. */
    static BaoXiuInfoActivity open(BaoXiuListActivity a, String status, int id) {
        // Waits for the order to be loaded into that list before looking up its position.
        waitFor("order " + id, () -> rows(a, status).contains(id));
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (status.equals(f.getArguments().getString("status"))) {
                ListView lv = (ListView) list(f).getRefreshableView();
                // The ListView's positions run one past the mDataList index, hence the + 1 on the
                // index found by rows.
                lv.performItemClick(null, rows(a, status).indexOf(id) + 1, 0);
            }
        }
        BaoXiuInfoActivity info = startedActivity(BaoXiuInfoActivity.class);
        // The detail counts as loaded once its progress view is no longer visible.
        waitFor("the order's detail", () -> info.findViewById(R.id.lodingProgressId).getVisibility() != View.VISIBLE);
        return info;
    }

    static JsonObject staff(JsonObject task) {
        // Takes the first entry of the task's repairTaskStaffs array, whose staffStatus and
        // picture fields the tests check.
        return task.getAsJsonArray("repairTaskStaffs").get(0).getAsJsonObject();
    }

    static void grant(String... permissions) {
        // Grants through Robolectric's shadow of the application, so permission checks in the app
        // report these as granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /** Finishes the accepted order from its detail: BaoXiuUpActivity with the costs, confirmed. */
    static BaoXiuUpActivity finish(BaoXiuInfoActivity info, String result) {
        tap(root(info), "完成工单");
        BaoXiuUpActivity up = startedActivity(BaoXiuUpActivity.class);
        // Submitting with nothing filled in must be refused with "请输入处理结果" before the fields are
        // set.
        tap(root(up), "提交");
        assertEquals("请输入处理结果", toast());
        ((TextView) up.findViewById(R.id.edit_cailiaoId)).setText("水龙头");
        ((TextView) up.findViewById(R.id.material_costId)).setText("12.5");
        ((TextView) up.findViewById(R.id.artificial_costId)).setText("20");
        ((TextView) up.findViewById(R.id.edit_resultInfoId)).setText(result);
        // Material 12.5 plus labour 20 gives 32.50. The confirmation dialog must show that total
        // before its OK button sends the result.
        tap(root(up), "提交");
        assertTrue(texts(dialog()).contains("您提交的维修费用为: ￥32.50"));
        dialog().findViewById(R.id.btn_okId).performClick();
        return up;
    }

    @Test
    public void theDutyButtonFollowsAndChangesTheServersWorkStatus() {
        JsonObject repairer = server.find("users", "mobile", "13800000001");
        // The repairer starts ONLINE, so the button first reads "下班". Each tap must flip both the
        // label and the server's loginStatus.
        repairer.addProperty("loginStatus", "ONLINE");
        BaoXiuListActivity a = openList();
        waitFor("on duty", () -> texts(root(a)).contains("下班"));
        tap(root(a), "下班");
        waitFor("off duty", () -> texts(root(a)).contains("上班"));
        assertEquals("OFFLINE", str(repairer, "loginStatus"));
        tap(root(a), "上班");
        waitFor("on duty again", () -> texts(root(a)).contains("下班"));
        assertEquals("ONLINE", str(repairer, "loginStatus"));
    }

    @Test
    public void anOrderShowsTheServersTaskAndIsAccepted() {
        BaoXiuInfoActivity info = open(openList(), "doing", 3001);
        assertTrue(texts(root(info)).containsAll(Arrays.asList("姓名：赵女士", "联系电话：13900000011", "阳光小区3栋2单元501",
                "厨房水龙头漏水", "水电维修", "2024-05-07星期二 14:00", "需要到场维修", "调度员:  李调度(13800000002)", "张师傅", "未到场")));
        waitFor("address labels", () -> texts(root(info)).containsAll(Arrays.asList("水管老化", "顶楼漏水")));
        assertEquals(View.VISIBLE, info.findViewById(R.id.lin_baoxiuPicsId).getVisibility());
        // Accepting must set the staff entry's staffStatus to "10", after which the detail offers
        // "到场".
        tap(root(info), "确认接单");
        waitFor("the next state", () -> texts(root(info)).contains("到场"));
        assertEquals("10", str(staff(server.find("repairTasks", "taskGuid", "r-3001")), "staffStatus"));
    }

    @Test
    public void arrivingUploadsTheSitePhotoAndShowsTheArrival() {
        JsonObject task = server.find("repairTasks", "taskGuid", "r-3001");
        // Setting staffStatus to "10" on the server puts the order at the arrival step without
        // accepting it in the app.
        staff(task).addProperty("staffStatus", "10");
        grant(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        BaoXiuInfoActivity info = open(openList(), "doing", 3001);
        tap(root(info), "到场");
        // The tap starts an image capture for a result. receiveResult answers it with a 64x48
        // bitmap in the "data" extra, as a camera would.
        ShadowActivity.IntentForResult camera = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        shadowOf(info).receiveResult(camera.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888)));
        // Arrival is complete once the task has presentInfo and the first arrival image view
        // carries a tag.
        waitFor("the arrival", () -> task.has("presentInfo") && info.findViewById(R.id.cercleRadus_arrive1Id).getTag() != null);
        String url = str(staff(task), "presentPicUrl");
        assertEquals("11", str(staff(task), "staffStatus"));
        // The file name after the last '/' of presentPicUrl must be among the server's stored
        // files, which shows the photo was uploaded.
        assertTrue(server.files.containsKey(url.substring(url.lastIndexOf('/') + 1)));
        assertEquals(url, info.findViewById(R.id.cercleRadus_arrive1Id).getTag());
        assertTrue(texts(root(info)).contains(str(task.getAsJsonObject("presentInfo").getAsJsonArray("record").get(0).getAsJsonObject(), "time")));
        info.findViewById(R.id.cercleRadus_arrive1Id).performClick();
        assertEquals(url, startedActivity(ShowBigImgActivity.class).getIntent().getStringExtra("url"));
    }

    @Test
    public void finishingAPayableOrderGoesOnToPayment() {
        BaoXiuInfoActivity info = open(openList(), "doing", 3002);
        // sent first without a network, the result can be sent again
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Keeps the current network info so it can be restored after the offline attempt.
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        BaoXiuUpActivity up = finish(info, "换水龙头");
        // The offline attempt has ended once the progress view is GONE. The submit button must
        // still be clickable for a resend.
        waitFor("the failure", () -> up.findViewById(R.id.lodingProgressId).getVisibility() == View.GONE);
        assertTrue(up.findViewById(R.id.btn_commitResultId).isClickable());
        shadowOf(network).setActiveNetworkInfo(online);
        // The resend reuses the fields filled in by finish, so only the confirmation dialog needs
        // answering.
        tap(root(up), "提交");
        dialog().findViewById(R.id.btn_okId).performClick();
        PayTypeActivity pay = startedActivity(PayTypeActivity.class);
        JsonObject task = server.find("repairTasks", "taskGuid", "r-3002");
        // r-3002 is payable, so finishing must lead to PayTypeActivity and leave the task DONE and
        // UNPAID with amount 32.5.
        assertEquals("DONE", str(task, "taskStatus"));
        assertEquals("UNPAID", str(task, "payStatus"));
        assertEquals("32.5", str(task, "amount"));
        assertTrue(texts(root(pay)).containsAll(Arrays.asList("￥32.5", "报修单#3002", "现金")));
    }

    @Test
    public void aCostInCentsIsChargedToTheCent() {
        BaoXiuInfoActivity info = open(openList(), "doing", 3002);
        tap(root(info), "完成工单");
        BaoXiuUpActivity up = startedActivity(BaoXiuUpActivity.class);
        TextView cost = up.findViewById(R.id.material_costId);
        // The focus moves mirror a user typing into the cost field and leaving it. With only 0.29
        // entered, the total must read exactly ￥0.29 and the server must store "0.29".
        cost.requestFocus();
        cost.setText("0.29");
        up.findViewById(R.id.edit_resultInfoId).requestFocus();
        ((TextView) up.findViewById(R.id.edit_resultInfoId)).setText("换垫圈");
        assertEquals("￥0.29", ((TextView) up.findViewById(R.id.total_costId)).getText().toString());
        tap(root(up), "提交");
        assertTrue(texts(dialog()).contains("您提交的维修费用为: ￥0.29"));
        dialog().findViewById(R.id.btn_okId).performClick();
        startedActivity(PayTypeActivity.class);
        assertEquals("0.29", str(server.find("repairTasks", "taskGuid", "r-3002"), "amount"));
    }

    @Test
    public void finishingAnOrderWithoutPaymentGoesToTheSignatureAndSetsTheBadge() {
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "launcher";
        launcher.activityInfo.name = "launcher.Badges";
        // Makes the package manager resolve the BADGE_COUNT_UPDATE intent to a launcher activity,
        // so a lookup of that intent finds a match.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent("android.intent.action.BADGE_COUNT_UPDATE"), launcher);
        BaoXiuInfoActivity info = open(openList(), "doing", 3003);
        finish(info, "更换锁芯");
        SignatureActivity sign = startedActivity(SignatureActivity.class);
        // r-3003 is not payable, so finishing goes straight to the signature, carrying the order's
        // task guid.
        assertEquals("r-3003", sign.getIntent().getStringExtra("taskGuid"));
        assertEquals("DONE", str(server.find("repairTasks", "taskGuid", "r-3003"), "taskStatus"));
        int assigned = 0; // the repairer's orders still to do, as the server counts them
        // Counts, over every server task, each staff entry of an ASSIGNMENT task whose staff
        // userGuid is "u-repairer". A task with two such entries counts twice.
        for (JsonElement t : server.array("repairTasks")) {
            for (JsonElement e : t.getAsJsonObject().getAsJsonArray("repairTaskStaffs")) {
                if ("ASSIGNMENT".equals(str(t.getAsJsonObject(), "taskStatus"))
                        && "u-repairer".equals(str(e.getAsJsonObject().getAsJsonObject("staff"), "userGuid"))) assigned++;
            }
        }
        // Copied into an effectively final local so the lambda below can read it.
        int expected = assigned;
        waitFor("the badge", () -> {
            for (Intent b : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
                // Only the first broadcast that carries a badge_count extra is compared. The
                // default of -1 can never equal a count, so a missing value fails the check.
                if (b.hasExtra("badge_count")) return b.getIntExtra("badge_count", -1) == expected;
            }
            return false;
        });
    }

    @Test
    public void cashPaymentMarksTheOrderPaidAndGoesOnToTheSignature() {
        BaoXiuInfoActivity info = open(openList(), "unpaid", 3004);
        // Order 3004's costs of 20.00 and 15.50 sum to 35.50, which the cash confirmation must
        // show.
        assertTrue(texts(root(info)).containsAll(Arrays.asList("材料费:  20.00", "人工费:  15.50")));
        tap(root(info), "支 付");
        PayTypeActivity pay = startedActivity(PayTypeActivity.class);
        tap(root(pay), "现金");
        assertTrue(texts(dialog()).contains("确认已收取现金 35.50？"));
        dialog().findViewById(R.id.btn_okId).performClick();
        SignatureActivity sign = startedActivity(SignatureActivity.class);
        // Cash must mark the order PAID on the server before the signature screen opens.
        assertEquals("PAID", str(server.find("repairTasks", "taskGuid", "r-3004"), "payStatus"));
        assertTrue(texts(root(sign)).contains("付款方式：现金支付￥35.5"));
    }

    @Test
    public void cashIsRefusedForAnOrderPaidMeanwhile() {
        BaoXiuInfoActivity info = open(openList(), "unpaid", 3004);
        tap(root(info), "支 付");
        PayTypeActivity pay = startedActivity(PayTypeActivity.class);
        RepairApi.providerPaid(server, "r-3004"); // the customer has paid by scanning meanwhile
        tap(root(pay), "现金");
        // Confirming cash for an order already paid must be refused with a toast. The pay screen
        // stays open and the task gets no payType.
        dialog().findViewById(R.id.btn_okId).performClick();
        waitFor("the refusal", () -> "现金收款失败，请重试".equals(toast()));
        assertFalse(pay.isFinishing());
        assertNull(str(server.find("repairTasks", "taskGuid", "r-3004"), "payType"));
    }

    @Test
    public void scanPaymentShowsTheQrCodeAndThePaidResult() {
        BaoXiuInfoActivity info = open(openList(), "unpaid", 3004);
        tap(root(info), "支 付");
        PayTypeActivity pay = startedActivity(PayTypeActivity.class);
        tap(root(pay), "微信支付");
        SweepCodePayActivity scan = startedActivity(SweepCodePayActivity.class);
        ImageView qr = scan.findViewById(R.id.img_sweepImg);
        // The QR image counts as shown once it is visible and holds a bitmap drawable.
        waitFor("the QR code", () -> qr.getVisibility() == View.VISIBLE && qr.getDrawable() instanceof BitmapDrawable);
        JsonObject task = server.find("repairTasks", "taskGuid", "r-3004");
        assertEquals("UNPAID", str(task, "payStatus")); // the provider's stand-in answers unpaid

        RepairApi.providerPaid(server, "r-3004"); // the customer pays; the provider tells the server and the push the app
        PushServiceFactory.init(scan);
        // A PAY_RESULT notification delivered through the push service must open the result screen
        // with the amount and pay type.
        PushServiceFactory.getCloudPushService().deliverNotification(scan, "支付成功", "", Collections.singletonMap("type", "PAY_RESULT"));
        RepairOrderPayResultActivity result = startedActivity(RepairOrderPayResultActivity.class);
        assertTrue(texts(root(result)).containsAll(Arrays.asList("支付成功", "微信支付", "3004", "35.50元")));
        // The signature screen that follows must receive paytype "WXWEBPAY".
        assertEquals("WXWEBPAY", startedActivity(SignatureActivity.class).getIntent().getStringExtra("paytype"));
    }

    @Test
    public void theSignatureAndStarsRankTheOrder() {
        // Creates the DCIM directory under external storage and grants write permission before the
        // signature is saved.
        new File(Environment.getExternalStorageDirectory(), "DCIM").mkdirs();
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        BaoXiuListActivity list = openList();
        tap(root(list), "已完成");
        BaoXiuInfoActivity info = open(list, "done", 3005);
        // The "TaskStatusChanged refresh" broadcast makes the detail reload. settle runs it, and
        // the wait below lasts until loading ends.
        info.sendBroadcast(new Intent("TaskStatusChanged refresh"));
        settle();
        waitFor("the order reloaded", () -> info.findViewById(R.id.lodingProgressId).getVisibility() != View.VISIBLE);
        assertTrue(texts(root(info)).containsAll(Arrays.asList("维修材料：无", "维修结果：加固螺丝")));
        tap(root(info), "用户签名");
        SignatureActivity sign = startedActivity(SignatureActivity.class);
        // Order 3005 has no costs, so the signature receives "￥0.00" as its amount.
        assertEquals("￥0.00", sign.getIntent().getStringExtra("amount"));
        tap(root(sign), "提交");
        // Submitting without a rating must be refused before any signature is drawn.
        assertEquals("请选择星级!", toast());
        ((RatingBar) sign.findViewById(R.id.ratingBarId)).setRating(4);
        // the customer signs with a finger across the 请签名确认 area, and the pad under it draws the stroke
        ViewGroup area = (ViewGroup) sign.findViewById(R.id.tv_qianminqu).getParent();
        long t = SystemClock.uptimeMillis();
        area.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 40, 0));
        for (int i = 1; i <= 10; i++) {
            // The stroke runs from (20,40) in ten steps of 20 ms, each moving (15,5), to (170,90).
            // It is released at t+220.
            area.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, 20 + 15 * i, 40 + 5 * i, 0));
        }
        area.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, 170, 90, 0));
        // The pad is the area's first child and must hold the drawn stroke.
        assertFalse(((SignaturePad) area.getChildAt(0)).isEmpty());
        tap(root(sign), "提交");
        waitFor("the screen to close", sign::isFinishing);
        JsonObject task = server.find("repairTasks", "taskGuid", "r-3005");
        // Submitting must set the task to RANK with rank "4.0" and store the uploaded signature
        // under the file name at the end of signUrl.
        assertEquals("RANK", str(task, "taskStatus"));
        assertEquals("4.0", str(task, "rank"));
        String url = str(task, "signUrl");
        assertTrue(server.files.containsKey(url.substring(url.lastIndexOf('/') + 1)));
    }

    @Test
    public void theReporterAndAWorkerAreCalledAfterThePermissionCheck() {
        BaoXiuInfoActivity info = open(openList(), "doing", 3001);
        // Tapping the reporter's number first shows a notice dialog. CALL_PHONE is requested only
        // after that dialog is dismissed.
        tap(root(info), "联系电话：13900000011");
        settle();
        assertTrue(texts(dialog()).contains("拨打电话需要电话权限，请在接下来的系统提示中允许。"));
        ShadowDialog.getLatestDialog().dismiss(); // the notice before the system asks
        settle();
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(info).getLastRequestedPermission().requestedPermissions[0]);
        grant(Manifest.permission.CALL_PHONE);
        // The permission result is delivered by hand with request code 1000. It must lead to the
        // confirm dialog for the number.
        info.onRequestPermissionsResult(1000, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(texts(dialog()).contains("是否拨打电话：13900000011"));
        tap(dialog(), "拨打");
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13900000011", call.getDataString());

        // The worker's call goes through the staff icon and the dialog's call-to-repair item, and
        // must dial the repairer's number.
        info.findViewById(R.id.roudView1Id).performClick();
        dialog().findViewById(R.id.lin_callToRepairId).performClick();
        tap(dialog(), "拨打");
        assertEquals("tel:13800000001", nextStarted().getDataString());
    }

    @Test
    public void photosOpenFullSize() {
        BaoXiuListActivity list = openList();
        tap(root(list), "已完成");
        BaoXiuInfoActivity info = open(list, "done", 3006);
        info.findViewById(R.id.cercleRadusImg1Id).performClick();
        A_PicHuaDongActivity pics = startedActivity(A_PicHuaDongActivity.class);
        // Order 3006 has one picture, so the viewer shows "1/1".
        assertTrue(texts(root(pics)).contains("1/1"));
        // Launching the picture viewer with an intent that carries no pictures must not finish it.
        assertFalse("opened without pictures", launch(A_PicHuaDongActivity.class, new Intent(info, A_PicHuaDongActivity.class)).isFinishing());
        info.findViewById(R.id.cercleRadusAssionPicId).performClick();
        ShowBigImgActivity big = startedActivity(ShowBigImgActivity.class);
        // The signature image opens full size with the task's signUrl.
        assertEquals(str(server.find("repairTasks", "taskGuid", "r-3006"), "signUrl"), big.getIntent().getStringExtra("url"));
    }
}
