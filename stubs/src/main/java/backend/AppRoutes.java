/*
 * Part of the backend stand-in (see BackendServer): app configs, logout, popups.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class AppRoutes {

    static void register(BackendServer server) {
        // {"code":200,"data":{"data":[{"key","value"}]}}
        server.route("/api/configs", request -> section(server, "data", "configs"));
        server.route("/api/member/logout", request -> {
            if (server.memberOf(request) == null) {
                return BackendServer.needLogin();
            }
            server.endToken(request.token);
            return BackendServer.ok(null);
        });
        // activity popups of every position: {"code":200,"data":{"list":[ActivityPopupBean]}}
        server.route("/api/popups", request -> {
            JsonObject answer = section(server, "list", "popups").deepCopy();
            for (JsonElement popup : answer.getAsJsonObject("data").getAsJsonArray("list")) {
                server.absolute(popup.getAsJsonObject(), "target");
            }
            return answer;
        });
    }

    /** The seed section as the one field of the answer's data. */
    private static JsonObject section(BackendServer server, String field, String section) {
        JsonObject data = new JsonObject();
        data.add(field, server.data().getAsJsonArray(section));
        return BackendServer.ok(data);
    }
}
