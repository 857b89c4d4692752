// Stand-in for PRDownloader's DownloadRequest (named d.b.q.a as the app calls it), which cannot be had here.
package d.b.q;

import android.os.Handler;
import android.os.Looper;

import d.b.c_2;
import d.b.d_2;
import d.b.e_2;
import d.b.f_2;
import d.b.i_2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One download: started by J on a worker thread, its listeners are called on the main thread.
 * Only file URLs and http(s) URLs whose host is the loopback address are fetched.
 */
public class a {

    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final String url;
    private final String dirPath;
    private final String fileName;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private f_2 startListener;
    private d_2 pauseListener;
    private e_2 progressListener;

    a(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    /** setOnStartOrResumeListener */
    public a E(f_2 listener) {
        startListener = listener;
        return this;
    }

    /** setOnPauseListener; this stand-in never pauses a download. */
    public a C(d_2 listener) {
        pauseListener = listener;
        return this;
    }

    /** setOnProgressListener */
    public a D(e_2 listener) {
        progressListener = listener;
        return this;
    }

    /**
     * Starts the download (start) and returns its id.
     */
    public int J(final c_2 listener) {
        // The id here is a running counter, so starting the same url, dirPath and fileName twice
        // gives two different ids, unlike PRDownloader, whose start derives the id from those
        // three values and so gives the same one.
        final int id = NEXT_ID.getAndIncrement();
        // Each download gets a new thread of its own here, unlike PRDownloader, which runs its
        // downloads on its own executor.
        new Thread(new Runnable() {
            @Override
            public void run() {
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (startListener != null) {
                            startListener.a();
                        }
                    }
                });
                try {
                    download();
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.a();
                            }
                        }
                    });
                } catch (final IOException e) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.b(new d.b.a(e.getMessage()));
                            }
                        }
                    });
                }
            }
        }, "download-" + id).start();
        return id;
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    private void download() throws IOException {
        if (url == null) {
            throw new IOException("No URL");
        }
        URL source = new URL(url);
        String protocol = source.getProtocol();
        boolean local = "file".equals(protocol)
                || (("http".equals(protocol) || "https".equals(protocol))
                && InetAddress.getByName(source.getHost()).isLoopbackAddress());
        if (!local) {
            throw new IOException("Not reachable from this machine: " + source.getHost());
        }
        File directory = new File(dirPath);
        if (!directory.exists() && !directory.mkdirs()) {
            throw new IOException("Cannot create " + dirPath);
        }
        URLConnection connection = source.openConnection();
        final long total = connection.getContentLengthLong();
        try (InputStream in = connection.getInputStream();
             OutputStream out = new FileOutputStream(new File(directory, fileName))) {
            byte[] buffer = new byte[8192];
            long written = 0;
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                written += read;
                if (total > 0 && progressListener != null) {
                    final i_2 progress = new i_2(written, total);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            progressListener.a(progress);
                        }
                    });
                }
            }
        }
    }
}
