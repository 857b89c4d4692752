package com.sydedex.utils.filepicker;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

import app.chat.res.ChatApp;

/**
 * Names and folders of the chat's files on this device. Files are kept under the app's own files
 * folder, in "chat/<kind>" (media) and "chat/Downloads/<kind>", the kind following the MIME type
 * family (Images, Videos, Audio, Documents).
 */
public final class FilePathUtils {

    private FilePathUtils() {
    }

    /**
     * The extension of a name or URL, without the dot; empty when it has none.
     */
    public static String getFileExtension(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        String last = name.substring(name.lastIndexOf('/') + 1);
        int query = last.indexOf('?');
        if (query >= 0) {
            last = last.substring(0, query);
        }
        int dot = last.lastIndexOf('.');
        return dot < 0 ? "" : last.substring(dot + 1);
    }

    public static String getFileNameWithoutExtension(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        int dot = name.lastIndexOf('.');
        return dot <= 0 ? name : name.substring(0, dot);
    }

    /**
     * The name a message's file is saved under: its name with "_" and the message's muid before
     * the extension ("report.pdf" of muid m1 is "report_m1.pdf").
     */
    public static String getLocalFilePath(String fileName, String muid) {
        if (TextUtils.isEmpty(fileName) || TextUtils.isEmpty(muid) || fileName.contains(muid)) {
            return fileName == null ? "" : new File(fileName).getName();
        }
        String extension = getFileExtension(fileName);
        String name = getFileNameWithoutExtension(new File(fileName).getName()) + "_" + muid;
        return TextUtils.isEmpty(extension) ? name : name + "." + extension;
    }

    public static String getMediaDirectory(String mimeType) {
        return folder("chat" + File.separator + kind(mimeType));
    }

    public static String getDownloadDirectory(String mimeType) {
        return folder("chat" + File.separator + "Downloads" + File.separator + kind(mimeType));
    }

    private static String kind(String mimeType) {
        if (mimeType == null) {
            return "Documents";
        }
        if (mimeType.startsWith("image")) {
            return "Images";
        }
        if (mimeType.startsWith("video")) {
            return "Videos";
        }
        if (mimeType.startsWith("audio")) {
            return "Audio";
        }
        return "Documents";
    }

    /**
     * The folder, made when missing.
     */
    private static String folder(String relative) {
        Context context = ChatApp.getInstance().getContext();
        File base = context == null ? new File(System.getProperty("java.io.tmpdir")) : context.getFilesDir();
        File folder = new File(base, relative);
        folder.mkdirs();
        return folder.getAbsolutePath();
    }
}
