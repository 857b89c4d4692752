/*
 * Helpers for multipart uploads: finding a file's MIME type from its extension, and wrapping a
 * string as a text/plain request body.
 */
package com.lordato.retrofit2;

import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.lordato.utils.AppUtils;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * <h1>MediaUtils</h1>
 * <p>
 * The class holds media utility methods
 * </p>
 */

class MediaUtils {

    public static String getMimeType(File file) {
        String type;
        try {
            String url = Uri.fromFile(file).toString();
            String extension = MimeTypeMap.getFileExtensionFromUrl(url);
            // An unknown extension returns null here rather than throwing, so the image/png
            // fallback below applies only when one of these calls throws.
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        } catch (Exception e) {
            e.printStackTrace();
            type = "image/png";
        }
        return AppUtils.emptyIfNull(type);
    }

    public static RequestBody createTextBody(String text) {
        return RequestBody.create(MediaType.parse("text/plain"), text);
    }
}
