/*
 * Part of the stand-in server (see StandInServer): the profile, company settings, preferences, agent-app settings and notifications.
 */
package standin;

final class Settings {
    private Settings() {
    }

    static void register(StandInServer server) {
    }
}
