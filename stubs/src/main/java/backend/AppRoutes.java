/*
 * Part of the backend stand-in (see BackendServer): app configs, logout, popups.
 */
package backend;

import com.google.gson.JsonObject;

public class AppRoutes {

    static void register(BackendServer server) {
        server.route("/api/configs", request -> {
            JsonObject data = new JsonObject();
            data.add("data", server.data().getAsJsonArray("configs"));
            return BackendServer.ok(data);
        });
        server.route("/api/member/logout", request -> {
            if (server.memberOf(request) == null) {
                return BackendServer.needLogin();
            }
            server.endToken(request.token);
            return BackendServer.ok(null);
        });
    }
}
