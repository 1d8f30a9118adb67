/*
 * Part of the backend stand-in (see BackendServer): login, member info and binds, counts,
 * user-centre functions, collections (stars), message styles.
 */
package backend;

public class UserCenterRoutes {

    static void register(BackendServer server) {
    }
}
