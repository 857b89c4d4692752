// Stand-in for the chat SDK's constants, which cannot be had here.
package lib.chat.constants;

import com.operationsteam.manager.R;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Constants of chat files and calls.
 */
public interface DataSource {

    /**
     * The icon of a file, by lower-case extension.
     */
    Map<String, Integer> fileIcons = Collections.unmodifiableMap(new HashMap<String, Integer>() {{
        put("pdf", R.drawable.hippo_ic_pdf);
        put("doc", R.drawable.hippo_ic_doc);
        put("docx", R.drawable.hippo_ic_doc);
        put("txt", R.drawable.hippo_ic_doc);
        put("rtf", R.drawable.hippo_ic_doc);
        put("xls", R.drawable.hippo_ic_sheet);
        put("xlsx", R.drawable.hippo_ic_sheet);
        put("csv", R.drawable.hippo_ic_sheet);
        put("ppt", R.drawable.hippo_ic_doc);
        put("pptx", R.drawable.hippo_ic_doc);
        put("zip", R.drawable.hippo_attachment);
        put("mp3", R.drawable.hippo_ic_audio);
        put("m4a", R.drawable.hippo_ic_audio);
        put("aac", R.drawable.hippo_ic_audio);
        put("wav", R.drawable.hippo_ic_audio);
        put("ogg", R.drawable.hippo_ic_audio);
        put("mp4", R.drawable.hippo_ic_video);
        put("3gp", R.drawable.hippo_ic_video);
        put("mkv", R.drawable.hippo_ic_video);
    }});

    /**
     * The MIME type family of each message file type ("image", "video", "audio", "file").
     */
    Map<String, String> mimeTypes = Collections.unmodifiableMap(new HashMap<String, String>() {{
        put(FileType.IMAGE.toString(), "image/*");
        put(FileType.VIDEO.toString(), "video/*");
        put(FileType.AUDIO.toString(), "audio/*");
        put(FileType.FILE.toString(), "application/*");
    }});

    enum FileType {
        IMAGE("image"), VIDEO("video"), AUDIO("audio"), FILE("file");

        private final String name;

        FileType(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    enum CallType {
        VIDEO("video"), AUDIO("audio");

        private final String name;

        CallType(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /**
     * How a file transfer stands; value is what ChatMessage keeps.
     */
    enum DownloadState {
        DOWNLOAD_FAILED(0), DOWNLOAD_IN_PROGRESS(1), DOWNLOAD_PAUSED(2), DOWNLOAD_COMPLETED(3);

        public final int value;

        DownloadState(int value) {
            this.value = value;
        }
    }
}
