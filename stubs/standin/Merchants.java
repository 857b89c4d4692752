/*
 * Part of the stand-in server (see StandInServer): merchants and the customer apps: merchants, catalogues, prices, promotions, app settings.
 */
package standin;

final class Merchants {
    private Merchants() {
    }

    static void register(StandInServer server) {
    }
}
