// Stand-in server, the user's push device, company and certification flags and what the web-page jobs need.
package stubserver;

import static stubserver.StubServer.obj;
import static stubserver.StubServer.str;

import com.google.gson.JsonObject;

class WebApi {

    private final StubServer s;

    WebApi(StubServer server) {
        s = server;
        // whether the user is company staff (from the user's "isCompany")
        s.on("GET", "/repair/chime/api/v1/manager/certification/join/isCompany", r ->
                StubServer.Reply.ok(obj("isCompany", r.user().get("isCompany"))));
        // the personal join certification (the user's "certification"); none answers 404
        s.on("GET", "/repair/chime/api/v1/certification/join", r -> certification(r.user().get("certification")));
        // the company join certification, kept in "companyCertifications" by userGuid
        s.on("GET", "/repair/chime/api/v1/certification/join/company", r ->
                certification(s.find("companyCertifications", "userGuid", str(r.user(), "userGuid"))));
        // whether the user may apply to join (the user's "allowJoin")
        s.on("GET", "/repair/chime/api/v1/certification/join/allowJoin", r ->
                StubServer.Reply.ok(obj("allowJoin", r.user().get("allowJoin"))));
        // the push device of the user; one device per user, the latest wins
        s.on("POST", "/push/api/v1/push/device", r -> {
            JsonObject user = r.user();
            JsonObject body = r.json();
            if (str(body, "deviceId") == null) throw new StubServer.Fail(400, 400, "deviceId不能为空");
            s.array("pushDevices").remove(s.find("pushDevices", "userGuid", str(user, "userGuid")));
            s.array("pushDevices").add(obj("userGuid", str(user, "userGuid"), "deviceId", str(body, "deviceId"),
                    "platform", str(body, "platform")));
            return StubServer.Reply.ok(new JsonObject());
        });
    }

    private static StubServer.Reply certification(com.google.gson.JsonElement c) throws StubServer.Fail {
        if (c == null || !c.isJsonObject()) throw new StubServer.Fail(404, 404, "没有资质认证");
        return StubServer.Reply.ok(obj("certification", obj("reviewStatus", str(c.getAsJsonObject(), "reviewStatus"))));
    }
}
