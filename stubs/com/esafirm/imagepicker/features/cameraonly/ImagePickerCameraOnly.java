// Stand-in for esafirm's android-image-picker, which cannot be had here.
package com.esafirm.imagepicker.features.cameraonly;

import android.app.Activity;
import android.content.Intent;

import com.esafirm.imagepicker.features.ImagePicker;
import com.esafirm.imagepicker.features.ImagePickerActivity;

/**
 * A picker request for one photo "taken with the camera", answered with request code 553.
 */
public class ImagePickerCameraOnly {

    public void start(Activity activity) {
        Intent intent = new Intent(activity, ImagePickerActivity.class);
        intent.putExtra(ImagePickerActivity.EXTRA_CAMERA_ONLY, true);
        activity.startActivityForResult(intent, ImagePicker.RC_IMAGE_PICKER);
    }
}
