// Stand-in server, newBaoXiuUrl base (/repair): dispatch, hang-ups, close reasons, schedule centres, reports.
package stubserver;

import static stubserver.StubServer.obj;
import static stubserver.StubServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class DispatchApi {

    private static final String API = "/repair/chime/api/v1";

    private final StubServer s;

    DispatchApi(StubServer server) {
        s = server;
        // the orders of the user's communities that meet every {name, operator, value} condition, newest first
        s.on("POST", API + "/manager/repairTask/admin/query", r -> {
            JsonArray mine = r.user().getAsJsonArray("communities");
            JsonElement conditions = r.json().get("conditions");
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : s.array("repairTasks")) {
                JsonObject t = e.getAsJsonObject();
                if (mine.contains(t.getAsJsonObject("community").get("communityGuid")) && meets(t, conditions)) found.add(t);
            }
            found.sort((a, b) -> str(b, "gmtCreate").compareTo(str(a, "gmtCreate")));
            int size = Integer.parseInt(r.query.getOrDefault("size", "20"));
            int from = Integer.parseInt(r.query.getOrDefault("page", "0")) * size;
            JsonArray content = new JsonArray();
            for (int i = from; i < Math.min(found.size(), from + size); i++) content.add(row(found.get(i)));
            return StubServer.Reply.ok(obj("tasks", obj("content", content, "last", from + size >= found.size(),
                    "totalElements", found.size())));
        });
        // the communities of the user, or of one schedule centre
        s.on("GET", API + "/manager/scheduleCenter/community/list", r -> communities(r.user().getAsJsonArray("communities")));
        s.on("GET", API + "/manager/scheduleCenter/{id}/community/list/all", r -> {
            r.user();
            JsonObject centre = s.find("scheduleCenters", "id", r.path("id"));
            if (centre == null) throw new StubServer.Fail(404, 404, "调度中心不存在");
            return communities(centre.getAsJsonArray("communities"));
        });
        // the pay types and schedule centres a list can be filtered by
        s.on("POST", API + "/repairTask/query/state", r -> {
            r.user();
            JsonArray centres = new JsonArray();
            for (JsonElement c : s.array("scheduleCenters")) {
                centres.add(obj("id", c.getAsJsonObject().get("id"), "scheduleName", str(c.getAsJsonObject(), "scheduleName")));
            }
            return StubServer.Reply.ok(obj("task", obj("payType", s.array("dispatchPayTypes"), "scheduleCenters", centres)));
        });
        // own or joined staff serving the order's community, grouped by work type
        s.on("GET", API + "/manager/repairTask/{taskGuid}/assignment/list", r -> staffList(task(r), false));
        s.on("GET", API + "/manager/repairTask/{taskGuid}/join/assignment/list", r -> staffList(task(r), true));
        s.on("GET", API + "/manager/repairTask/company/list", r -> {
            r.user();
            return StubServer.Reply.ok(obj("companies", s.array("joinCompanies")));
        });
        // dispatch to staff, to joined staff, to a joined company
        s.on("POST", API + "/manager/repairTask/{taskGuid}/staffs", r -> dispatch(r, false));
        s.on("POST", API + "/manager/repairTask/{taskGuid}/join/staffs", r -> dispatch(r, true));
        s.on("POST", API + "/manager/repairTask/{taskGuid}/company/{tenantCode}", r -> {
            JsonObject t = task(r);
            requireStatus(t, "工单当前状态不能派工", "CC_ACCEPT", "ASSIGNMENT");
            JsonObject company = s.find("joinCompanies", "tenantCode", r.path("tenantCode"));
            if (company == null) throw new StubServer.Fail(400, 400, "加盟企业不存在");
            t.add("repairTaskStaffs", new JsonArray());
            t.addProperty("joinType", "COMPANY_VALUE");
            t.addProperty("joinTenantName", str(company, "companyName"));
            t.addProperty("taskStatus", "ASSIGNMENT");
            return StubServer.task(t);
        });
        // the scheduler takes a new order
        s.on("POST", API + "/manager/repairTask/{taskGuid}/ccAccept", r -> {
            JsonObject t = task(r);
            requireStatus(t, "工单已被接单", "CREATE");
            JsonObject user = r.user();
            t.addProperty("taskStatus", "CC_ACCEPT");
            t.addProperty("ccAcceptGuid", str(user, "userGuid"));
            t.addProperty("ccAcceptNickName", str(user, "nickName"));
            t.addProperty("ccAcceptMobile", str(user, "mobile"));
            t.addProperty("gmtCcAccept", StubServer.now());
            return StubServer.task(t);
        });
        // reason lists
        s.on("GET", API + "/manager/reason/list", r -> {
            r.user();
            return StubServer.Reply.ok(obj("reason", s.array("closeReasons")));
        });
        s.on("GET", API + "/manager/hangupreason/list", r -> {
            r.user();
            return StubServer.Reply.ok(obj("reason", s.array("hangupReasons")));
        });
        // close with a reason, the typed text and the uploaded photos
        s.on("POST", API + "/manager/repairTask/{taskGuid}/close", r -> {
            JsonObject t = task(r);
            JsonObject reason = s.find("closeReasons", "id", str(r.json(), "reasonId"));
            if (reason == null) throw new StubServer.Fail(400, 400, "请选择关闭原因");
            requireStatus(t, "工单当前状态不能关闭", "CREATE", "CC_ACCEPT", "ASSIGNMENT", "WAIT_HANG_UP", "HANG_UP");
            t.addProperty("taskStatus", "CLOSE");
            t.add("reason", obj("id", reason.get("id"), "remark", str(reason, "remark")));
            t.addProperty("reasonText", str(r.json(), "reasonText"));
            t.addProperty("closePics", str(r.json(), "closePics"));
            return StubServer.task(t);
        });
        // the repairer of an assigned order asks to hang it up; the scheduler hangs up a taken order
        s.on("POST", API + "/repairTask/{taskGuid}/requireHangup", r -> {
            JsonObject t = task(r);
            JsonObject user = r.user();
            boolean staff = false;
            for (JsonElement e : t.getAsJsonArray("repairTaskStaffs")) {
                staff |= str(user, "userGuid").equals(str(e.getAsJsonObject().getAsJsonObject("staff"), "userGuid"));
            }
            if (!staff) throw new StubServer.Fail(403, 403, "您不是该工单的维修人员");
            requireStatus(t, "工单当前状态不能申请挂账", "ASSIGNMENT");
            hangup(t, r, "WAIT_HANG_UP");
            t.add("staffRequireHangup", person(user));
            return StubServer.task(t);
        });
        s.on("POST", API + "/manager/repairTask/{taskGuid}/hangup", r -> {
            JsonObject t = task(r);
            requireStatus(t, "工单当前状态不能挂账", "CC_ACCEPT", "ASSIGNMENT");
            hangup(t, r, "HANG_UP");
            t.add("staffHangup", person(r.user()));
            t.addProperty("gmtHangup", StubServer.now());
            return StubServer.task(t);
        });
        // approve or reject a requested hang-up; cancel a hang-up; report its progress
        s.on("POST", API + "/manager/repairTask/{taskGuid}/approveHangup", r -> {
            JsonObject t = task(r);
            requireStatus(t, "工单不是待挂账状态", "WAIT_HANG_UP");
            t.addProperty("taskStatus", "HANG_UP");
            t.add("staffHangup", person(r.user()));
            t.addProperty("gmtHangup", StubServer.now());
            return StubServer.task(t);
        });
        s.on("POST", API + "/manager/repairTask/{taskGuid}/rejectHangup", r -> {
            JsonObject t = task(r);
            requireStatus(t, "工单不是待挂账状态", "WAIT_HANG_UP");
            String comment = str(r.json(), "comment");
            if (comment == null || comment.isEmpty()) throw new StubServer.Fail(400, 400, "请填写驳回原因");
            t.addProperty("_rejectComment", comment);
            endHangup(t);
            return StubServer.task(t);
        });
        s.on("POST", API + "/manager/repairTask/{taskGuid}/cancelHangup", r -> {
            JsonObject t = task(r);
            requireStatus(t, "工单不是已挂账状态", "HANG_UP");
            endHangup(t);
            return StubServer.task(t);
        });
        s.on("POST", API + "/manager/repairTask/{taskGuid}/progress", r -> {
            JsonObject t = task(r);
            requireStatus(t, "工单不是已挂账状态", "HANG_UP");
            String progress = str(r.json(), "progress");
            if (progress == null || progress.isEmpty()) throw new StubServer.Fail(400, 400, "请填写挂账进展");
            if (!t.has("_progress")) t.add("_progress", new JsonArray());
            t.getAsJsonArray("_progress").add(obj("progress", progress, "staff", str(r.user(), "nickName"), "time", StubServer.now()));
            return StubServer.task(t);
        });
        // the user's staff record; the organisations a chief manager or admin reports on
        s.on("GET", API + "/manager/staff", r -> {
            JsonObject user = r.user();
            String role = user.getAsJsonArray("roles").get(0).getAsString();
            return StubServer.Reply.ok(obj("staff", obj("userGuid", str(user, "userGuid"), "name", str(user, "nickName"),
                    "role", role.toUpperCase(), "roleDesc", ROLE_DESC.getOrDefault(role, role),
                    "organize", user.has("organizeId") ? obj("id", user.get("organizeId")) : null)));
        });
        s.on("GET", API + "/manager/organize/list", r -> {
            String role = r.user().getAsJsonArray("roles").get(0).getAsString();
            if (!role.equals("chief_manager") && !role.equals("admin")) throw new StubServer.Fail(403, 403, "没有权限");
            return StubServer.Reply.ok(obj("organizes", s.array("organizes")));
        });
    }

    private static final Map<String, String> ROLE_DESC = new HashMap<>();

    static {
        String[] pairs = {"organize_manager", "机构管理员", "chief_manager", "总管理员", "admin", "管理员",
                "scheduler", "调度员", "scheduler_manager", "调度主管", "repairer", "维修员"};
        for (int i = 0; i < pairs.length; i += 2) ROLE_DESC.put(pairs[i], pairs[i + 1]);
    }

    /** The order of the path's taskGuid, for a signed-in user. */
    private JsonObject task(StubServer.Request r) throws StubServer.Fail {
        r.user();
        JsonObject t = s.find("repairTasks", "taskGuid", r.path("taskGuid"));
        if (t == null) throw new StubServer.Fail(404, 404, "工单不存在");
        return t;
    }

    private static void requireStatus(JsonObject t, String refusal, String... allowed) throws StubServer.Fail {
        if (!Arrays.asList(allowed).contains(str(t, "taskStatus"))) throw new StubServer.Fail(400, 400, refusal);
    }


    /** A list row (the fields of the repairer's order list); the list names join types without the detail's "_VALUE". */
    private static JsonObject row(JsonObject t) {
        String join = str(t, "joinType");
        return obj("id", t.get("id"), "taskGuid", str(t, "taskGuid"), "description", str(t, "description"),
                "gmtCreate", str(t, "gmtCreate"), "taskStatus", str(t, "taskStatus"), "taskIsPay", str(t, "taskIsPay"),
                "payStatus", str(t, "payStatus"), "joinType", join == null ? null : join.replace("_VALUE", ""),
                "joinTenantName", str(t, "joinTenantName"));
    }

    /** Each condition's value (operator "in": one of its comma-separated values) equals the order's field at the dotted name. */
    private static boolean meets(JsonObject t, JsonElement conditions) {
        if (conditions == null || !conditions.isJsonArray()) return true;
        for (JsonElement e : conditions.getAsJsonArray()) {
            JsonObject c = e.getAsJsonObject();
            JsonObject at = t;
            String[] path = str(c, "name").split("\\.");
            for (int i = 0; i < path.length - 1 && at != null; i++) {
                at = at.get(path[i]) instanceof JsonObject ? at.getAsJsonObject(path[i]) : null;
            }
            String value = str(at, path[path.length - 1]);
            List<String> wanted = "in".equals(str(c, "operator")) ? Arrays.asList(str(c, "value").split(","))
                    : Arrays.asList(str(c, "value"));
            if (value == null || !wanted.contains(value)) return false;
        }
        return true;
    }

    private StubServer.Reply communities(JsonArray guids) {
        JsonArray list = new JsonArray();
        for (JsonElement g : guids) {
            JsonObject c = s.find("communities", "communityGuid", g.getAsString());
            if (c != null) list.add(obj("communityGuid", str(c, "communityGuid"), "communityName", str(c, "communityName"),
                    "communityPinYin", str(c, "communityPinYin")));
        }
        return StubServer.Reply.ok(obj("communities", list));
    }

    /** A staff member as the lists show it: the account's name, mobile and login status where there is one. */
    private JsonObject staff(JsonObject member) {
        JsonObject user = s.find("users", "userGuid", str(member, "userGuid"));
        JsonObject o = member.deepCopy();
        if (user != null) {
            o.addProperty("name", str(user, "nickName"));
            o.addProperty("mobile", str(user, "mobile"));
            o.addProperty("avatar", str(user, "avatar"));
            o.addProperty("loginStatus", str(user, "loginStatus"));
        }
        return o;
    }

    private StubServer.Reply staffList(JsonObject t, boolean join) {
        JsonElement community = t.getAsJsonObject("community").get("communityGuid");
        JsonObject groups = new JsonObject();
        for (JsonElement e : s.array("repairStaff")) {
            JsonObject m = e.getAsJsonObject();
            if (m.has("join") != join || !m.getAsJsonArray("communities").contains(community)) continue;
            JsonObject o = staff(m);
            o.addProperty("staffStatus", working(str(m, "userGuid")) ? "WORKING" : "FREE");
            for (String key : new String[]{"communities", "workType", "join"}) o.remove(key);
            if (!groups.has(str(m, "workType"))) groups.add(str(m, "workType"), new JsonArray());
            groups.getAsJsonArray(str(m, "workType")).add(o);
        }
        return StubServer.Reply.ok(obj("staffs", groups));
    }

    /** Whether the staff member is on an assigned order. */
    private boolean working(String userGuid) {
        for (JsonElement e : s.array("repairTasks")) {
            if (!"ASSIGNMENT".equals(str(e.getAsJsonObject(), "taskStatus"))) continue;
            for (JsonElement st : e.getAsJsonObject().getAsJsonArray("repairTaskStaffs")) {
                if (userGuid.equals(str(st.getAsJsonObject().getAsJsonObject("staff"), "userGuid"))) return true;
            }
        }
        return false;
    }

    /** Dispatch to staff or joined staff: the chosen staff (kept ones keep their progress) take the order; needPresent is the attendance choice. */
    private StubServer.Reply dispatch(StubServer.Request r, boolean join) throws StubServer.Fail {
        JsonObject t = task(r);
        requireStatus(t, "工单当前状态不能派工", "CC_ACCEPT", "ASSIGNMENT");
        JsonObject body = r.json();
        JsonArray chosen = body.getAsJsonArray("staffs");
        if (chosen == null || chosen.size() == 0) throw new StubServer.Fail(400, 400, "请选择维修人员");
        JsonArray staffs = new JsonArray();
        for (JsonElement g : chosen) {
            JsonObject m = s.find("repairStaff", "userGuid", g.getAsString());
            if (m == null || m.has("join") != join) throw new StubServer.Fail(400, 400, "维修人员不存在");
            JsonObject entry = null;
            for (JsonElement old : t.getAsJsonArray("repairTaskStaffs")) {
                if (g.getAsString().equals(str(old.getAsJsonObject().getAsJsonObject("staff"), "userGuid"))) entry = old.getAsJsonObject();
            }
            if (entry == null) {
                JsonObject st = staff(m);
                entry = obj("status", "NORMAL", "staffStatus", "00", "staff", obj("userGuid", str(st, "userGuid"),
                        "name", str(st, "name"), "mobile", str(st, "mobile"), "avatar", str(st, "avatar"), "completeCount", 0, "rank", 5));
            }
            staffs.add(entry);
        }
        String needPresent = str(body, "needPresent");
        t.add("needPresent", "YES".equals(needPresent) || "NO".equals(needPresent) ? body.get("needPresent") : JsonNull.INSTANCE);
        t.add("repairTaskStaffs", staffs);
        t.addProperty("joinType", join ? "PERSONAL_VALUE" : "SELF_VALUE");
        t.remove("joinTenantName");
        t.addProperty("taskStatus", "ASSIGNMENT");
        return StubServer.task(t);
    }

    private void hangup(JsonObject t, StubServer.Request r, String status) throws StubServer.Fail {
        JsonObject body = r.json();
        JsonObject reason = s.find("hangupReasons", "id", str(body, "reasonId"));
        if (reason == null) throw new StubServer.Fail(400, 400, "请选择挂账原因");
        String desc = str(body, "desc");
        t.addProperty("hangupReason", str(reason, "content") + (desc == null || desc.isEmpty() ? "" : "：" + desc));
        t.addProperty("_beforeHangup", str(t, "taskStatus"));
        t.addProperty("taskStatus", status);
    }

    /** Back to the status the order had before the hang-up. */
    private static void endHangup(JsonObject t) {
        t.addProperty("taskStatus", str(t, "_beforeHangup"));
        for (String key : new String[]{"hangupReason", "staffRequireHangup", "staffHangup", "gmtHangup", "_beforeHangup"}) {
            t.remove(key);
        }
    }

    private static JsonObject person(JsonObject user) {
        return obj("name", str(user, "nickName"), "mobile", str(user, "mobile"));
    }

}
