/*
 * Part of the stand-in server (see StandInServer): customers: lists, details, adding and editing, blocking, verification.
 */
package standin;

final class Customers {
    private Customers() {
    }

    static void register(StandInServer server) {
    }
}
