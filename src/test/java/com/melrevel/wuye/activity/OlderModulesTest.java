/*
 * Opens the older cleaning, property-repair, bank-order and profile screens by Intent after a
 * login, and checks each against what the stub server returns and stores. List screens are checked
 * for their first and second pages, and for switching between their pending and handled tabs. The
 * form screens are checked for their own input checks, their confirmation dialogs, their uploads
 * and what each submission writes into the server's records. Results of the role, scanner, camera
 * and crop screens are handed back to the caller by hand with Robolectric's receiveResult, since
 * nothing else delivers them in this setup.
 */
package com.melrevel.wuye.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.example.qr_codescan.MipcaActivityCapture;
import com.google.gson.JsonObject;
import com.melrevel.wuye.App;
import com.melrevel.wuye.AppTestBase;
import com.melrevel.wuye.Constant;
import com.melrevel.wuye.data.TO_Xiu;
import com.melrevel.wuye.baoixu_tianyueheng.activity.AccountWebViewActivity;
import com.melrevel.wuye.baoixu_tianyueheng.activity.SimpleWebViewActivity;
import com.melrevel.wuye.utils.PreferenceUtil;
import com.silinkeji.wuguan.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** The older cleaning, property-repair, bank-order and profile screens, started by Intent after a login. */
public class OlderModulesTest extends AppTestBase {

