/*
 * Part of the backend stand-in (see BackendServer): home config, news list, publish menu, weather.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class NewsRoutes {

    static void register(BackendServer server) {
        server.route("/api/news/home_config", request -> {
            JsonObject config = server.data().getAsJsonObject("home_config").deepCopy();
            server.absolute(config, "siteHomeLogo", "siteLogo", "matrixLogo");
            return BackendServer.ok(config);
        });
        // news of one class tag (all news without "tag"); links, audio and thumbnails are paths on this server
        server.route("/api/news/list", request -> {
            String tag = request.param("tag");
            JsonArray list = new JsonArray();
            for (JsonElement e : server.data().getAsJsonArray("news")) {
                JsonObject item = e.getAsJsonObject().deepCopy();
                JsonElement className = item.get("className");
                if (tag == null || tag.isEmpty() || className != null && tag.equals(className.getAsString())) {
                    server.absolute(item, "url", "audioUrl", "thumbnail");
                    list.add(item);
                }
            }
            return BackendServer.ok(list);
        });
        // the menu with the user's publisher account: identity 0 = none (not certified), effect 0 = frozen
        server.route("/api/news/publish_menu", request -> {
            JsonObject menu = server.data().getAsJsonObject("publish_menu");
            JsonObject answer = new JsonObject();
            answer.add("menuDataList", menu.get("menuDataList"));
            answer.addProperty("identity", 0);
            answer.addProperty("effect", 1);
            for (JsonElement e : menu.getAsJsonArray("matrices")) {
                JsonObject matrix = e.getAsJsonObject();
                if (matrix.get("member_code").getAsString().equals(request.param("user_id"))) {
                    answer.add("identity", matrix.get("identity"));
                    answer.add("effect", matrix.get("effect"));
                    answer.add("matrix_id", matrix.get("matrix_id"));
                }
            }
            return BackendServer.ok(answer);
        });
        // also reached through a proxy setting for the app's fixed weather host; unknown area: no weather
        server.route("/api/getweather", request -> {
            JsonObject data = new JsonObject();
            String area = request.param("area");
            JsonObject byArea = server.data().getAsJsonObject("weather");
            if (area != null && byArea.has(area)) {
                JsonObject weather = new JsonObject();
                weather.add("nowWeather", byArea.get(area));
                data.add("weather", weather);
            }
            return BackendServer.ok(data);
        });
    }
}
