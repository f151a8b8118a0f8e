// Stand-in server, legacy url base (/legacy/): the older cleaning, property-repair and bank modules.
// Every call is a GET with form values in the query (but the image upload, a multipart POST);
// answers carry response_code "0000", refusals another code and response_msg.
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
import java.util.function.Predicate;


class LegacyApi {

    /** Rows of one page of the legacy lists (the screens stop paging at a shorter page). */
    private static final int PAGE = 10;

    private final StubServer s;
    private int lastImageId;

    LegacyApi(StubServer server) {
        s = server;
        datedSeedRecords();

        // cleaning
        s.on("GET", "/legacy/v1/clean/get_location", r -> {
            r.user();
            JsonObject location = s.find("cleanLocations", "qrcode", r.query.get("qrcode"));
            if (location == null) return StubServer.Reply.legacyFail("该二维码不是保洁地点");
            return StubServer.Reply.legacy(obj("location", str(location, "location"), "location_id", location.get("location_id")));
        });
        s.on("GET", "/legacy/v1/clean/record_list", r -> {
            JsonObject user = r.user();
            int days = Math.max(1, num(r, "days"));
            String since = day(daysAgo(days - 1));
            JsonArray results = new JsonArray();
            JsonObject group = null;
            for (JsonObject record : page("cleanRecords", "record_id", num(r, "record_id"),
                    o -> StubServer.mine(o, user) && str(o, "gmt_create").compareTo(since) >= 0)) {
                String day = str(record, "gmt_create").substring(0, 10);
                if (group == null || !day.equals(str(group, "day"))) {
                    results.add(group = obj("day", day, "records", new JsonArray()));
                }
                group.getAsJsonArray("records").add(obj("record_id", record.get("record_id"),
                        "location", str(record, "location"), "gmt_create", str(record, "gmt_create")));
            }
            return StubServer.Reply.legacy(obj("results", results));
        });
        s.on("POST", "/legacy/v1/clean/upload_image", r -> {
            JsonObject user = r.user();
            StubServer.Part part = r.parts.get("response_msg");
            if (part == null) return StubServer.Reply.legacyFail("没有图片文件");
            int id = ++lastImageId;
            String url = s.store(part.data, part.fileName);
            s.array("cleanImages").add(obj("image_id", id, "url", url, "userGuid", str(user, "userGuid")));
            return StubServer.Reply.legacy(obj("image_id", id, "image_url", url));
        });
        s.on("GET", "/legacy/v1/clean/delete_image", r -> {
            JsonObject image = owned("cleanImages", "image_id", r, r.user());
            if (image == null) return StubServer.Reply.legacyFail("图片不存在");
            s.array("cleanImages").remove(image);
            return StubServer.Reply.legacy(null);
        });
        s.on("GET", "/legacy/v1/clean/save_record", r -> {
            JsonObject user = r.user();
            JsonObject location = s.find("cleanLocations", "location_id", r.query.get("location_id"));
            if (location == null) return StubServer.Reply.legacyFail("保洁地点不存在");
            List<JsonObject> images = new ArrayList<>();
            for (String id : String.valueOf(r.query.get("image_ids")).split(",")) {
                JsonObject image = s.find("cleanImages", "image_id", id.trim());
                if (StubServer.mine(image, user)) images.add(image);
            }
            if (images.isEmpty()) return StubServer.Reply.legacyFail("请上传至少一张图片");
            JsonArray urls = new JsonArray();
            for (JsonObject image : images) {
                urls.add(str(image, "url"));
                s.array("cleanImages").remove(image);
            }
            s.array("cleanRecords").add(obj("record_id", nextId("cleanRecords", "record_id"), "userGuid", str(user, "userGuid"),
                    "location_id", location.get("location_id"), "location", str(location, "location"),
                    "gmt_create", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()), "images", urls));
            return StubServer.Reply.legacy(null);
        });
        s.on("GET", "/legacy/v1/clean/record_detail", r -> {
            JsonObject record = owned("cleanRecords", "record_id", r, r.user());
            if (record == null) return StubServer.Reply.legacyFail("记录不存在");
            return StubServer.Reply.legacy(obj("record", record));
        });

