// Stand-in for PRDownloader's Progress (named i_2 as the app calls it), which cannot be had here.
package d.b;

/**
 * Bytes written so far (g) out of the whole file (h).
 */
public class i_2 {

    public final long g;
    public final long h;

    public i_2(long currentBytes, long totalBytes) {
        this.g = currentBytes;
        this.h = totalBytes;
    }
}
