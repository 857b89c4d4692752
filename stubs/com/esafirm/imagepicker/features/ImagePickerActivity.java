// Stand-in for esafirm's android-image-picker, which cannot be had here.
package com.esafirm.imagepicker.features;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.esafirm.imagepicker.model.Image;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The picker screen. With no gallery or camera to offer, it takes the images in the app's pick
 * folder (files/image_picker), newest first: the newest alone for a single pick or a camera
 * shot, all of them otherwise. It finishes at once with RESULT_OK and the images, or
 * RESULT_CANCELED when the folder holds none.
 */
public class ImagePickerActivity extends Activity {

    public static final String EXTRA_CAMERA_ONLY = ImagePicker.EXTRA_CAMERA_ONLY;

    private static final List<String> IMAGE_EXTENSIONS =
            Arrays.asList("jpg", "jpeg", "png", "webp", "gif", "bmp", "heic");

    /** Where the picker looks for images. */
    public static File getPickFolder(Context context) {
        return new File(context.getFilesDir(), "image_picker");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        boolean single = request.getBooleanExtra(ImagePicker.EXTRA_SINGLE, false)
                || request.getBooleanExtra(EXTRA_CAMERA_ONLY, false);

        ArrayList<Image> images = new ArrayList<>();
        for (File file : findImages(getPickFolder(this))) {
            images.add(new Image(file.lastModified(), file.getName(), file.getAbsolutePath()));
            if (single) {
                break;
            }
        }
        if (images.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            Intent result = new Intent();
            result.putParcelableArrayListExtra(ImagePicker.EXTRA_SELECTED_IMAGES, images);
            setResult(RESULT_OK, result);
        }
        finish();
    }

    private static List<File> findImages(File folder) {
        List<File> found = new ArrayList<>();
        File[] files = folder.listFiles();
        if (files == null) {
            return found;
        }
        for (File file : files) {
            String name = file.getName().toLowerCase(Locale.ROOT);
            int dot = name.lastIndexOf('.');
            if (file.isFile() && dot > 0 && IMAGE_EXTENSIONS.contains(name.substring(dot + 1))) {
                found.add(file);
            }
        }
        Collections.sort(found, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        return found;
    }
}
