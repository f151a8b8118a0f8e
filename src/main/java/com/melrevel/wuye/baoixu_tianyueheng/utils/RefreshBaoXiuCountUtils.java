package com.melrevel.wuye.baoixu_tianyueheng.utils;

import com.melrevel.wuye.App;
import com.melrevel.wuye.Constant;
import com.melrevel.wuye.activity.U_HomeActivity;
import com.melrevel.wuye.data.DataListener;
import com.melrevel.wuye.data.DataManager;
import com.melrevel.wuye.data.DataResult;
import com.melrevel.wuye.utils.Logger;

import org.json.JSONObject;

import shortcutbadger.ShortcutBadger;

/**
 * Number of repair orders assigned to the repairer and not yet done: shown on the launcher badge
 * and on the home screen's repair tile.
 */
public class RefreshBaoXiuCountUtils {

    public static void refreshBaoXiuCount() {
        DataManager.get().requestNewGet(Constant.BAO_XIU_COUNT_URL, App.get().getToken(), null, new DataListener() {
            @Override
            public void onCompleted(DataResult result) {
                int count = parseCount(result.resultString);
                if (count < 0) {
                    return;
                }
                try {
                    ShortcutBadger.with(App.get()).count(count);
                } catch (Exception e) {
                    Logger.e("ShortcutBadger", e);
                }
                U_HomeActivity.refreshTip("报修", count, "repairv2");
            }

            @Override
            public void onFail(DataResult result) {
            }
        });
    }

    // The answer is {"count":n} or the bare number; -1 when it is neither.
    static int parseCount(String s) {
        if (s == null) {
            return -1;
        }
        s = s.trim();
        try {
            if (s.startsWith("{")) {
                return new JSONObject(s).optInt("count", -1);
            }
            return Integer.parseInt(s);
        } catch (Exception e) {
            return -1;
        }
    }
}
