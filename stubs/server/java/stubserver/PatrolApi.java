// Stand-in server, newBaoXiuUrl base (/repair): patrol and cleaning.
// State: db "xgTasks" (patrol tasks of a community, with their nodes), "xgLogs" (a user's runs of
// a task, in the XunGeng shape, with the nodes' check-ins), "cleaningNodes" and "cleaningLogs".
package stubserver;

import static stubserver.StubServer.obj;
import static stubserver.StubServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;


class PatrolApi {

    private static final String API = "/repair/chime/api/v1/manager";

    private final StubServer s;

    PatrolApi(StubServer server) {
        s = server;
        s.on("GET", API + "/community/list", r -> {
            JsonArray communities = new JsonArray();
            for (JsonElement guid : r.user().getAsJsonArray("communities")) {
                JsonObject c = s.find("communities", "communityGuid", guid.getAsString());
                communities.add(obj("communityGuid", guid.getAsString(), "communityName", str(c, "communityName")));
            }
            return StubServer.Reply.ok(obj("communities", communities));
        });
        s.on("GET", API + "/xg/community/{communityGuid}/start/list", r -> {
            r.user();
            JsonArray tasks = new JsonArray();
            for (JsonElement t : s.array("xgTasks")) {
                if (r.path("communityGuid").equals(str(t.getAsJsonObject(), "communityGuid"))) tasks.add(t);
            }
            return StubServer.Reply.ok(page(tasks, r));
        });
        s.on("GET", API + "/xg/log/list", r -> {
            String user = str(r.user(), "userGuid");
            JsonArray logs = new JsonArray();
            for (JsonElement l : s.array("xgLogs")) {
                if (user.equals(str(l.getAsJsonObject(), "userGuid"))) logs.add(l);
            }
            return StubServer.Reply.ok(page(logs, r));
        });
        s.on("GET", API + "/xg/{xgGuid}", r -> {
            r.user();
            return StubServer.Reply.ok(obj("xungeng", task(r.path("xgGuid"))));
        });
        s.on("GET", API + "/xg/log/{xgTaskGuid}", r -> StubServer.Reply.ok(obj("log", log(r))));
        s.on("POST", API + "/xg/{xgGuid}/start", r -> {
            JsonObject task = task(r.path("xgGuid"));
            String user = str(r.user(), "userGuid");
            for (JsonElement l : s.array("xgLogs")) {
                JsonObject o = l.getAsJsonObject();
                if (user.equals(str(o, "userGuid")) && r.path("xgGuid").equals(str(o, "xgGuid"))
                        && ("START".equals(str(o, "status")) || "PAUSE".equals(str(o, "status")))) {
                    throw new StubServer.Fail(400, 400, "该任务已领取");
                }
            }
            JsonObject log = task.deepCopy();
            String guid = s.newId("xgt");
            log.addProperty("xgTaskGuid", guid);
            log.addProperty("userGuid", user);
            log.addProperty("status", "START");
            log.addProperty("gmtBegin", StubServer.now());
            for (JsonElement n : log.getAsJsonArray("xunGengNodes")) {
                n.getAsJsonObject().addProperty("xgTaskGuid", guid);
                n.getAsJsonObject().addProperty("status", "N");
            }
            s.array("xgLogs").add(log);
            return StubServer.Reply.ok(obj("log", log));
        });
        s.on("PUT", API + "/xg/log/{xgTaskGuid}/{action}", r -> {
            JsonObject log = log(r);
            boolean pause = "pause".equals(r.path("action"));
            if (!(pause ? "START" : "PAUSE").equals(str(log, "status"))) {
                throw new StubServer.Fail(400, 400, pause ? "任务不在进行中" : "任务未暂停");
            }
            log.addProperty("status", pause ? "PAUSE" : "START");
            return StubServer.Reply.ok(obj("log", log));
        });
        s.on("POST", API + "/xg/log/{xgTaskGuid}/node/{nodeGuid}/check", r -> {
            JsonObject log = log(r);
            if (!"START".equals(str(log, "status"))) throw new StubServer.Fail(400, 400, "任务不在进行中");
            JsonObject node = null;
            boolean allChecked = true;
            for (JsonElement n : log.getAsJsonArray("xunGengNodes")) {
                JsonObject o = n.getAsJsonObject();
                if (r.path("nodeGuid").equals(str(o, "nodeGuid")) && !"Y".equals(str(o, "status"))) node = o;
                else allChecked &= "Y".equals(str(o, "status"));
            }
            if (node == null) throw new StubServer.Fail(400, 400, "巡更点不存在或已巡");
            JsonObject body = r.json();
            node.addProperty("status", "Y");
            node.addProperty("gmtCheck", StubServer.now());
            node.addProperty("logMemo", str(body, "memo"));
            node.addProperty("pics", str(body, "pics"));
            if (str(body, "routeMap") != null) log.addProperty("routeMap", str(body, "routeMap"));
            if (allChecked) {
                log.addProperty("status", "FINISH");
                log.addProperty("gmtEnd", StubServer.now());
            }
            return StubServer.Reply.ok(obj("log", log));
        });
        s.on("POST", API + "/cleaning/log/query", r -> {
            r.user();
            JsonArray logs = new JsonArray();
            JsonArray conditions = r.json().getAsJsonArray("conditions");
            for (JsonElement l : s.array("cleaningLogs")) {
                boolean match = true;
                for (JsonElement c : conditions == null ? new JsonArray() : conditions) {
                    JsonObject o = c.getAsJsonObject();
                    match &= str(o, "value") != null && str(o, "value").equals(str(l.getAsJsonObject(), str(o, "name")));
                }
                if (match) logs.add(l);
            }
            return StubServer.Reply.ok(obj("cleaningLog", page(logs, r)));
        });
        s.on("GET", API + "/cleaning/{nodeGuid}", r -> {
            r.user();
            return StubServer.Reply.ok(obj("cleaning", cleaningNode(r.path("nodeGuid"))));
        });
        s.on("POST", API + "/cleaning/{nodeGuid}/log", r -> {
            JsonObject user = r.user();
            JsonObject node = cleaningNode(r.path("nodeGuid"));
            JsonObject body = r.json();
            if (str(body, "pics") == null || str(body, "pics").isEmpty()) throw new StubServer.Fail(400, 400, "请上传保洁图片");
            JsonObject log = node.deepCopy();
            log.addProperty("userGuid", str(user, "userGuid"));
            log.addProperty("logMemo", str(body, "logMemo"));
            log.addProperty("pics", str(body, "pics"));
            log.addProperty("gmtCreate", StubServer.now());
            s.array("cleaningLogs").add(log);
            return StubServer.Reply.ok(obj("cleaningLog", log));
        });
    }

