/*
 * Part of the backend stand-in (see BackendServer): login, member info and binds, counts,
 * user-centre functions, collections (stars), message styles.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class UserCenterRoutes {

    /** A call that needs a login, handed the logged-in member's record. */
    interface MemberRoute {
        JsonObject handle(BackendServer.Request request, JsonObject member) throws Exception;
    }

    /** Bind types: 1 QQ, 2 WeChat, 3 Weibo, as the member fields' prefixes. */
    private static final String[] PLATFORMS = {null, "qq", "wx", "wb"};
    /** Message kinds with a badge style: 99 notices, 3 comments, 4 follows, 5 likes. */
    private static final int[] MESSAGE_KEYS = {99, 3, 4, 5};

    static void register(BackendServer server) {
        JsonObject data = server.data();
        server.route("/api/member/login", request -> {
            JsonObject member = find(data.getAsJsonArray("members"), "mobile", request.param("mobile"));
            if (member == null || !member.get("password").getAsString().equals(request.param("password"))) {
                return BackendServer.reply(400, "手机号或密码错误", null);
            }
            JsonObject user = memberInfo(data, member);
            user.addProperty("token", server.newToken(code(member)));
            return BackendServer.ok(user);
        });
        server.route("/api/usercenter/functions", request -> BackendServer.ok(data.get("functions")));
        loggedIn(server, "/api/member/info", (request, member) -> BackendServer.ok(memberInfo(data, member)));
        loggedIn(server, "/api/member/counts", (request, member) -> {
            JsonObject counts = data.getAsJsonObject("counts").getAsJsonObject(code(member)).deepCopy();
            counts.addProperty("starNum", ofMember(data, "stars", member).size());
            return BackendServer.ok(counts);
        });
        loggedIn(server, "/api/member/notice_count", (request, member) -> {
            JsonArray styles = ofMember(data, "message_styles", member);
            JsonArray answer = new JsonArray();
            for (JsonElement e : ofMember(data, "notices", member)) {
                JsonObject notice = e.getAsJsonObject().deepCopy();
                JsonObject style = find(styles, "key", notice.get("key").getAsString());
                notice.addProperty("style", style == null ? 1 : style.get("value").getAsInt());
                answer.add(notice);
            }
            return BackendServer.ok(answer);
        });
        registerStars(server, data);
        registerMessageStyles(server, data);
        registerBinds(server, data);
    }

    private static void registerStars(BackendServer server, JsonObject data) {
        loggedIn(server, "/api/member/stars", (request, member) -> {
            int page = Math.max(1, Integer.parseInt(request.param("page")));
            int size = Math.max(1, Integer.parseInt(request.param("page_size")));
            JsonArray ofType = new JsonArray();
            for (JsonElement e : ofMember(data, "stars", member)) {
                if (e.getAsJsonObject().get("type").getAsString().equals(request.param("type"))) {
                    ofType.add(e);
                }
            }
            JsonArray list = new JsonArray();
            for (int i = ofType.size() - 1 - (page - 1) * size; i >= 0 && list.size() < size; i--) {
                list.add(ofType.get(i)); // newest first
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("totla_page", (ofType.size() + size - 1) / size);
            answer.add("list", list);
            return BackendServer.ok(answer);
        });
        loggedIn(server, "/api/member/stars/delete", (request, member) -> {
            Set<String> ids = new HashSet<>(Arrays.asList(request.param("star_id").split(",")));
            removeStars(data, member, star -> ids.contains(star.get("id").getAsString()));
            return BackendServer.reply(200, "删除成功", null);
        });
        loggedIn(server, "/api/member/stars/clear", (request, member) -> {
            removeStars(data, member, star -> star.get("type").getAsString().equals(request.param("type")));
            return BackendServer.reply(200, "清空成功", null);
        });
    }

    private static void registerMessageStyles(BackendServer server, JsonObject data) {
        loggedIn(server, "/api/member/message_style", (request, member) -> {
            JsonArray styles = ofMember(data, "message_styles", member);
            JsonArray answer = new JsonArray();
            for (int key : MESSAGE_KEYS) {
                JsonObject style = find(styles, "key", String.valueOf(key));
                if (style == null) { // not set yet: the default, without an id
                    style = new JsonObject();
                    style.addProperty("key", key);
                    style.addProperty("value", 1);
                }
                answer.add(style);
            }
            return BackendServer.ok(answer);
        });
        loggedIn(server, "/api/member/message_style/set", (request, member) -> {
            String value = request.param("value");
            if (!"1".equals(value) && !"2".equals(value)) {
                return BackendServer.reply(400, "角标样式只能是 1 或 2", null);
            }
            JsonArray styles = ofMember(data, "message_styles", member);
            String id = request.param("id");
            JsonObject style = id != null ? find(styles, "id", id) : find(styles, "key", request.param("key"));
            if (style == null && id != null) {
                return BackendServer.reply(404, "没有该设置", null);
            }
            if (style == null) {
                JsonArray all = data.getAsJsonArray("message_styles");
                int next = 1;
                for (JsonElement e : all) {
                    next = Math.max(next, e.getAsJsonObject().get("id").getAsInt() + 1);
                }
                style = new JsonObject();
                style.addProperty("id", next);
                style.addProperty("member_code", code(member));
                style.addProperty("key", Integer.parseInt(request.param("key")));
                all.add(style);
            }
            style.addProperty("value", Integer.parseInt(value));
            return BackendServer.reply(200, "设置成功", null);
        });
    }

    private static void registerBinds(BackendServer server, JsonObject data) {
        loggedIn(server, "/api/member/bind", (request, member) -> {
            String platform = PLATFORMS[Integer.parseInt(request.param("type"))];
            String openid = request.param(platform + "openid");
            if (openid == null || openid.isEmpty()) {
                return BackendServer.reply(400, "缺少三方账号", null);
            }
            JsonObject owner = find(data.getAsJsonArray("members"), platform, openid);
            if (owner != null && owner != member) {
                return BackendServer.reply(400, "该账号已绑定其他会员", null);
            }
            JsonObject config = data.getAsJsonObject("point_config");
            int reward = config.get(platform).getAsInt();
            if (config.get("perfect_information_switch").getAsInt() == 1 && reward > 0
                    && member.get(platform + "_edit_time").getAsLong() == 0) {
                member.addProperty("point", member.get("point").getAsInt() + reward);
            }
            setBind(member, platform, openid, request.param("member_nickname"));
            return BackendServer.reply(200, "绑定成功", null);
        });
        loggedIn(server, "/api/member/unbind", (request, member) -> {
            setBind(member, PLATFORMS[Integer.parseInt(request.param("type"))], "", "");
            return BackendServer.reply(200, "解绑成功", null);
        });
    }

    private static void setBind(JsonObject member, String platform, String openid, String name) {
        member.addProperty(platform, openid);
        member.addProperty(platform + "_name", name == null ? "" : name);
        member.addProperty(platform + "_edit_time", System.currentTimeMillis() / 1000);
    }

    /** Registers a call that answers 501 without a valid token and 403 for another member's code. */
    private static void loggedIn(BackendServer server, String path, MemberRoute route) {
        server.route(path, request -> {
            String code = server.memberOf(request);
            if (code == null) {
                return BackendServer.needLogin();
            }
            String asked = request.param("member_code");
            if (asked != null && !asked.equals(code)) {
                return BackendServer.reply(403, "不能操作其他会员的数据", null);
            }
            return route.handle(request, find(server.data().getAsJsonArray("members"), "member_code", code));
        });
    }

    /** The member as member-info answers it: no password, with the points config. */
    private static JsonObject memberInfo(JsonObject data, JsonObject member) {
        JsonObject info = member.deepCopy();
        info.remove("password");
        info.add("point_config", data.get("point_config"));
        return info;
    }

    private static String code(JsonObject member) {
        return member.get("member_code").getAsString();
    }

    /** The records of a section that belong to the member (live, not copies). */
    private static JsonArray ofMember(JsonObject data, String section, JsonObject member) {
        JsonArray mine = new JsonArray();
        for (JsonElement e : data.getAsJsonArray(section)) {
            if (code(e.getAsJsonObject()).equals(code(member))) {
                mine.add(e);
            }
        }
        return mine;
    }

    private static void removeStars(JsonObject data, JsonObject member, java.util.function.Predicate<JsonObject> which) {
        JsonArray stars = data.getAsJsonArray("stars");
        for (int i = stars.size() - 1; i >= 0; i--) {
            JsonObject star = stars.get(i).getAsJsonObject();
            if (code(star).equals(code(member)) && which.test(star)) {
                stars.remove(i);
            }
        }
    }

    private static JsonObject find(JsonArray array, String key, String value) {
        for (JsonElement e : array) {
            JsonElement field = e.getAsJsonObject().get(key);
            if (value != null && field != null && value.equals(field.getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
