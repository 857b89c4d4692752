// Stand-in for the deep-link attribution SDK's BranchError (named e_2 as the app calls it), which cannot be had here.
package h.a.b;

/**
 * Why a session could not be started.
 */
public class e_2 {

    private final String message;

    public e_2(String message) {
        this.message = message;
    }

    /** getMessage */
    public String a() {
        return message;
    }
}
