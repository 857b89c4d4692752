/*
 * Part of the stand-in server (see StandInServer): agents: lists, details, adding and editing, blocking, wallets, API keys and auto-allocation.
 */
package standin;

final class Agents {
    private Agents() {
    }

    static void register(StandInServer server) {
    }
}
