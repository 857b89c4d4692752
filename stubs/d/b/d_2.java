// Stand-in for PRDownloader's OnPauseListener (named d_2 as the app calls it), which cannot be had here.
package d.b;

public interface d_2 {
    /** onPause */
    void i();
}
