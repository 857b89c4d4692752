package com.lordato.enums;

/**
 * Sub-folders of the app's storage folder: general files (exported and sample CSV files) and
 * images taken with the camera. Callers read the folder's name as location or as folderName;
 * both hold the same value.
 */
public enum StorageLocation {
    GENERAL_FILE("Files"),
    IMAGE_FILE("Images");

    public final String location;
    public final String folderName;

    StorageLocation(String folder) {
        location = folder;
        folderName = folder;
    }
}
