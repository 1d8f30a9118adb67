/*
 * Part of the backend stand-in (see BackendServer): home config, news list, publish menu, weather.
 */
package backend;

public class NewsRoutes {

    static void register(BackendServer server) {
    }
}