        // property repairs: status 1 waits for handling, 2 is handled
        s.on("GET", "/legacy/v1/property/property_repair_list", r -> {
            JsonObject user = r.user();
            String status = r.query.get("status");
            JsonArray orders = new JsonArray();
            for (JsonObject repair : page("propertyRepairs", "repair_id", num(r, "repair_id"),
                    o -> StubServer.mine(o, user) && String.valueOf(status).equals(str(o, "status")))) {
                orders.add(repair);
            }
            return StubServer.Reply.legacy(obj("orders", orders));
        });
        s.on("GET", "/legacy/v2/property/property_repair_info", r -> {
            JsonObject repair = owned("propertyRepairs", "repair_id", r, r.user());
            if (repair == null) return StubServer.Reply.legacyFail("报修不存在");
            return StubServer.Reply.legacy(obj("info", repair));
        });
        s.on("GET", "/legacy/v1/property/property_repair_report", r -> {
            JsonObject user = r.user();
            JsonObject repair = owned("propertyRepairs", "repair_id", r, user);
            if (repair == null) return StubServer.Reply.legacyFail("报修不存在");
            if (!"1".equals(str(repair, "status"))) return StubServer.Reply.legacyFail("该报修已处理");
            repair.addProperty("status", 2);
            for (String key : new String[]{"repair_materials", "repair_fee", "repair_remark"}) {
                repair.addProperty(key, r.query.get(key));
            }
            JsonArray repairers = new JsonArray();
            repairers.add(obj("name", str(user, "nickName"), "mobile", str(user, "mobile"), "avatar", str(user, "avatar"),
                    "repair_times", count("propertyRepairs", o -> StubServer.mine(o, user) && "2".equals(str(o, "status")))));
            repair.add("repairers", repairers);
            return StubServer.Reply.legacy(null);
        });
        s.on("GET", "/legacy/v1/property/property_repair_unread", r -> {
            JsonObject user = r.user();
            return StubServer.Reply.legacy(obj("count", count("propertyRepairs", o -> StubServer.mine(o, user) && "1".equals(str(o, "status")))));
        });

        // bank appointment orders: status 1-2 wait for handling, 3 is handled, 4 rated
        s.on("GET", "/legacy/v1/bank/order_list", r -> {
            JsonObject user = r.user();
            boolean handled = "2".equals(r.query.get("status"));
            JsonArray orders = new JsonArray();
            for (JsonObject order : page("bankOrders", "order_id", num(r, "order_id"),
                    o -> StubServer.mine(o, user) && (o.get("status").getAsInt() > 2) == handled)) {
                orders.add(withProduct(order));
            }
            return StubServer.Reply.legacy(obj("orders", orders));
        });
        s.on("GET", "/legacy/v1/bank/order_info", r -> {
            JsonObject order = owned("bankOrders", "order_id", r, r.user());
            if (order == null) return StubServer.Reply.legacyFail("预约不存在");
            return StubServer.Reply.legacy(obj("order", withProduct(order)));
        });
        s.on("GET", "/legacy/v1/bank/order_report", r -> {
            JsonObject order = owned("bankOrders", "order_id", r, r.user());
            if (order == null) return StubServer.Reply.legacyFail("预约不存在");
            if (order.get("status").getAsInt() > 2) return StubServer.Reply.legacyFail("该预约已处理");
            order.addProperty("status", 3);
            order.addProperty("comment", r.query.get("comment"));
            return StubServer.Reply.legacy(null);
        });
        s.on("GET", "/legacy/v1/bank/order_unread", r -> {
            JsonObject user = r.user();
            return StubServer.Reply.legacy(obj("count", count("bankOrders", o -> StubServer.mine(o, user) && o.get("status").getAsInt() <= 2)));
        });
    }

    /**
     * Seeded cleaning records give their age in days ("daysAgo", "time") so that they stay within
     * the list's last days.
     */
    private void datedSeedRecords() {
        for (JsonElement e : s.array("cleanRecords")) {
            JsonObject record = e.getAsJsonObject();
            if (record.has("daysAgo")) {
                record.addProperty("gmt_create", day(daysAgo(record.remove("daysAgo").getAsInt())) + " " + record.remove("time").getAsString());
            }
        }
    }

    /** One page of the table's rows that pass the filter, newest (highest id) first, below the cursor id (0: first page). */
    private List<JsonObject> page(String table, String idKey, int before, Predicate<JsonObject> filter) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : s.array(table)) {
            JsonObject o = e.getAsJsonObject();
            if (filter.test(o) && (before <= 0 || o.get(idKey).getAsInt() < before)) rows.add(o);
        }
        rows.sort((a, b) -> Integer.compare(b.get(idKey).getAsInt(), a.get(idKey).getAsInt()));
        return rows.subList(0, Math.min(PAGE, rows.size()));
    }

    /** The user's row of the table whose id is the request's value of the same name, or null. */
    private JsonObject owned(String table, String idKey, StubServer.Request r, JsonObject user) {
        JsonObject o = s.find(table, idKey, r.query.get(idKey));
        return StubServer.mine(o, user) ? o : null;
    }


    private int count(String table, Predicate<JsonObject> filter) {
        int n = 0;
        for (JsonElement e : s.array(table)) {
            if (filter.test(e.getAsJsonObject())) n++;
        }
        return n;
    }

    private int nextId(String table, String idKey) {
        int max = 0;
        for (JsonElement e : s.array(table)) max = Math.max(max, e.getAsJsonObject().get(idKey).getAsInt());
        return max + 1;
    }

    /** The order with its product's fields, as the order list and detail show them. */
    private JsonObject withProduct(JsonObject order) {
        JsonObject o = s.find("bankProducts", "product_id", str(order, "product_id")).deepCopy();
        for (String key : order.keySet()) {
            if (!"userGuid".equals(key)) o.add(key, order.get(key));
        }
        return o;
    }

    private static int num(StubServer.Request r, String key) {
        try {
            return Integer.parseInt(r.query.get(key));
        } catch (Exception e) {
            return 0;
        }
    }

    private static Date daysAgo(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -days);
        return c.getTime();
    }

    private static String day(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }
}
