// Stand-in server, legacy url base (/legacy/): the older patrol module.
// Every call is a GET with form values in the query (but the two image uploads, multipart POSTs
// with the part "response_msg"); answers carry response_code "0000", refusals another code and
// response_msg. A task ("patrolTasks") is done once a day as a process ("patrolProcesses") of the
// user who claims it: status_code 0 unclaimed, 1 under way, 2 paused, 3 done.
package stubserver;

import static stubserver.StubServer.obj;
import static stubserver.StubServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;


class LegacyPatrolApi {

    private static final String[] STATUS = {"未领取", "巡更中", "已暂停", "已完成"};

    /** Rows of one page of the history (the screen stops paging at an empty page). */
    private static final int PAGE = 10;

    private final StubServer s;
    private int lastImageId = 100;

    LegacyPatrolApi(StubServer server) {
        s = server;
        datedSeedProcesses();

        s.on("GET", "/legacy/v1/patrol/get_daywork", r -> {
            JsonObject user = r.user();
            JsonArray tasks = new JsonArray();
            for (JsonElement e : s.array("patrolTasks")) {
                JsonObject task = e.getAsJsonObject();
                if (str(task, "communityGuid").equals(r.query.get("community_guid"))) {
                    tasks.add(row(task, today(task, user)));
                }
            }
            return StubServer.Reply.legacy(obj("tasks", tasks));
        });
        s.on("GET", "/legacy/v1/patrol/check_task_detail", r -> {
            JsonObject process = process(r, r.user());
            if (process == null) return StubServer.Reply.legacyFail("任务不存在");
            return StubServer.Reply.legacy(obj("task", detail(task(process), process)));
        });
        s.on("GET", "/legacy/v1/patrol/check_task_process", r -> {
            JsonObject user = r.user();
            if ("0".equals(r.query.get("status_code"))) { // an unclaimed task: the id is the task's
                JsonObject task = s.find("patrolTasks", "task_id", r.query.get("task_process_id"));
                if (task == null) return StubServer.Reply.legacyFail("任务不存在");
                return StubServer.Reply.legacy(obj("task", detail(task, today(task, user))));
            }
            JsonObject process = process(r, user);
            if (process == null) return StubServer.Reply.legacyFail("任务不存在");
            return StubServer.Reply.legacy(obj("task", detail(task(process), process)));
        });
        s.on("GET", "/legacy/v1/patrol/start_task", r -> {
            JsonObject user = r.user();
            JsonObject task = s.find("patrolTasks", "task_id", r.query.get("task_id"));
            if (task == null) return StubServer.Reply.legacyFail("任务不存在");
            JsonObject process = today(task, user);
            if (process != null) return refusal("今日已领取该任务", process);
            int id = 0;
            for (JsonElement e : s.array("patrolProcesses")) id = Math.max(id, e.getAsJsonObject().get("task_process_id").getAsInt());
            process = obj("task_process_id", id + 1, "task_id", task.get("task_id"), "userGuid", str(user, "userGuid"),
                    "day", format("yyyy-MM-dd", new Date()), "status_code", 1, "start_time", format("HH:mm", new Date()),
                    "records", new JsonArray());
            s.array("patrolProcesses").add(process);
            return StubServer.Reply.legacy(obj("task_proccess_id", id + 1, "status_code", 1, "over_time", 0));
        });
        s.on("GET", "/legacy/v1/patrol/pause_task", r -> change(r, 1, 2, "任务不在巡更中"));
        s.on("GET", "/legacy/v1/patrol/restart_task", r -> change(r, 2, 1, "任务未暂停"));
        s.on("GET", "/legacy/v1/patrol/task_list", r -> {
            JsonObject user = r.user();
            long before = num(r.query.get("task_process_id"));
            Calendar since = Calendar.getInstance();
            since.add(Calendar.DAY_OF_MONTH, 1 - (int) Math.max(1, num(r.query.get("days"))));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : s.array("patrolProcesses")) {
                JsonObject p = e.getAsJsonObject();
                if (StubServer.mine(p, user) && str(p, "day").compareTo(format("yyyy-MM-dd", since.getTime())) >= 0
                        && (before <= 0 || p.get("task_process_id").getAsInt() < before)) rows.add(p);
            }
            rows.sort((a, b) -> Integer.compare(b.get("task_process_id").getAsInt(), a.get("task_process_id").getAsInt()));
            JsonArray results = new JsonArray();
            JsonObject group = null;
            for (JsonObject p : rows.subList(0, Math.min(PAGE, rows.size()))) {
                if (group == null || !str(p, "day").equals(str(group, "day"))) {
                    results.add(group = obj("day", str(p, "day"), "records", new JsonArray()));
                }
                group.getAsJsonArray("records").add(row(task(p), p));
            }
            return StubServer.Reply.legacy(obj("results", results));
        });
        StubServer.Handler nodeRecord = r -> {
            JsonObject process = process(r, r.user());
            JsonObject n = process == null ? null : node(task(process), process, r.query.get("node_id"));
            if (n == null) return StubServer.Reply.legacyFail("巡更点不存在");
            return StubServer.Reply.legacy(obj("node", n));
        };
        s.on("GET", "/legacy/v1/patrol/node_detail", nodeRecord);
        s.on("GET", "/legacy/v1/patrol/check_node_process", nodeRecord);
        s.on("GET", "/legacy/v1/patrol/save_record", r -> {
            JsonObject user = r.user();
            JsonObject process = process(r, user);
            if (process == null) return StubServer.Reply.legacyFail("任务不存在");
            int status = process.get("status_code").getAsInt();
            if (status != 1 && status != 2) return StubServer.Reply.legacyFail("任务不在巡更中");
            JsonObject n = node(task(process), process, r.query.get("node_id"));
            if (n == null) return StubServer.Reply.legacyFail("巡更点不存在");
            if ("已完成".equals(str(n, "status"))) return StubServer.Reply.legacyFail("该巡更点已提交");
            JsonArray urls = new JsonArray();
            for (String id : String.valueOf(r.query.get("image_ids")).split(",")) {
                JsonObject image = s.find("patrolImages", "image_id", id.trim());
                if (StubServer.mine(image, user)) {
                    urls.add(str(image, "url"));
                    s.array("patrolImages").remove(image);
                }
            }
            long finished = num(r.query.get("finish_time")) * 1000L;
            JsonArray records = process.getAsJsonArray("records");
            records.add(obj("node_id", r.query.get("node_id"), "finish_time", format("HH:mm", new Date(finished > 0 ? finished : System.currentTimeMillis())),
                    "remark", r.query.get("remark"), "images", urls, "offline", num(r.query.get("offline"))));
            if (records.size() == task(process).getAsJsonArray("nodes").size()) {
                process.addProperty("status_code", 3);
                process.addProperty("finish_time", format("HH:mm", new Date()));
            }
            return StubServer.Reply.legacy(null);
        });
        s.on("GET", "/legacy/v1/patrol/delete_image", r -> {
            JsonObject image = s.find("patrolImages", "image_id", r.query.get("image_id"));
            if (!StubServer.mine(image, r.user())) return StubServer.Reply.legacyFail("图片不存在");
            s.array("patrolImages").remove(image);
            return StubServer.Reply.legacy(null);
        });
        s.on("POST", "/legacy/v1/patrol/upload_image", r -> {
            JsonObject user = r.user();
            StubServer.Part part = r.parts.get("response_msg");
            if (part == null) return StubServer.Reply.legacyFail("没有图片文件");
            String url = s.store(part.data, part.fileName);
            s.array("patrolImages").add(obj("image_id", ++lastImageId, "url", url, "userGuid", str(user, "userGuid")));
            return StubServer.Reply.legacy(obj("image_id", lastImageId, "image_url", url));
        });
        s.on("POST", "/legacy/v1/patrol/upload_path", r -> {
            JsonObject process = process(r, r.user());
            StubServer.Part part = r.parts.get("response_msg");
            if (process == null || part == null) return StubServer.Reply.legacyFail("路径截图上传失败");
            process.addProperty("path_pic", s.store(part.data, part.fileName));
            return StubServer.Reply.legacy(obj("info", "路径截图已上传"));
        });
    }

    /** Pauses or restarts the user's process; a refusal carries the process's present status. */
    private StubServer.Reply change(StubServer.Request r, int from, int to, String refusal) throws StubServer.Fail {
        JsonObject process = process(r, r.user());
        if (process == null) return StubServer.Reply.legacyFail("任务不存在");
        if (process.get("status_code").getAsInt() != from) return refusal(refusal, process);
        process.addProperty("status_code", to);
        return StubServer.Reply.legacy(obj("status_code", to, "over_time", 0));
    }

    private static StubServer.Reply refusal(String message, JsonObject process) {
        return new StubServer.Reply(200, obj("response_code", "1001", "response_msg", message,
                "status_code", process.get("status_code"), "over_time", 0));
    }

    /** A task as a list row: with its process (claimed) or unclaimed. */
    private static JsonObject row(JsonObject task, JsonObject process) {
        int status = process == null ? 0 : process.get("status_code").getAsInt();
        JsonObject o = obj("task_id", task.get("task_id"), "task_name", str(task, "task_name"),
                "begin_time", str(task, "begin_time"), "end_time", str(task, "end_time"),
                "status_code", status, "status", STATUS[status], "overtime", 0);
        if (process != null) {
            o.add("task_process_id", process.get("task_process_id"));
            o.addProperty("start_time", str(process, "day") + " " + str(process, "start_time"));
            if (process.has("finish_time")) o.addProperty("finish_time", str(process, "day") + " " + str(process, "finish_time"));
            if (process.has("path_pic")) o.add("path_pic", process.get("path_pic"));
        }
        return o;
    }

    /** A task with its points and their progress, and the server's time (epoch seconds). */
    private JsonObject detail(JsonObject task, JsonObject process) {
        JsonObject o = row(task, process);
        o.add("remark", task.get("remark"));
        JsonArray nodes = new JsonArray();
        for (JsonElement e : task.getAsJsonArray("nodes")) {
            nodes.add(node(task, process, str(e.getAsJsonObject(), "node_id")));
        }
        o.add("nodes", nodes);
        o.addProperty("server_time", System.currentTimeMillis() / 1000);
        return o;
    }

    /** A point of the task with its record in the process (status, time, remark, photos), or null. */
    private static JsonObject node(JsonObject task, JsonObject process, String nodeId) {
        for (JsonElement e : task.getAsJsonArray("nodes")) {
            if (!e.getAsJsonObject().get("node_id").getAsString().equals(nodeId)) continue;
            JsonObject n = e.getAsJsonObject().deepCopy();
            n.addProperty("status", "未完成");
            n.addProperty("overtime", 0);
            n.add("images", new JsonArray());
            for (JsonElement record : process == null ? new JsonArray() : process.getAsJsonArray("records")) {
                if (nodeId.equals(str(record.getAsJsonObject(), "node_id"))) {
                    n.addProperty("status", "已完成");
                    for (String key : new String[]{"finish_time", "remark", "images"}) n.add(key, record.getAsJsonObject().get(key));
                }
            }
            return n;
        }
        return null;
    }

    /** The user's process of the task today, or null. */
    private JsonObject today(JsonObject task, JsonObject user) {
        for (JsonElement e : s.array("patrolProcesses")) {
            JsonObject p = e.getAsJsonObject();
            if (StubServer.mine(p, user) && p.get("task_id").equals(task.get("task_id")) && format("yyyy-MM-dd", new Date()).equals(str(p, "day"))) {
                return p;
            }
        }
        return null;
    }

    /** The user's process named by the request's task_process_id, or null. */
    private JsonObject process(StubServer.Request r, JsonObject user) {
        JsonObject p = s.find("patrolProcesses", "task_process_id", r.query.get("task_process_id"));
        return StubServer.mine(p, user) ? p : null;
    }

    private JsonObject task(JsonObject process) {
        return s.find("patrolTasks", "task_id", str(process, "task_id"));
    }


    private static long num(String value) {
        try {
            return Long.parseLong(value);
        } catch (Exception e) {
            return 0;
        }
    }

    private static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern).format(date);
    }

    /**
     * Seeded processes give their age in days ("daysAgo") so that they stay within the history's
     * last days.
     */
    private void datedSeedProcesses() {
        for (JsonElement e : s.array("patrolProcesses")) {
            JsonObject p = e.getAsJsonObject();
            if (!p.has("daysAgo")) continue;
            Calendar day = Calendar.getInstance();
            day.add(Calendar.DAY_OF_MONTH, -p.remove("daysAgo").getAsInt());
            p.addProperty("day", format("yyyy-MM-dd", day.getTime()));
        }
    }
}
