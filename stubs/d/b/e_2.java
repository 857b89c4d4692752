// Stand-in for PRDownloader's OnProgressListener (named e_2 as the app calls it), which cannot be had here.
package d.b;

public interface e_2 {
    /** onProgress */
    void a(i_2 progress);
}
