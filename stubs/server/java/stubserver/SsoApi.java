// Stand-in server, url_sso base (/sso): login, account, permissions, organizations, communities;
// and the version check and the update package of the push base (/push/api/v1/version, /push/app).
package stubserver;

import static stubserver.StubServer.obj;
import static stubserver.StubServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class SsoApi {

    private final StubServer s;

    SsoApi(StubServer server) {
        s = server;
        s.on("POST", "/sso/v1/login/{mobile}", r -> {
            JsonObject user = s.find("users", "mobile", r.path("mobile"));
            if (user == null) throw new StubServer.Fail(400, 414, "用户不存在");
            if (!passwordMatches(user, str(r.json(), "password"))) throw new StubServer.Fail(400, 411, "手机号或密码错误");
            return StubServer.Reply.ok(obj("user", account(user, s.login(user))));
        });
        s.on("POST", "/sso/v1/logout", r -> {
            s.tokens.remove(r.header("X-Token"));
            return StubServer.Reply.ok(new JsonObject());
        });
        s.on("POST", "/sso/v1/user/verify_code/{mobile}", r -> {
            if (s.find("users", "mobile", r.path("mobile")) != null) throw new StubServer.Fail(400, 400, "该手机号已注册");
            s.db.add("verifyCode_" + r.path("mobile"), new com.google.gson.JsonPrimitive(code()));
            return StubServer.Reply.ok(new JsonObject());
        });
        s.on("POST", "/sso/v1/user", r -> {
            JsonObject body = r.json();
            String mobile = str(body, "mobile");
            String code = str(s.db, "verifyCode_" + mobile);
            if (code == null || !code.equals(str(body, "verifyCode"))) throw new StubServer.Fail(400, 400, "验证码错误");
            if (s.find("users", "mobile", mobile) != null) throw new StubServer.Fail(400, 400, "该手机号已注册");
            JsonObject user = s.db.getAsJsonObject("newUser").deepCopy();
            user.addProperty("userGuid", s.newId("u-"));
            user.addProperty("uid", s.newId(""));
            user.addProperty("mobile", mobile);
            user.addProperty("nickName", mobile);
            user.addProperty("userName", mobile);
            user.addProperty("password", str(body, "password"));
            s.array("users").add(user);
            s.db.remove("verifyCode_" + mobile);
            return StubServer.Reply.ok(obj("user", account(user, null)));
        });
        s.on("POST", "/sso/v1/user/{mobile}/reset_code/", r -> {
            JsonObject user = s.find("users", "mobile", r.path("mobile"));
            if (user == null) throw new StubServer.Fail(400, 414, "用户不存在");
            user.addProperty("resetCode", code());
            return StubServer.Reply.ok(new JsonObject());
        });
        s.on("GET", "/sso/v1/user/{mobile}/reset_code/{code}", r -> {
            JsonObject user = s.find("users", "mobile", r.path("mobile"));
            boolean valid = user != null && r.path("code").equals(str(user, "resetCode"));
            return StubServer.Reply.ok(obj("valid", valid, "sid", valid ? r.path("code") : null));
        });
        s.on("PUT", "/sso/v1/user/{mobile}/password/reset", r -> {
            JsonObject user = s.find("users", "mobile", r.path("mobile"));
            JsonObject body = r.json();
            if (user == null || str(user, "resetCode") == null || !str(user, "resetCode").equals(str(body, "resetCode"))) {
                throw new StubServer.Fail(400, 400, "验证码错误或已过期");
            }
            user.addProperty("password", str(body, "password"));
            user.remove("resetCode");
            return StubServer.Reply.ok(new JsonObject());
        });
        s.on("PUT", "/sso/v1/user/password", r -> {
            JsonObject user = r.user();
            JsonObject body = r.json();
            if (!passwordMatches(user, str(body, "oldPassword"))) throw new StubServer.Fail(400, 400, "原密码错误");
            user.addProperty("password", str(body, "password"));
            return StubServer.Reply.ok(obj("user", account(user, s.login(user))));
        });
        s.on("POST", "/sso/v1/user/avatar", r -> {
            JsonObject user = r.user();
            StubServer.Part part = r.parts.get("avatar");
            if (part == null) throw new StubServer.Fail(400, 400, "没有头像文件");
            user.addProperty("avatar", s.store(part.data, part.fileName));
            return StubServer.Reply.ok(obj("user", account(user, r.header("X-Token"))));
        });
        s.on("POST", "/sso/v1/staff/permission", r -> {
            JsonObject user = r.user();
            JsonArray permissions = new JsonArray();
            for (Map.Entry<String, JsonElement> p : user.getAsJsonObject("permissions").entrySet()) {
                permissions.add(obj("permission", p.getKey(), "permissionType", p.getValue().getAsString()));
            }
            return StubServer.Reply.ok(obj("permissions", permissions, "roles", user.get("roles"), "authentication", true));
        });
        s.on("GET", "/sso/v1/manager/shokai/user/subSystem/chime/organization/role", r -> {
            JsonArray organizations = new JsonArray();
            for (JsonElement o : r.user().getAsJsonArray("organizations")) {
                organizations.add(obj("organizationGuid", str(o.getAsJsonObject(), "organizationGuid"),
                        "usable", o.getAsJsonObject().get("usable")));
            }
            return StubServer.Reply.ok(obj("organizations", organizations));
        });
        s.on("GET", "/sso/v1/manager/shokai/permission/subSystem/chime/organization/{guid}/list", r -> {
            for (JsonElement o : r.user().getAsJsonArray("organizations")) {
                if (r.path("guid").equals(str(o.getAsJsonObject(), "organizationGuid"))) {
                    JsonArray permissions = new JsonArray();
                    for (JsonElement p : o.getAsJsonObject().getAsJsonArray("permissions")) {
                        permissions.add(obj("permission", p.getAsString()));
                    }
                    return StubServer.Reply.ok(obj("permissions", permissions));
                }
            }
            throw new StubServer.Fail(403, 403, "不属于该组织");
        });
        s.on("GET", "/sso/v1/role/community/", r -> {
            JsonArray roles = new JsonArray();
            for (JsonElement guid : r.user().getAsJsonArray("communities")) {
                JsonObject c = s.find("communities", "communityGuid", guid.getAsString());
                roles.add(obj("communityGuid", guid.getAsString(), "communityDesc", str(c, "communityName")));
            }
            return StubServer.Reply.ok(obj("userRoles", roles));
        });
        s.on("POST", "/push/api/v1/version", r -> {
            JsonObject v = s.db.getAsJsonObject("appVersion");
            String mine = str(r.json(), "appVersion");
            String latest = str(v, "latestVersion");
            return StubServer.Reply.ok(obj("isLatestVersion", compare(mine, latest) >= 0,
                    "isSupport", compare(mine, str(v, "minSupportedVersion")) >= 0,
                    "latestVersion", latest, "url", StubServer.BASE + "/push/app/" + latest + ".apk"));
        });
        s.on("GET", "/push/app/{file}", r -> {
            String latest = str(s.db.getAsJsonObject("appVersion"), "latestVersion");
            if (!r.path("file").equals(latest + ".apk")) throw new StubServer.Fail(404, 404, "no such package");
            return new StubServer.Reply(200, apk(latest), "application/vnd.android.package-archive");
        });
    }

    /** The account part of a user, as the login answer carries it. */
    private static JsonObject account(JsonObject user, String token) {
        return obj("userGuid", str(user, "userGuid"), "mobile", str(user, "mobile"), "token", token,
                "uid", str(user, "uid"), "avatar", str(user, "avatar"), "nickName", str(user, "nickName"),
                "userName", str(user, "userName"), "type", str(user, "type"), "state", str(user, "state"));
    }

    /** The app sends the MD5 of the password, which is what the server keeps. */
    private static boolean passwordMatches(JsonObject user, String given) {
        String stored = str(user, "password");
        return given != null && given.equalsIgnoreCase(stored);
    }

    /** The latest version's package: an archive holding its manifest, signed by no one. */
    private static byte[] apk(String version) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            // The archive holds only a plain-text manifest, with no compiled manifest, no code and
            // no signature, so Android's package installer will not install it, unlike a real
            // signed package.
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write(("<manifest package=\"com.silinkeji.wuguan\" versionName=\"" + version + "\"/>").getBytes(StandardCharsets.UTF_8));
        }
        return out.toByteArray();
    }

    private static String code() {
        return String.valueOf(100000 + (int) (Math.random() * 900000));
    }

    /** Compares dotted versions: "1.2.10" > "1.2.9". */
    static int compare(String a, String b) {
        String[] x = a == null ? new String[0] : a.split("\\."), y = b == null ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i].replaceAll("\\D", "0")) : 0;
            int q = i < y.length ? Integer.parseInt(y[i].replaceAll("\\D", "0")) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }
}
