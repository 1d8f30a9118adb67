/*
 * Part of the backend stand-in (see BackendServer): configs, logout, popups, home config, news,
 * publish menu and weather.
 */
package backend;

public class AppRoutes {

    static void register(BackendServer server) {
    }
}
