package com.sydedex.utils.fileopener;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.sydedex.utils.filepicker.FilePathUtils;

import java.io.File;
import java.util.Locale;

import app.chat.res.ChatApp;

/**
 * Finds the chat's files on this device and opens them in another app.
 */
public class FileOpener {

    private static FileOpener instance;

    public static synchronized FileOpener getInstance() {
        if (instance == null) {
            instance = new FileOpener();
        }
        return instance;
    }

    /**
     * Where a chat file is kept on this device: path itself when it exists, else the file of that
     * name in the media or download folder of mimeType; empty when there is none.
     */
    public String getExistingPath(String path, String mimeType) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        File file = new File(path);
        if (file.isAbsolute() && file.isFile()) {
            return file.getAbsolutePath();
        }
        String[] folders = {FilePathUtils.getMediaDirectory(mimeType), FilePathUtils.getDownloadDirectory(mimeType)};
        for (String folder : folders) {
            File candidate = new File(folder, file.getName());
            if (candidate.isFile()) {
                return candidate.getAbsolutePath();
            }
        }
        return "";
    }

    /**
     * Shows the file at path in an app that views its type; the callback hears onNoAppFound when
     * no app does, else onResult.
     */
    public void openFile(Context context, String path, OpenCallback callback) {
        File file = new File(path);
        if (!file.isFile()) {
            callback.onResult(false, new FileResult(path, null));
            return;
        }
        String extension = FilePathUtils.getFileExtension(file.getName()).toLowerCase(Locale.ENGLISH);
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        if (mimeType == null) {
            mimeType = "*/*";
        }
        String authority = ChatApp.getInstance().getConfig() != null
                && !TextUtils.isEmpty(ChatApp.getInstance().getConfig().getProviderAuthority())
                ? ChatApp.getInstance().getConfig().getProviderAuthority()
                : context.getPackageName() + ".provider";
        Uri uri = FileProvider.getUriForFile(context, authority, file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, mimeType);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            callback.onNoAppFound();
            return;
        }
        try {
            context.startActivity(intent);
            callback.onResult(true, new FileResult(file.getAbsolutePath(), mimeType));
        } catch (ActivityNotFoundException e) {
            callback.onNoAppFound();
        }
    }

    public interface OpenCallback {
        void onResult(boolean success, FileResult result);

        void onNoAppFound();

        void onCancel();
    }
}
