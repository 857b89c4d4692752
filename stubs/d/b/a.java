// Stand-in for PRDownloader's Error (named a as the app calls it), which cannot be had here.
package d.b;

/**
 * Why a download failed.
 */
public class a {

    private final String message;

    public a(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "DownloadError{" + message + "}";
    }
}