    private static <T extends Activity> T open(Class<T> type) {
        // An explicit Intent for the class, passed to the test base's launch helper, which returns
        // the activity.
        return launch(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    private static String day(int daysAgo) {
        // Goes back the given number of days on the local calendar and formats the date as
        // yyyy-MM-dd, as the lists show it.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -daysAgo);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    @Test
    public void cleaningRecordsOfTheLastDaysInTheChosenCommunityWithTheirPhotos() {
        loginAs("13800000001");
        B_BaojieListActivity list = open(B_BaojieListActivity.class);
        waitFor("the records", () -> texts(root(list)).contains("地下车库"));
        List<String> shown = texts(root(list));
        assertTrue(shown.contains(day(0)) && shown.contains(day(1)));
        // Records of today and yesterday are shown, but not the record of 9 days ago.
        assertFalse("a record of 9 days ago is not among the last days", shown.contains(day(9)));
        assertTrue(shown.contains("当前所在社区：阳光小区"));

        tap(root(list), "当前所在社区：阳光小区");
        U_RoleActivity role = startedActivity(U_RoleActivity.class);
        waitFor("the communities", () -> withText(root(role), "翠湖花园") != null);
        tapRow(role.baseListView.committee_list, "翠湖花园");
        // Picking a community finishes the role screen on the spot.
        assertTrue(role.isFinishing());
        // Robolectric does not send the role screen's result to the list by itself, so it is
        // delivered here by hand.
        shadowOf(list).receiveResult(role.getIntent(), shadowOf(role).getResultCode(), null);
        waitFor("the chosen community", () -> withText(root(list), "当前所在社区：翠湖花园") != null);

        tapRow(list.baseListView.committee_list, "地下车库");
        B_BaojieDetailActivity detail = startedActivity(B_BaojieDetailActivity.class);
        // The first image cell gets a click listener only once its photo is loaded; the second one
        // has none, as the record has a single photo.
        waitFor("the photo", () -> detail.ui.getChildAt(0).hasOnClickListeners());
        assertFalse(detail.ui.getChildAt(1).hasOnClickListeners());
        detail.ui.getChildAt(0).performClick();
        Intent photos = nextStarted();
        List<String> urls = photos.getStringArrayListExtra("picList");
        assertEquals(1, urls.size());
        JsonObject record = server.find("cleanRecords", "record_id", "54");
        // The one URL opened is the first image of record 54 on the server.
        assertEquals(record.getAsJsonArray("images").get(0).getAsString(), urls.get(0));
    }

    /** Taps "添加" on the record list and types the code into the scanner. */
    private static void scan(B_BaojieListActivity list, String code) {
        tap(root(list), "添加");
        MipcaActivityCapture scanner = startedActivity(MipcaActivityCapture.class);
        ((EditText) withText(root(scanner), "")).setText(code);
        tap(root(scanner), "确定");
        // Lets the posted work run, so that the scanner has closed before the check below.
        settle();
        // Each scan ends the scanner, whether the code is accepted or not.
        assertTrue(scanner.isFinishing());
    }

    /** Taps the add cell of the photo grid and answers the camera with a picture. */
    private static void takePhoto(B_BaojieActivity form) throws Exception {
        AdapterView<?> grid = form.ui.gridView;
        // The add cell is the grid's last one: with no photo it is cell 0, after one photo it is
        // cell 1.
        int add = grid.getCount() - 1;
        grid.performItemClick(grid.getChildAt(add), add, add);
        // The camera is started for a result, so its Intent is read from the started-for-result
        // record.
        Intent camera = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        try (FileOutputStream out = new FileOutputStream(App.getImageTemp())) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(form).receiveResult(camera, Activity.RESULT_OK, null);
    }

    @Test
    public void recordingACleaningScansTheLocationUploadsThePhotosAndSubmits() throws Exception {
        loginAs("13800000001");
        B_BaojieListActivity list = open(B_BaojieListActivity.class);
        waitFor("the records", () -> texts(root(list)).contains("地下车库"));

        scan(list, "https://example.com/house/12");
        // A URL is not a cleaning code, so it is refused at once, with no wait for the server.
        assertEquals("您扫描的不是指定地址，请重新扫描！", toast());
        scan(list, "SILINCLEAN-C9-404");
        // The next code has the cleaning form but no such location, so the refusal comes from the
        // server and must be waited for.
        waitFor("the refusal", () -> "该二维码不是保洁地点".equals(toast()));

        scan(list, "SILINCLEAN-C1-001");
        B_BaojieActivity form = startedActivity(B_BaojieActivity.class);
        assertTrue(texts(root(form)).contains("1号楼大堂"));
        tap(root(form), "提交");
        // The form refuses to submit before at least one photo is uploaded.
        assertEquals("请上传至少一张图片！", toast());

        takePhoto(form);
        // The first upload over mobile data asks first; "允许" lets it go ahead.
        waitFor("the mobile-data question", () -> withText(dialog(), "允许") != null);
        tap(dialog(), "允许");
        waitFor("the first upload", () -> "图片上传成功！".equals(toast()));
        takePhoto(form);
        waitFor("the second upload", () -> server.array("cleanImages").size() == 2);
        // The first uploaded URL is kept, to check below that the submitted record leaves it out.
        String removed = server.array("cleanImages").get(0).getAsJsonObject().get("url").getAsString();

        // the first photo is removed again: the server forgets it
        form.ui.gridView.getChildAt(0).findViewById(R.id.del).performClick();
        // Deleting asks for confirmation, and only then is the photo removed on the server.
        tap(dialog(), "删除");
        waitFor("the deletion", () -> server.array("cleanImages").size() == 1);

        tap(root(form), "提交");
        // Submitting starts a fresh record list and closes the form.
        B_BaojieListActivity after = startedActivity(B_BaojieListActivity.class);
        assertTrue(form.isFinishing());
        assertEquals("1号楼大堂的记录已提交！", toast());
        JsonObject record = server.find("cleanRecords", "record_id", "56");
        // The record is stored under the logged-in user's guid.
        assertEquals("u-repairer", record.get("userGuid").getAsString());
        assertEquals(1, record.getAsJsonArray("images").size());
        // The record has only the photo still on the server, not the deleted one.
        assertFalse(record.getAsJsonArray("images").get(0).getAsString().equals(removed));
        // The new list must show that location twice, counting the new record.
        waitFor("the new record in the list", () -> texts(root(after)).stream().filter("1号楼大堂"::equals).count() == 2);
    }

    /** Scrolls the list to its last row, which asks for the next page. */
    private static void scrollToEnd(ListView list) {
        // Scrolls one list height at a time until the last row shows, at most 20 times, so a list
        // that cannot scroll further does not loop forever.
        for (int i = 0; i < 20 && list.getLastVisiblePosition() < list.getCount() - 1; i++) list.scrollListBy(list.getHeight());
        // Lets the page request started by reaching the end run.
        settle();
    }

    @Test
    public void propertyRepairsPendingAndHandledPagedWithTheirDetails() {
        loginAs("13800000001");
        B_Xiu_HomeActivity home = open(B_Xiu_HomeActivity.class);
        waitFor("the first page", () -> withText(root(home), "门禁卡刷不开") != null);
        ListView pending = home.listMap.get(0).committee_list;
        // The first page holds 10 repairs; reaching its end loads a second page, after which the
        // pending list holds 11.
        assertEquals(10, home.adaperMap.get(0).list.size());
        scrollToEnd(pending);
        waitFor("the second page", () -> home.adaperMap.get(0).list.size() == 11);

        tap(root(home), "已处理");
        waitFor("the handled repairs", () -> withText(root(home), "水管爆裂") != null);
        tapRow(home.listMap.get(1).committee_list, "水管爆裂");
        B_XiuDetailActivity handled = startedActivity(B_XiuDetailActivity.class);
        waitFor("the handled details", () -> texts(root(handled)).contains("师傅来得很快"));
        assertTrue(texts(root(handled)).containsAll(Arrays.asList("蒋先生", "翠湖花园2号楼1单元502室", "张师傅")));
        // A handled repair shows no button to fill in a result.
        assertEquals(null, withText(root(handled), "填写维修结果"));
    }

    @Test
    public void propertyRepairsStayLoadedWhenTheTabsAreSwitched() {
        loginAs("13800000001");
        B_Xiu_HomeActivity home = open(B_Xiu_HomeActivity.class);
        waitFor("the first page", () -> withText(root(home), "门禁卡刷不开") != null);
        assertEquals(10, home.adaperMap.get(0).list.size());
        tap(root(home), "已处理");
        waitFor("the handled repairs", () -> withText(root(home), "水管爆裂") != null);
        tap(root(home), "报修");
        // Switching back must not leave the pending list loading.
        waitFor("the next page", () -> !home.listMap.get(0).isLoading);
        // The pending list then holds 11 repairs, with the same first one, and is not reset to a
        // fresh first page of 10.
        assertEquals(11, home.adaperMap.get(0).list.size());
        assertEquals("门禁卡刷不开", ((TO_Xiu) home.adaperMap.get(0).list.get(0)).title);
    }

    @Test
    public void reportingARepairMovesItToHandledAndUpdatesTheCount() {
        loginAs("13800000001");
        B_Xiu_HomeActivity home = open(B_Xiu_HomeActivity.class);
        waitFor("the first page", () -> withText(root(home), "门禁卡刷不开") != null);
        tapRow(home.listMap.get(0).committee_list, "门禁卡刷不开");
        B_XiuDetailActivity detail = startedActivity(B_XiuDetailActivity.class);
        waitFor("the details", () -> texts(root(detail)).contains("卫女士"));
        tap(root(detail), "填写维修结果");
        B_Xiu_UpActivity up = startedActivity(B_Xiu_UpActivity.class);
        tap(root(up), "提交");
        // An empty report is refused with a toast before anything is sent.
        assertEquals("请填写处理结果报告", toast());

        up.ui.editText.setText("更换读卡器");
        up.ui.editText2.setText("35.00");
        tap(root(up), "提交");
        // Submitting starts the repair list and closes both the form and the detail screen.
        BaoXiu_ListActivity list = startedActivity(BaoXiu_ListActivity.class);
        assertEquals("提交成功！", toast());
        assertTrue(up.isFinishing() && detail.isFinishing());
        JsonObject repair = server.find("propertyRepairs", "repair_id", "111");
        assertEquals("2", repair.get("status").getAsString());
        // Only the report and the fee are typed; the materials are stored as "无" and the fee as
        // typed, "35.00".
        assertEquals("无", repair.get("repair_materials").getAsString());
        assertEquals("35.00", repair.get("repair_fee").getAsString());
        // The unread count saved under KEY_TIP_COUNT goes to 10 once the new count arrives.
        waitFor("the new count", () -> PreferenceUtil.get().getInt("KEY_TIP_COUNT", -1) == 10);

        waitFor("the pending list", () -> withText(root(list), "电梯按钮失灵") != null);
        // The reported repair leaves the pending list and shows under the handled tab.
        assertEquals(null, withText(root(list), "门禁卡刷不开"));
        tap(root(list), "已处理");
        waitFor("the handled list", () -> withText(root(list), "门禁卡刷不开") != null);

        // a repair handled already is refused by the server, and the form closes with its message
        B_Xiu_UpActivity.start(list, "99");
        B_Xiu_UpActivity again = startedActivity(B_Xiu_UpActivity.class);
        again.ui.editText.setText("再次处理");
        tap(root(again), "提交");
        waitFor("the refusal", () -> "该报修已处理".equals(toast()));
        // The refusal closes the form as well as showing the server's message.
        assertTrue(again.isFinishing());
    }

    @Test
    public void bankOrdersPendingAndHandledPagedWithTheirDetails() {
        loginAs("13800000001");
        B_Bank_HomeActivity home = open(B_Bank_HomeActivity.class);
        waitFor("the first page", () -> withText(root(home), "2024-05-11 10:10") != null);
        // The first page holds 10 orders, and reaching its end brings the list to 11.
        assertEquals(10, home.adaperMap.get(0).list.size());
        scrollToEnd(home.listMap.get(0).committee_list);
        waitFor("the second page", () -> home.adaperMap.get(0).list.size() == 11);

        tap(root(home), "已处理");
        waitFor("the handled orders", () -> withText(root(home), "2024-04-28 15:00") != null);
        tapRow(home.listMap.get(1).committee_list, "2024-04-28 15:00");
        B_BankDetailActivity handled = startedActivity(B_BankDetailActivity.class);
        waitFor("the handled details", () -> texts(root(handled)).contains("已电话联系，客户到网点办理"));
        assertTrue(texts(root(handled)).containsAll(Arrays.asList("彭先生", "服务周到")));
        // A handled order shows no button to fill in a result.
        assertEquals(null, withText(root(handled), "填写处理结果"));
    }

    @Test
    public void reportingABankOrderMovesItToHandledAndUpdatesTheCount() {
        loginAs("13800000001");
        B_Bank_HomeActivity home = open(B_Bank_HomeActivity.class);
        waitFor("the first page", () -> withText(root(home), "2024-05-11 10:10") != null);
        tapRow(home.listMap.get(0).committee_list, "2024-05-11 10:10");
        B_BankDetailActivity detail = startedActivity(B_BankDetailActivity.class);
        waitFor("the details", () -> texts(root(detail)).contains("曹女士"));
        assertTrue(texts(root(detail)).containsAll(Arrays.asList("稳盈90天", "城市商业银行")));
        tap(root(detail), "填写处理结果");
        B_Bank_UpActivity up = startedActivity(B_Bank_UpActivity.class);
        tap(root(up), "提交");
        // An empty report is refused with a toast before anything is sent.
        assertEquals("请输入处理结果报告", toast());

        up.ui.editText.setText("已电话预约, 明早到网点");
        tap(root(up), "提交");
        waitFor("the answer", () -> "提交成功！".equals(toast()));
        assertTrue(up.isFinishing());
        // The server now holds order 211 with status "3".
        assertEquals("3", server.find("bankOrders", "order_id", "211").get("status").getAsString());
        waitFor("the new count", () -> PreferenceUtil.get().getInt("KEY_TIP_COUNT", -1) == 10);
        // The detail screen still open below reloads and shows the report, and its result button
        // is gone.
        waitFor("the details again", () -> texts(root(detail)).contains("已电话预约, 明早到网点"));
        assertEquals(null, withText(root(detail), "填写处理结果"));
        // The order leaves the pending list of the home screen and shows under its handled tab.
        waitFor("the lists again", () -> withText(root(home), "2024-05-11 10:10") == null);
        tap(root(home), "已处理");
        waitFor("the handled order", () -> withText(root(home), "2024-05-11 10:10") != null);
    }

    /** The screen the app asks for next, checked by class, and its url extra. */
    private static String nextPage(Class<?> type) {
        Intent page = nextStarted();
        // The class is checked before the extra is read, so a wrong screen fails here, not as an
        // odd URL.
        assertEquals(type.getName(), page.getComponent().getClassName());
        return page.getStringExtra("url");
    }

    @Test
    public void olderProfileScreenOpensTheAccountScreensAndPagesAndChecksTheVersion() {
        loginAs("13800000003");
        U_PersonSetActivity person = open(U_PersonSetActivity.class);
        // The profile screen checks the version on opening, and with the stub's version there is
        // nothing newer.
        waitFor("the version check", () -> "当前已是最新版本".equals(toast()));
        assertTrue(texts(root(person)).containsAll(Arrays.asList("王经理", "13800000003")));
        waitFor("the certification status", () -> withText(root(person), "已通过") != null);

        String token = App.get().getToken();
        tap(root(person), "我的钱包");
        // The wallet page's URL carries the user's token, guid and phone, and ends in the route of
        // the account page.
        assertEquals(Constant.accountUrl + "?token=" + token + "&appid=YOUR_APP_ID&userguid=u-manager&mobile="
                + App.get().getUser_2().tel + "#/isVerified/account", nextPage(AccountWebViewActivity.class));
        tap(root(person), "资质认证");
        // The certification page has the same query but its own route.
        assertTrue(nextPage(AccountWebViewActivity.class).endsWith("&userguid=u-manager&mobile="
                + App.get().getUser_2().tel + "#/isVerified/certification"));
        tap(root(person), "隐私政策");
        assertEquals(Constant.privacyPolicyPageUrl, nextPage(SimpleWebViewActivity.class));
        tap(root(person), "修改密码");
        nextPage(U_PwdRestActivity.class);
        tap(root(person), "角色");
        nextPage(U_RoleActivity.class);

        // Raising the server's latest version makes the next check show the update dialog instead
        // of the toast.
        server.db.getAsJsonObject("appVersion").addProperty("latestVersion", "1.3.0");
        tap(root(person), "版本");
        waitFor("the update dialog", () -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok) != null);
    }

    @Test
    public void olderProfileScreenUploadsTheAvatarAndLogsOutWithNoWalletWhileUnderReview() throws Exception {
        loginAs("13800000001");
        U_PersonSetActivity person = open(U_PersonSetActivity.class);
        waitFor("the certification status", () -> withText(root(person), "审核中") != null);
        // The user's certification is still under review, so no wallet entry is shown.
        assertEquals("no wallet before the certification passes", null, withText(root(person), "我的钱包"));
        tap(root(person), "头像");
        tap(dialog(), "拍照");
        Intent camera = shadowOf(person).getNextStartedActivityForResult().intent;
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(person).receiveResult(camera, Activity.RESULT_OK, null);
        A_PicCutActivity crop = startedActivity(A_PicCutActivity.class);
        tap(root(crop), "完成");
        // The crop screen's result goes back to the profile screen by hand, after which the upload
        // dialog appears.
        shadowOf(person).receiveResult(crop.getIntent(), shadowOf(crop).getResultCode(), null);
        tap(dialog(), "上传");
        waitFor("the upload", () -> "上传成功！".equals(toast()));
        String avatar = server.find("users", "userGuid", "u-repairer").get("avatar").getAsString();
        // The avatar URL ends in the file name the server stored the upload under.
        assertTrue(server.files.containsKey(avatar.substring(avatar.lastIndexOf('/') + 1)));
        // The app keeps the avatar URL with a "?time=" suffix added.
        assertTrue(App.get().getAvatar().startsWith(avatar + "?time="));

        String token = App.get().getToken();
        tap(root(person), "退出登录");
        // Logging out asks for confirmation, then opens the login screen and closes the profile
        // screen.
        tap(dialog(), "退出登录");
        startedActivity(U_LoginActivity.class);
        assertTrue(person.isFinishing());
        // The logout also makes the server forget the token.
        waitFor("the server's logout", () -> !server.tokens.containsKey(token));
    }
}
