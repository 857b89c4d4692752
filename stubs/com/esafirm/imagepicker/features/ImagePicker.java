// Stand-in for esafirm's android-image-picker, which cannot be had here.
package com.esafirm.imagepicker.features;

import android.app.Activity;
import android.content.Intent;

import com.esafirm.imagepicker.features.cameraonly.ImagePickerCameraOnly;
import com.esafirm.imagepicker.model.Image;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a picker request and starts ImagePickerActivity for result (request code 553). There is
 * no gallery or camera here: the activity hands back the images found in the app's own storage
 * (see {@link ImagePickerActivity#getPickFolder}), where a test places them.
 */
public class ImagePicker {

    /** Request code of the picker's result. */
    public static final int RC_IMAGE_PICKER = 553;

    static final String EXTRA_SINGLE = "single";
    static final String EXTRA_SHOW_CAMERA = "showCamera";
    static final String EXTRA_CAMERA_ONLY = "cameraOnly";
    static final String EXTRA_RETURN_MODE = "returnMode";
    static final String EXTRA_SELECTED_IMAGES = "selectedImages";

    private final Activity activity;
    private boolean single;
    private boolean showCamera = true;
    private ReturnMode returnMode = ReturnMode.NONE;

    private ImagePicker(Activity activity) {
        this.activity = activity;
    }

    public static ImagePicker create(Activity activity) {
        return new ImagePicker(activity);
    }

    public static ImagePickerCameraOnly cameraOnly() {
        return new ImagePickerCameraOnly();
    }

    /** Only one image can be picked. */
    public ImagePicker single() {
        single = true;
        return this;
    }

    public ImagePicker showCamera(boolean show) {
        showCamera = show;
        return this;
    }

    public ImagePicker returnMode(ReturnMode mode) {
        returnMode = mode;
        return this;
    }

    public void start() {
        Intent intent = new Intent(activity, ImagePickerActivity.class);
        intent.putExtra(EXTRA_SINGLE, single);
        intent.putExtra(EXTRA_SHOW_CAMERA, showCamera);
        intent.putExtra(EXTRA_RETURN_MODE, returnMode.name());
        activity.startActivityForResult(intent, RC_IMAGE_PICKER);
    }

    /** Whether this result is the picker's, with images. */
    public static boolean shouldHandle(int requestCode, int resultCode, Intent data) {
        return requestCode == RC_IMAGE_PICKER && resultCode == Activity.RESULT_OK && data != null;
    }

    public static List<Image> getImages(Intent intent) {
        if (intent == null) {
            return null;
        }
        ArrayList<Image> images = intent.getParcelableArrayListExtra(EXTRA_SELECTED_IMAGES);
        return images;
    }

    public static Image getFirstImageOrNull(Intent intent) {
        List<Image> images = getImages(intent);
        return images == null || images.isEmpty() ? null : images.get(0);
    }
}
