/*
 * Part of the stand-in server (see StandInServer): consignments, hubs and parcels.
 */
package standin;

final class Consignments {
    private Consignments() {
    }

    static void register(StandInServer server) {
    }
}
