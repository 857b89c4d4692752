// Stand-in for PRDownloader (named g_2 as the app calls it), which cannot be had here.
package d.b;

import d.b.q.b_2;

/**
 * Entry point of the downloader. This stand-in downloads only from this machine: file URLs and
 * http(s) URLs on the loopback host; any other URL ends in the error callback.
 */
public class g_2 {

    /**
     * A request for url, saved as dirPath/fileName (download).
     */
    public static b_2 a(String url, String dirPath, String fileName) {
        return new b_2(url, dirPath, fileName);
    }
}
