/*
 * Exercises the cleaning records screen against the stub server: the list of the logged-in user's
 * records, recording a scanned place, and a record's detail view. openRecords logs in and taps the
 * cleaning entry, and rows reads each data row's title out of the pull-to-refresh list. The scan
 * and photo steps are PatrolTest's static helpers, so cleaning and patrol go through the same
 * commit screen and the same upload path.
 */
package com.melrevel.wuye.baojie;

import static com.melrevel.wuye.xungeng.PatrolTest.scan;
import static com.melrevel.wuye.xungeng.PatrolTest.takePhoto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melrevel.wuye.AppTestBase;
import com.melrevel.wuye.xungeng.XunGengOrBaoJieRecordCommitActivity;
import com.silinkeji.wuguan.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import stubserver.StubServer;

public class CleaningTest extends AppTestBase {

    private BaoJieRecordActivity openRecords() {
        tap(root(loginAs("13800000001")), "保洁");
        return startedActivity(BaoJieRecordActivity.class);
    }

    private static List<String> rows(BaoJieRecordActivity records) {
        PullToRefreshListView pull = records.findViewById(R.id.pullRefreshId);
        ListView list = pull.getRefreshableView();
        List<String> titles = new ArrayList<>();
        // Positions before the header count, and from count minus the footer count onward, are
        // list decorations rather than BaoJieBeans, so only data rows are cast.
        for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
            titles.add(((BaoJieBeans) list.getItemAtPosition(i)).getTitle());
        }
        return titles;
    }

    @Test
    public void myRecordsArePagedFromTheServer() {
        // Eleven logs are seeded and the eleventh belongs to another user, so the list must leave
        // it out.
        for (int i = 1; i <= 11; i++) {
            server.array("cleaningLogs").add(StubServer.obj("userGuid", i == 11 ? "u-scheduler" : "u-repairer",
                    "title", "位置" + i, "communityName", "阳光小区", "gmtCreate", "2024-05-02 08:00:00"));
        }
        BaoJieRecordActivity records = openRecords();
        see(root(records), "阳光小区  位置10");
        // Exactly ten rows, newest first, from 位置10 down to 位置1; 位置11 is absent.
        assertEquals(List.of("位置10", "位置9", "位置8", "位置7", "位置6", "位置5", "位置4", "位置3", "位置2", "位置1"), rows(records));
        // Mode BOTH keeps pull-down refresh and pull-up loading of further pages enabled.
        assertEquals(PullToRefreshBase.Mode.BOTH, ((PullToRefreshListView) records.findViewById(R.id.pullRefreshId)).getMode());
    }

    @Test
    public void aScannedPlaceIsRecordedWithAtLeastOnePhoto() throws Exception {
        BaoJieRecordActivity records = openRecords();
        see(root(records), "翠湖花园  地下车库入口");
        tap(root(records), "扫 码");
        // A code from the patrol series is refused as invalid, and a cleaning code with no
        // matching place is refused as unknown.
        scan(records, "xg-cn1");
        assertEquals("无效的二维码", toast());
        tap(root(records), "扫 码");
        scan(records, "bj-nowhere");
        assertEquals("保洁位置不存在", toast());

        tap(root(records), "扫 码");
        scan(records, "bj-cn1");
        XunGengOrBaoJieRecordCommitActivity commit = startedActivity(XunGengOrBaoJieRecordCommitActivity.class);
        assertTrue(texts(root(commit)).containsAll(Set.of("社区名称：阳光小区", "保洁位置：1号楼大堂", "备注：每日两次")));
        // Read before submitting: the new log will be appended at this index, where it is fetched
        // below.
        int before = server.array("cleaningLogs").size();
        tap(root(commit), "提 交");
        // Submitting with no photo is refused, so at least one upload must finish first.
        assertEquals("请上传保洁图片", toast());
        server.expireTokens(); // the photo's upload finds the session expired and logs in again
        takePhoto(commit, server);
        tap(root(commit), "提 交");
        // After a successful submit the records list shows the new place and the commit screen
        // finishes.
        see(root(records), "阳光小区  1号楼大堂");
        assertTrue(commit.isFinishing());
        JsonObject log = server.array("cleaningLogs").get(before).getAsJsonObject();
        assertEquals("u-repairer", StubServer.str(log, "userGuid"));
        assertEquals("保洁完成", StubServer.str(log, "logMemo"));
        // The stored picture address points at the file the upload put on the stub server.
        assertTrue(StubServer.str(log, "pics").startsWith(StubServer.BASE + "/files/"));
    }

    @Test
    public void aRecordShowsItsDetailsAndPhotos() {
        tap(root(openRecords()), "翠湖花园  地下车库入口");
        BaoJieRecordDetails details = startedActivity(BaoJieRecordDetails.class);
        assertTrue(texts(root(details)).containsAll(Set.of("社区名称：翠湖花园", "保洁位置：地下车库入口", "地面已冲洗",
                "保洁时间：2024-05-01 08:30:00")));
        // The seeded record has two photos, one grid cell each.
        assertEquals(2, ((GridView) details.findViewById(R.id.gridView)).getAdapter().getCount());
    }
}
