/*
 * Part of the stand-in server (see StandInServer): creating, repeating, assigning, editing, duplicating,
 * importing and exporting tasks.
 */
package standin;

final class TaskEdits {
    private TaskEdits() {
    }

    static void register(StandInServer server) {
    }
}