    private JsonObject task(String xgGuid) throws StubServer.Fail {
        JsonObject task = s.find("xgTasks", "xgGuid", xgGuid);
        if (task == null) throw new StubServer.Fail(404, 404, "巡更任务不存在");
        return task;
    }

    /** The run named in the path, which must be the user's. */
    private JsonObject log(StubServer.Request r) throws StubServer.Fail {
        JsonObject log = s.find("xgLogs", "xgTaskGuid", r.path("xgTaskGuid"));
        if (log == null || !str(log, "userGuid").equals(str(r.user(), "userGuid"))) {
            throw new StubServer.Fail(404, 404, "巡更记录不存在");
        }
        return log;
    }

    /** A cleaning node as the app shows it: with the name of its community. */
    private JsonObject cleaningNode(String nodeGuid) throws StubServer.Fail {
        JsonObject node = s.find("cleaningNodes", "nodeGuid", nodeGuid);
        if (node == null) throw new StubServer.Fail(404, 404, "保洁位置不存在");
        JsonObject c = s.find("communities", "communityGuid", str(node, "communityGuid"));
        return obj("nodeGuid", nodeGuid, "communityName", str(c, "communityName"), "title", str(node, "title"),
                "memo", str(node, "memo"));
    }

    /** Newest first, page `page` (from 0) of `size` (all when absent): {"content":[..],"last":b}. */
    private static JsonObject page(JsonArray all, StubServer.Request r) {
        int size = Integer.parseInt(r.query.getOrDefault("size", String.valueOf(Math.max(1, all.size()))));
        int from = Integer.parseInt(r.query.getOrDefault("page", "0")) * size;
        JsonArray content = new JsonArray();
        for (int i = all.size() - 1 - from; i >= 0 && content.size() < size; i--) content.add(all.get(i));
        return obj("content", content, "last", from + size >= all.size());
    }

}
