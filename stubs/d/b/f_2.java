// Stand-in for PRDownloader's OnStartOrResumeListener (named f_2 as the app calls it), which cannot be had here.
package d.b;

public interface f_2 {
    /** onStartOrResume */
    void a();
}
