// Stand-in server, newBaoXiuUrl base (/repair): bills and the cashier, houses.
// Houses stand in units, units in buildings, buildings in areas of the communities (seed/bills.json);
// a cashier sees the buildings of his communities. Cash taken by the cashier pays bills. WeChat and
// Alipay are a billing service: its stand-in hands out a QR code and leaves the payment unpaid.
package stubserver;

import static stubserver.StubServer.obj;
import static stubserver.StubServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

class BillApi {

    private static final String API = "/repair/chime/api/v1";

    private final StubServer s;

    BillApi(StubServer server) {
        s = server;
        s.on("GET", API + "/manager/project/cashier/buildBill/count", r -> {
            JsonArray rows = new JsonArray();
            for (JsonObject b : buildingsOf(r.user())) rows.add(place(b, null, null));
            return StubServer.Reply.ok(obj("billStatisticsVo", rows));
        });
        s.on("GET", API + "/manager/project/cashier/build/{buildingId}/unit/bill/count", r -> {
            r.user();
            JsonObject building = get("buildings", "id", r.path("buildingId"), "楼栋不存在");
            JsonArray rows = new JsonArray();
            for (JsonObject u : where("units", "buildingId", str(building, "id"))) rows.add(place(building, u, null));
            return StubServer.Reply.ok(obj("billStatisticsVo", rows));
        });
        s.on("GET", API + "/manager/project/cashier/unit/{unitId}/house/bill/count", r -> {
            r.user();
            JsonObject unit = get("units", "id", r.path("unitId"), "单元不存在");
            JsonObject building = s.find("buildings", "id", str(unit, "buildingId"));
            JsonArray rows = new JsonArray();
            for (JsonObject h : where("houses", "unitId", str(unit, "id"))) rows.add(place(building, unit, h));
            return StubServer.Reply.ok(obj("billStatisticsVo", rows));
        });
        s.on("POST", API + "/bill/house/{houseGuid}/list", r -> {
            r.user();
            String status = str(r.json(), "payStatus");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject b : where("bills", "houseGuid", r.path("houseGuid"))) {
                if (status == null || status.equals(str(b, "payStatus"))) found.add(b);
            }
            return page(found, r);
        });
        s.on("POST", API + "/manager/bill/query", r -> {
            r.user();
            List<JsonObject> found = new ArrayList<>();
            JsonArray conditions = r.json().has("conditions") ? r.json().getAsJsonArray("conditions") : new JsonArray();
            for (JsonObject b : where("bills", null, null)) {
                boolean all = true;
                for (JsonElement c : conditions) {
                    all &= str(c.getAsJsonObject(), "value") != null
                            && str(c.getAsJsonObject(), "value").equals(str(b, str(c.getAsJsonObject(), "name")));
                }
                if (all) found.add(b);
            }
            return page(found, r);
        });
        s.on("GET", API + "/bill/{billNo}", r -> {
            r.user();
            JsonObject bill = get("bills", "billNo", r.path("billNo"), "账单不存在");
            JsonArray items = new JsonArray();
            items.add(obj("itemName", "账单号", "itemValue", str(bill, "billNo")));
            items.add(obj("itemName", "账单名称", "itemValue", str(bill, "title")));
            items.add(obj("itemName", "计费周期", "itemValue",
                    str(bill, "gmtBegin").substring(0, 10) + "至" + str(bill, "gmtEnd").substring(0, 10)));
            items.add(obj("itemName", "房屋", "itemValue", houseDesc(s.find("houses", "houseGuid", str(bill, "houseGuid")))));
            return StubServer.Reply.ok(obj("bill", obj("billNo", str(bill, "billNo"), "totalAmount", bill.get("totalFee"),
                    "payStatus", str(bill, "payStatus"), "payType", str(bill, "payType"),
                    "billItems", items, "detailItems", bill.get("detailItems"))));
        });
        s.on("GET", API + "/community/house/{houseGuid}", r -> {
            r.user();
            JsonObject house = get("houses", "houseGuid", r.path("houseGuid"), "房屋不存在");
            return StubServer.Reply.ok(obj("house", obj("houseGuid", str(house, "houseGuid"), "houseNo", str(house, "houseNo"),
                    "houseDesc", houseDesc(house))));
        });
        s.on("POST", API + "/manager/bill/paybill/cashpay", r -> {
            r.user();
            List<JsonObject> bills = unpaidBills(r.json());
            JsonArray paid = new JsonArray();
            String now = StubServer.now();
            for (JsonObject b : bills) {
                b.addProperty("payStatus", "PAID");
                b.addProperty("payType", "CASH");
                b.addProperty("gmtPay", now);
                paid.add(str(b, "billNo"));
            }
            return StubServer.Reply.ok(obj("bills", paid));
        });
        s.on("POST", API + "/bill/paybill/pay/{payType}/qrcode/{qrcode}/prepay", r -> {
            r.user();
            String payType = r.path("payType");
            if (!"WXWEBPAY".equals(payType) && !"ALIPAY".equals(payType)) throw new StubServer.Fail(400, 400, "不支持的支付方式");
            JsonArray billNos = new JsonArray();
            for (JsonObject b : unpaidBills(r.json())) billNos.add(str(b, "billNo"));
            String id = s.newId("wx");
            // the provider's order: it stays UNPAID here, as nobody pays the stand-in
            s.array("billPayments").add(obj("prepayId", id, "payType", payType, "bills", billNos, "payStatus", "UNPAID"));
            return StubServer.Reply.ok("WXWEBPAY".equals(payType)
                    ? obj("prepay_id", id, "code_url", "weixin://wxpay/bizpayurl?pr=" + id)
                    : obj("prepay_id", id, "qr_code", StubServer.BASE + "/alipay/qr/" + id));
        });
        s.on("GET", API + "/manager/project/user/{userGuid}", r -> {
            r.user();
            JsonObject user = get("users", "userGuid", r.path("userGuid"), "用户不存在");
            JsonArray desc = new JsonArray();
            List<String> ids = new ArrayList<>();
            for (JsonObject b : buildingsOf(user)) {
                JsonObject p = place(b, null, null);
                ids.add(str(b, "id"));
                desc.add(obj("buildingId", str(b, "id"), "buildingName", str(b, "buildingName"), "areaId", str(p, "areaId"),
                        "areaName", str(p, "areaName"), "communityGuid", str(p, "communityGuid"), "communityName", str(p, "communityName")));
            }
            return StubServer.Reply.ok(obj("projectUser", obj("buildingList", String.join(",", ids), "buildingDesc", desc)));
        });
        s.on("GET", API + "/manager/project/community", r -> {
            JsonArray list = new JsonArray();
            for (JsonElement guid : r.user().getAsJsonArray("communities")) {
                JsonObject c = s.find("communities", "communityGuid", guid.getAsString());
                list.add(obj("communityGuid", str(c, "communityGuid"), "communityName", str(c, "communityName"),
                        "communityPinYin", str(c, "communityPinYin")));
            }
            return StubServer.Reply.ok(obj("communityList", list));
        });
        s.on("GET", API + "/manager/community/{communityGuid}/area/list", r -> list(r, "areas", "communityGuid", "communityGuid"));
        s.on("GET", API + "/manager/community/area/{areaId}/building/list", r -> list(r, "buildings", "areaId", "areaId"));
        s.on("GET", API + "/manager/community/building/{buildingId}/unit/list", r -> list(r, "units", "buildingId", "buildingId"));
        s.on("GET", API + "/manager/community/unit/{unitId}/house/query", r -> {
            r.user();
            JsonArray houses = new JsonArray();
            for (JsonObject h : where("houses", "unitId", r.path("unitId"))) {
                JsonObject unit = s.find("units", "id", str(h, "unitId"));
                JsonObject p = place(s.find("buildings", "id", str(unit, "buildingId")), unit, h);
                JsonObject house = h.deepCopy();
                house.add("community", obj("communityGuid", str(p, "communityGuid"), "communityName", str(p, "communityName")));
                house.add("area", obj("id", p.get("areaId"), "areaName", str(p, "areaName")));
                house.add("building", obj("id", p.get("buildingId"), "buildingName", str(p, "buildingName")));
                house.add("unit", obj("id", p.get("unitId"), "unitName", str(p, "unitName")));
                houses.add(house);
            }
            return StubServer.Reply.ok(obj("houses", houses));
        });
    }

    /** The rows of `table` whose `key` is the value (all rows for a null key). */
    private List<JsonObject> where(String table, String key, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.array(table)) {
            if (key == null || (value != null && value.equals(str(e.getAsJsonObject(), key)))) out.add(e.getAsJsonObject());
        }
        return out;
    }

    private JsonObject get(String table, String key, String value, String missing) throws StubServer.Fail {
        JsonObject o = s.find(table, key, value);
        if (o == null) throw new StubServer.Fail(404, 404, missing);
        return o;
    }

    /** One of the area, building and unit lists: the rows of `table` whose `key` is the path's `param`. */
    private StubServer.Reply list(StubServer.Request r, String table, String key, String param) throws StubServer.Fail {
        r.user();
        JsonArray rows = new JsonArray();
        for (JsonObject o : where(table, key, r.path(param))) rows.add(o);
        return StubServer.Reply.ok(obj(table, rows));
    }

    /** The buildings in the user's communities. */
    private List<JsonObject> buildingsOf(JsonObject user) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement c : user.getAsJsonArray("communities")) {
            for (JsonObject a : where("areas", "communityGuid", c.getAsString())) out.addAll(where("buildings", "areaId", str(a, "id")));
        }
        return out;
    }

    /** A row of the cashier's counts: where the building (unit, house) stands and its unpaid bills. */
    private JsonObject place(JsonObject building, JsonObject unit, JsonObject house) {
        JsonObject area = s.find("areas", "id", str(building, "areaId"));
        JsonObject community = s.find("communities", "communityGuid", str(area, "communityGuid"));
        int unpaid = 0;
        for (JsonObject b : where("bills", "payStatus", "UNPAID")) {
            JsonObject h = s.find("houses", "houseGuid", str(b, "houseGuid"));
            JsonObject u = h == null ? null : s.find("units", "id", str(h, "unitId"));
            if (u != null && str(building, "id").equals(str(u, "buildingId"))
                    && (unit == null || unit == u) && (house == null || house == h)) unpaid++;
        }
        return obj("communityGuid", str(community, "communityGuid"), "communityName", str(community, "communityName"),
                "areaId", area.get("id"), "areaName", str(area, "areaName"),
                "buildingId", building.get("id"), "buildingName", str(building, "buildingName"),
                "unitId", unit == null ? null : unit.get("id"), "unitName", str(unit, "unitName"),
                "houseGuid", str(house, "houseGuid"), "houseNo", str(house, "houseNo"), "billCount", unpaid);
    }

    /** E.g. 阳光小区东区3号楼1单元101 (an area named 无 is left out). */
    private String houseDesc(JsonObject house) {
        JsonObject unit = s.find("units", "id", str(house, "unitId"));
        JsonObject p = place(s.find("buildings", "id", str(unit, "buildingId")), unit, house);
        String area = "无".equals(str(p, "areaName")) ? "" : str(p, "areaName") + "区";
        return str(p, "communityName") + area + str(p, "buildingName") + "号楼" + str(p, "unitName") + "单元" + str(p, "houseNo");
    }

    /** The bills named in the body's "bills" text (the app sends "[B001, B002]"); each must be unpaid. */
    private List<JsonObject> unpaidBills(JsonObject body) throws StubServer.Fail {
        String text = str(body, "bills") == null ? "" : str(body, "bills").replaceAll("[\\[\\]\"\\s]", "");
        if (text.isEmpty()) throw new StubServer.Fail(400, 400, "请选择账单");
        List<JsonObject> bills = new ArrayList<>();
        for (String no : text.split(",")) {
            JsonObject b = get("bills", "billNo", no, "账单" + no + "不存在");
            if (!"UNPAID".equals(str(b, "payStatus"))) throw new StubServer.Fail(400, 400, "账单" + no + "已缴费");
            bills.add(b);
        }
        return bills;
    }

    /** A page (query page from 0, size) of the bills, without their details. */
    private StubServer.Reply page(List<JsonObject> bills, StubServer.Request r) {
        int size = Integer.parseInt(r.query.getOrDefault("size", "10"));
        int from = Integer.parseInt(r.query.getOrDefault("page", "0")) * size;
        JsonArray content = new JsonArray();
        for (int i = from; i < Math.min(bills.size(), from + size); i++) {
            JsonObject b = bills.get(i).deepCopy();
            b.remove("detailItems");
            content.add(b);
        }
        return StubServer.Reply.ok(obj("bills", obj("content", content, "last", from + size >= bills.size(),
                "totalElements", bills.size())));
    }
}
