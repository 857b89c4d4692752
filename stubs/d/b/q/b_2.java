// Stand-in for PRDownloader's DownloadRequestBuilder, which cannot be had here.
package d.b.q;

/**
 * Collects what a download needs.
 */
public class b_2 {

    private final String url;
    private final String dirPath;
    private final String fileName;

    public b_2(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    /** build */
    public a a() {
        return new a(url, dirPath, fileName);
    }
}
