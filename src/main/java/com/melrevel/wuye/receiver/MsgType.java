/*
 * Each constant pairs a push type code with the web pages it opens. Types with a page key use the
 * shared permission urls; the two one-task types use their own urls. The static helpers keep each
 * user's messages as one JSON array in preferences under "pushMessages_" plus the user guid. Every
 * change reads the whole list, edits it and writes it all back, so the stored order stays newest
 * first.
 */
package com.melrevel.wuye.receiver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melrevel.wuye.App;
import com.melrevel.wuye.Constant;
import com.melrevel.wuye.utils.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 推送消息的类型，code 为对应的组织权限
 * 收到的消息按用户保存在 PreferenceUtil 中（JSON），带未读标记
 */
public enum MsgType {
    SCHEDULE("repair-task-schedule", "schedule"),// 调度
    REPAIR("repair-task-repair", "repair"),// 维修
    ONE_TASK_LIST("shk-one-task-list", null),// 一事一办
    ONE_TASK_LIST_JOB("shk-one-task-list-job", null);// 一事一办（办理）

    public final String code;
    // 权限页面的 key，为空时是一事一办的页面
    private final String page;

    MsgType(String code, String page) {
        this.code = code;
        this.page = page;
    }

    /**
     * 由 code 找类型，找不到返回 null
     */
    public static MsgType of(String code) {
        for (MsgType type : values()) {
            // The comparison is called on the constant's code, so a null code matches nothing and
            // returns null.
            if (type.code.equals(code)) {
                return type;
            }
        }
        return null;
    }

    /**
     * 该类型的列表页面（与工作台按钮打开的页面相同）
     */
    public String listUrl() {
        App app = App.get();
        if (page != null) {
            // The arguments are filled in the order page key, token, user guid, organization guid,
            // all read from App at call time.
            return String.format(Constant.newPermissionMsgsDetailUrl, page, app.getToken(), app.getUserGuid(), app.getOrganizationGuid());
        }
        // A type without a page key other than ONE_TASK_LIST uses the job list url.
        String url = this == ONE_TASK_LIST ? Constant.shkOneTaskListUrl : Constant.shkOneTaskListJobUrl;
        return String.format(url, app.getToken(), app.getUserGuid(), app.getOrganizationGuid());
    }

    /**
     * 消息的详情页面，id 为一事一办的任务id
     */
    public String detailUrl(String id) {
        App app = App.get();
        if (page != null) {
            return String.format(Constant.newPermissionMsgDetailUrl, page, app.getToken(), app.getUserGuid(), app.getOrganizationGuid());
        }
        // Only the one-task detail url carries the message id; for types with a page key the id is
        // not used.
        return String.format(Constant.shkOneTaskMsgDetailUrl, id, app.getToken(), app.getUserGuid(), app.getOrganizationGuid());
    }

    /**
     * 一条推送消息
     */
    public static class Msg {
        public MsgType type;
        public String id;
        public String title;
        public String summary;
        public long time;
        public boolean read;

        public Msg(MsgType type, String id, String title, String summary) {
            this.type = type;
            this.id = id;
            this.title = title;
            this.summary = summary;
            // The time is stamped at construction, so a Msg built when a notification is opened
            // carries the opening time.
            this.time = System.currentTimeMillis();
        }

        boolean same(Msg msg) {
            // Messages match on type, id and title; time and summary are ignored. Repeats of one
            // notification are therefore all marked read together.
            return type == msg.type && equal(id, msg.id) && equal(title, msg.title);
        }

        private static boolean equal(String a, String b) {
            return a == null ? b == null : a.equals(b);
        }
    }

    private static String key(String userGuid) {
        return "pushMessages_" + userGuid;
    }

    /**
     * 用户收到的消息，最新的在前
     */
    public static List<Msg> messages(String userGuid) {
        String json = PreferenceUtil.get().getString(key(userGuid), null);
        // Gson gives a null type for a type name that is no longer in the enum, and such entries
        // are dropped below.
        List<Msg> list = json == null ? null : new Gson().<List<Msg>>fromJson(json, new TypeToken<List<Msg>>() {}.getType());
        List<Msg> result = new ArrayList<>();
        if (list != null) {
            for (Msg msg : list) {
                // 丢掉已不认识的类型
                if (msg != null && msg.type != null) {
                    result.add(msg);
                }
            }
        }
        return result;
    }

    private static void save(String userGuid, List<Msg> list) {
        // Overwrites the user's whole stored list with this one.
        PreferenceUtil.get().setString(key(userGuid), new Gson().toJson(list));
    }

    /**
     * 保存一条新消息（未读）
     */
    public static void add(String userGuid, Msg msg) {
        List<Msg> list = messages(userGuid);
        // Inserting at the front keeps the newest-first order.
        list.add(0, msg);
        save(userGuid, list);
    }

    /**
     * 清除消息的未读标记（同一类型、id和标题的消息）
     */
    public static void read(String userGuid, Msg msg) {
        List<Msg> list = messages(userGuid);
        for (Msg one : list) {
            if (one.same(msg)) {
                one.read = true;
            }
        }
        // The list is saved again even when no message matched.
        save(userGuid, list);
    }

    /**
     * 未读消息的类型，每条未读消息一项
     */
    public static List<MsgType> unReads(String userGuid) {
        List<MsgType> types = new ArrayList<>();
        for (Msg msg : messages(userGuid)) {
            if (!msg.read) {
                // Each unread message adds one entry, so two unread REPAIR messages give [REPAIR,
                // REPAIR].
                types.add(msg.type);
            }
        }
        return types;
    }
}
