// Stand-in for PRDownloader's OnDownloadListener (named c_2 as the app calls it), which cannot be had here.
package d.b;

public interface c_2 {
    /** onDownloadComplete */
    void a();

    /** onError */
    void b(a error);
}
