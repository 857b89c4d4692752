/*
 * Bundles an image server URL, an image folder path and a reload flag into one plain object with
 * no parcelling.
 */
package com.lordato.models;

public class ImagesList {

    /**
     * The field defaults are "" and false, but the only constructor overwrites all three, so a
     * null passed in stays null.
     */
    private String imageServerUrl = "";
    private String imageFolderPath = "";
    private boolean isReload = false;

    public ImagesList(boolean isReload, String imageServerUrl, String imageFolderPath) {
        this.isReload = isReload;
        this.imageServerUrl = imageServerUrl;
        this.imageFolderPath = imageFolderPath;
    }

    public String getImageFolderPath() {
        return imageFolderPath;
    }

    public String getImageServerUrl() {
        return imageServerUrl;
    }

    public boolean isReload() {
        return isReload;
    }

    public void setImageFolderPath(String imageFolderPath) {
        this.imageFolderPath = imageFolderPath;
    }

    public void setImageServerUrl(String imageServerUrl) {
        this.imageServerUrl = imageServerUrl;
    }

    public void setReload(boolean reload) {
        isReload = reload;
    }
}
