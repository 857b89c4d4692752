package com.sydedex.utils.fileopener;

/**
 * The file FileOpener handed to another app, and the type it named.
 */
public class FileResult {

    private final String path;
    private final String mimeType;

    public FileResult(String path, String mimeType) {
        this.path = path;
        this.mimeType = mimeType;
    }

    public String getPath() {
        return path;
    }

    public String getMimeType() {
        return mimeType;
    }
}
