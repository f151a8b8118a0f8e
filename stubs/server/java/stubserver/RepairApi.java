// Stand-in server, newBaoXiuUrl base (/repair): the repairer's repair-order jobs, the QR prepay, the work status and the assignment count.
// A task's repairer entry has staffStatus "<accepted><arrived>", each 0 or 1 ("00" when assigned).
// The payment provider behind the QR prepay is a billing service: its stand-in answers unpaid, and
// only a test's call of providerPaid marks the order paid.
package stubserver;

import static stubserver.StubServer.obj;
import static stubserver.StubServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RepairApi {

    private static final String API = "/repair/chime/api";

    private final StubServer s;

    RepairApi(StubServer server) {
        s = server;
        // the seed's report photos, kept as if uploaded earlier
        s.on("POST", API + "/v1/upload", r -> {
            r.user();
            StubServer.Part pic = r.parts.get("pic");
            if (pic == null || pic.data.length == 0) throw new StubServer.Fail(400, 400, "没有图片文件");
            return StubServer.Reply.ok(obj("url", s.store(pic.data, pic.fileName)));
        });
        s.on("GET", API + "/v2/repairTask/repairer/status/{status}", r -> {
            String userGuid = str(r.user(), "userGuid");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : s.array("repairTasks")) {
                JsonObject t = e.getAsJsonObject();
                JsonObject mine = staffOf(t, userGuid);
                if (mine != null && r.path("status").equals(listOf(t))) {
                    rows.add(obj("id", t.get("id"), "taskGuid", str(t, "taskGuid"), "description", str(t, "description"),
                            "gmtCreate", str(t, "gmtCreate"), "taskStatus", str(t, "taskStatus"), "taskIsPay", str(t, "taskIsPay"),
                            "payStatus", str(t, "payStatus"), "repairTaskStatus", str(mine, "staffStatus"),
                            "joinType", str(t, "joinType"), "joinTenantName", str(t, "joinTenantName")));
                }
            }
            rows.sort((a, b) -> String.valueOf(str(b, "gmtCreate")).compareTo(String.valueOf(str(a, "gmtCreate"))));
            int size = Integer.parseInt(r.query.getOrDefault("size", "10"));
            int from = Integer.parseInt(r.query.getOrDefault("page", "0")) * size;
            JsonArray content = new JsonArray();
            for (int i = from; i < Math.min(from + size, rows.size()); i++) content.add(rows.get(i));
            return StubServer.Reply.ok(obj("content", content, "last", from + size >= rows.size()));
        });
        s.on("GET", API + "/v1/manager/repairTask/{taskGuid}", r -> {
            r.user();
            return StubServer.task(task(r));
        });
        s.on("POST", API + "/v1/manager/addresslabel/label", r -> {
            r.user();
            JsonObject where = r.json();
            JsonArray labels = new JsonArray();
            for (JsonElement e : s.array("addressLabels")) {
                JsonObject l = e.getAsJsonObject();
                if (same(l, where, "houseGuid") || same(l, where, "unitId") || same(l, where, "buildingId")) {
                    labels.add(obj("title", str(l, "title")));
                }
            }
            return StubServer.Reply.ok(obj("label", labels));
        });
        s.on("POST", API + "/v1/manager/repairTask/{taskGuid}/accept", r -> {
            JsonObject t = task(r);
            JsonObject mine = assigned(t, r.user());
            if (str(mine, "staffStatus").startsWith("1")) throw new StubServer.Fail(400, 400, "已经接单");
            mine.addProperty("staffStatus", "1" + str(mine, "staffStatus").substring(1));
            return StubServer.task(t);
        });
        s.on("POST", API + "/v1/repairTask/{taskGuid}/present", r -> {
            JsonObject t = task(r);
            JsonObject user = r.user();
            JsonObject mine = accepted(t, user);
            String url = str(r.json(), "presentUrl");
            if (url == null || url.isEmpty()) throw new StubServer.Fail(400, 400, "请上传到场照片");
            long now = System.currentTimeMillis();
            mine.addProperty("staffStatus", "11");
            mine.addProperty("presentPicUrl", url);
            mine.addProperty("presentStamp", now);
            if (!t.has("presentInfo")) t.add("presentInfo", obj("record", new JsonArray()));
            t.getAsJsonObject("presentInfo").getAsJsonArray("record").add(obj("staff", str(mine.getAsJsonObject("staff"), "name"),
                    "url", url, "time", new SimpleDateFormat("MM-dd HH:mm").format(new Date(now))));
            return StubServer.task(t);
        });
        s.on("POST", API + "/v2/repairTask/{taskGuid}/complete", r -> {
            JsonObject t = task(r);
            accepted(t, r.user());
            JsonObject body = r.json();
            if (str(body, "repairDescription") == null || str(body, "repairDescription").trim().isEmpty()) {
                throw new StubServer.Fail(400, 400, "请输入处理结果");
            }
            float materialsCost = money(body, "materialsCost"), labourCost = money(body, "labourCost");
            float amount = Math.max(0, materialsCost + labourCost - money(t, "couponAmt"));
            t.addProperty("materials", str(body, "materials"));
            t.addProperty("repairDescription", str(body, "repairDescription"));
            t.addProperty("materialsCost", materialsCost);
            t.addProperty("labourCost", labourCost);
            t.addProperty("amount", amount);
            t.addProperty("taskStatus", "DONE");
            t.addProperty("gmtDone", StubServer.now());
            if ("YES".equals(str(t, "taskIsPay"))) t.addProperty("payStatus", amount > 0 ? "UNPAID" : "PAID");
            return StubServer.task(t);
        });
        s.on("POST", API + "/v1/repairTask/{taskGuid}/pay/cash", r -> {
            JsonObject t = unpaid(r);
            t.addProperty("payStatus", "PAID");
            t.addProperty("payType", "CASH");
            return StubServer.task(t);
        });
        s.on("POST", API + "/v1/repairTask/{taskGuid}/pay/{payType}/qrcode/true/prepay", r -> {
            JsonObject t = unpaid(r);
            String payType = r.path("payType");
            String order = s.newId("pay-");
            t.addProperty("_prepayType", payType);
            if ("WXWEBPAY".equals(payType)) return StubServer.Reply.ok(obj("code_url", "weixin://wxpay/bizpayurl?pr=" + order));
            if ("ALIPAY".equals(payType)) return StubServer.Reply.ok(obj("qr_code", "https://qr.alipay.com/" + order));
            throw new StubServer.Fail(400, 400, "不支持的支付方式");
        });
        s.on("POST", API + "/v1/repairTask/{taskGuid}/rank/{rating}", r -> {
            JsonObject t = task(r);
            assigned(t, r.user());
            if (!"DONE".equals(str(t, "taskStatus"))) throw new StubServer.Fail(400, 400, "工单未完成");
            if ("YES".equals(str(t, "taskIsPay")) && !"PAID".equals(str(t, "payStatus"))) throw new StubServer.Fail(400, 400, "工单未支付");
            JsonObject body = r.json();
            t.addProperty("rank", Float.parseFloat(r.path("rating")));
            t.addProperty("signUrl", str(body, "signUrl"));
            t.addProperty("rankDescription", str(body, "rankDescription"));
            t.addProperty("taskStatus", "RANK");
            return StubServer.task(t);
        });
        s.on("GET", API + "/v1/login/status", r -> StubServer.Reply.ok(obj("loginStatus", str(r.user(), "loginStatus"))));
        s.on("PUT", API + "/v1/login/{status}", r -> {
            JsonObject user = r.user();
            if (!r.path("status").matches("ONLINE|OFFLINE")) throw new StubServer.Fail(400, 400, "状态错误");
            user.addProperty("loginStatus", r.path("status"));
            return StubServer.Reply.ok(obj("loginStatus", r.path("status")));
        });
        s.on("GET", API + "/v1/repairTask/repairer/status/assignment/count", r -> {
            String userGuid = str(r.user(), "userGuid");
            int count = 0;
            for (JsonElement e : s.array("repairTasks")) {
                JsonObject t = e.getAsJsonObject();
                if ("ASSIGNMENT".equals(str(t, "taskStatus")) && staffOf(t, userGuid) != null) count++;
            }
            return StubServer.Reply.ok(obj("count", count));
        });
    }

    /** The payment provider reports the QR payment of the order as made (a test's own call only). */
    public static void providerPaid(StubServer server, String taskGuid) {
        JsonObject t = server.find("repairTasks", "taskGuid", taskGuid);
        t.addProperty("payStatus", "PAID");
        t.addProperty("payType", str(t, "_prepayType"));
    }

    /** The repairer's list a task is in: doing, unpaid or done; null for one not handed to repairers yet. */
    private static String listOf(JsonObject t) {
        String status = str(t, "taskStatus");
        if ("ASSIGNMENT".equals(status) || "WAIT_HANG_UP".equals(status) || "HANG_UP".equals(status)) return "doing";
        if ("DONE".equals(status) && "YES".equals(str(t, "taskIsPay")) && "UNPAID".equals(str(t, "payStatus"))) return "unpaid";
        if ("DONE".equals(status) || "RANK".equals(status) || "CLOSE".equals(status) || "EXPIRE".equals(status)) return "done";
        return null;
    }

    /** The task's entry in repairTaskStaffs for the user, or null. */
    static JsonObject staffOf(JsonObject t, String userGuid) {
        JsonArray staffs = t.getAsJsonArray("repairTaskStaffs");
        for (int i = 0; staffs != null && i < staffs.size(); i++) {
            JsonObject e = staffs.get(i).getAsJsonObject();
            if (userGuid != null && userGuid.equals(str(e.getAsJsonObject("staff"), "userGuid"))) return e;
        }
        return null;
    }

    private JsonObject task(StubServer.Request r) throws StubServer.Fail {
        JsonObject t = s.find("repairTasks", "taskGuid", r.path("taskGuid"));
        if (t == null) throw new StubServer.Fail(404, 404, "工单不存在");
        return t;
    }

    /** The user's entry of an ASSIGNMENT task, or a refusal. */
    private static JsonObject assigned(JsonObject t, JsonObject user) throws StubServer.Fail {
        JsonObject mine = staffOf(t, str(user, "userGuid"));
        if (mine == null) throw new StubServer.Fail(403, 403, "您不是该工单的维修人员");
        if (!"ASSIGNMENT".equals(str(t, "taskStatus")) && !"DONE".equals(str(t, "taskStatus"))) {
            throw new StubServer.Fail(400, 400, "工单状态已改变");
        }
        return mine;
    }

    private static JsonObject accepted(JsonObject t, JsonObject user) throws StubServer.Fail {
        JsonObject mine = assigned(t, user);
        if (!"ASSIGNMENT".equals(str(t, "taskStatus"))) throw new StubServer.Fail(400, 400, "工单状态已改变");
        if (!str(mine, "staffStatus").startsWith("1")) throw new StubServer.Fail(400, 400, "请先接单");
        return mine;
    }

    private JsonObject unpaid(StubServer.Request r) throws StubServer.Fail {
        JsonObject t = task(r);
        assigned(t, r.user());
        if (!"unpaid".equals(listOf(t))) throw new StubServer.Fail(400, 400, "该工单无需支付");
        return t;
    }

    private static boolean same(JsonObject a, JsonObject b, String key) {
        return str(a, key) != null && str(a, key).equals(str(b, key));
    }

    private static float money(JsonObject o, String key) throws StubServer.Fail {
        try {
            return str(o, key) == null || str(o, key).isEmpty() ? 0 : Float.parseFloat(str(o, key));
        } catch (NumberFormatException e) {
            throw new StubServer.Fail(400, 400, "金额格式错误");
        }
    }


}
