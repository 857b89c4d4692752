/*
 * Shrinks a photo file so it fits within 918 wide by 1224 high while keeping its aspect ratio,
 * turns it upright using its EXIF orientation tag, and saves it as a JPEG in the app's image
 * folder on external storage, returning the saved path. resizeAndSaveImage drives the flow: it
 * decodes the bounds, picks a target size, and gets a sample size from calculateInSampleSize. It
 * then draws the scaled result onto a new bitmap and hands it to saveBitmapImage, which uses
 * getStorageDirectory and convertBitmapToFile. The constructor also looks up a system app labelled
 * "Camera" and keeps its package name in a static field shared by all instances.
 */
package com.lordato.camera;

import android.Manifest;
import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;

import com.operationsteam.manager.R;
import com.lordato.utils.FilePathResolver;
import com.lordato.common.dialog.LoadingDialog;
import com.lordato.enums.StorageLocation;
import com.lordato.session.AppManager;
import com.lordato.utility.plugin.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CameraImageHelper {
    private static final String TAG = "CameraImageHelper";
    /**
     * Static and shared by every instance, and it stays null until a matching app is found, so
     * each new helper repeats the search until one is found.
     */
    private static String defaultCameraPackage;
    private int galleryRequestCode = 515;
    private Activity activity;
    private int cameraPermission;
    private int readFilePermission;
    private int openGalleryPermission;
    private int saveBitmapPermission;

    public CameraImageHelper(Activity activity) {
        this.activity = activity;
        // These are request codes; saveBitmapPermission is the one passed to the storage
        // permission request in resizeAndSaveImage.
        cameraPermission = 2;
        readFilePermission = 3;
        openGalleryPermission = 4;
        saveBitmapPermission = 5;
        if (defaultCameraPackage == null) {
            findCameraPackage(activity);
        }
    }

    /**
     * The sample size starts as the smaller rounded ratio of source to requested size, then grows
     * until the decoded pixel count is at most twice the requested area. Example: a 3000x4000
     * source against 918x1224 gives min(round(3.27), round(3.27)) = 3, and 12,000,000/9 is under
     * 2,247,264, so 3 is returned.
     */
    private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        Logger.trace(TAG, "calculateInSampleSize");
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        // When the source already fits in both dimensions, the ratio step is skipped and the
        // sample size stays 1.
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = Math.round((float) height / (float) reqHeight);
            final int halfWidth = Math.round((float) width / (float) reqWidth);
            inSampleSize = Math.min(halfHeight, halfWidth);
        }
        // Keep the decoded pixel count within twice the requested size
        final float totalPixels = width * height;
        final float totalReqPixelsCap = reqWidth * reqHeight * 2;
        while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
            inSampleSize++;
        }
        Logger.trace(TAG, "calculateInSampleSize==" + inSampleSize);
        return inSampleSize;
    }

    private File convertBitmapToFile(Bitmap bitmap, String filePath) throws IOException {
        Logger.trace(TAG, "convertBitmapToFile");
        File file = new File(filePath);
        // The file is created before the null and compression checks, so an empty file is left on
        // disk when either one fails.
        file.createNewFile();
        if (bitmap == null) {
            return null;
        }
        FileOutputStream fos = null;
        try {
            // Convert bitmap to byte array
            Bitmap bitmap1 = bitmap;
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // The JPEG is compressed at quality 70 into memory first, so nothing is written to the
            // file when compression reports failure.
            if (!bitmap1.compress(Bitmap.CompressFormat.JPEG, 70, bos)) {
                return null;
            }
            fos = new FileOutputStream(file);
            fos.write(bos.toByteArray());
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
        }
        return file;
    }

    /**
     * Find camera package string.
     *
     * @param activity the activity
     * @return the string
     */
    private String findCameraPackage(Activity activity) {
        // The scan picks the first installed app that has FLAG_SYSTEM set and whose label equals
        // "Camera", ignoring case. The parameter is used only for the loading dialog, while the
        // package manager comes from the activity field.
        if (defaultCameraPackage != null) {
            return defaultCameraPackage;
        }
        if (activity != null) {
            LoadingDialog.show(activity);
        }
        try {
            List<ApplicationInfo> packages = this.activity.getPackageManager().getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);

            for (int i = 0; i < packages.size(); i++) {
                if ((packages.get(i).flags & ApplicationInfo.FLAG_SYSTEM) == 1) {
                    if (packages.get(i).loadLabel(this.activity.getPackageManager()).toString().equalsIgnoreCase("Camera")) {
                        defaultCameraPackage = packages.get(i).packageName;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Dismissal runs after the catch, so the dialog is closed even when the scan throws.
        LoadingDialog.dismiss();
        return defaultCameraPackage;
    }

    private File getStorageDirectory(StorageLocation storageLocation) {
        try {
            String path;
            // The path is the external storage path, then the package folder, then the folder
            // named by the storage location. Missing folders are created, but the result of mkdirs
            // is not checked.
            path = FilePathResolver.getExternalStoragePath() + File.separator + "com.operationsteam.manager"
                    + File.separator
                    + storageLocation.folderName;
            File storageDir = new File(path);
            if (!storageDir.exists()) {
                storageDir.mkdirs();
            }
            return storageDir;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private String saveBitmapImage(Bitmap bitmap) throws IOException {
        Logger.trace(TAG, "saveBitmapImage");
        // The name has only one-second resolution, so two saves in the same second share one name
        // and the later write overwrites the earlier file.
        String fname = "Image_" + new SimpleDateFormat("ddMMyyyy_HHmmss", Locale.ENGLISH).format(new Date()) + ".jpg";
        File imageFile = new File(getStorageDirectory(StorageLocation.IMAGE_FILE), fname);
        String fName = imageFile.getAbsolutePath();
        if (convertBitmapToFile(bitmap, fName) == null) {
            return null;
        }
        return fName;
    }

    /**
     * Resize and save image string.
     *
     * @param filePath the file path
     * @return the string
     */
    public String resizeAndSaveImage(String filePath) {
        // When the permission call returns false, nothing is decoded and null is returned.
        if (!AppManager.getInstance().requestStoragePermissions(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, activity.getString(R.string.please_grant_permission_to_storage), saveBitmapPermission)) {
            return null;
        }
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options1 = new BitmapFactory.Options();
            options1.inJustDecodeBounds = true;
            // This first pass decodes only the bounds, filling outWidth and outHeight without
            // loading pixels.
            BitmapFactory.decodeFile(filePath, options1);
            int calcheight = options1.outHeight, calcwidth = options1.outWidth;
            int newheight, newwidth;
            float ratio = (float) options1.outWidth / options1.outHeight;
            // Sources larger than 918x1224 are fitted by aspect ratio. A 4000x3000 landscape image
            // (ratio 1.33) becomes 918 by 3000*918/4000 = 688, a 2000x4000 image (ratio 0.5)
            // becomes 612x1224, and exactly 0.75 maps to 918x1224.
            if (calcheight > 1224 || calcwidth > 918) {
                if (ratio < 0.75) {
                    // calculate required width & ratio..
                    calcwidth = (int) ((calcwidth * (1224.0f / calcheight)));
                    calcheight = (int) 1224.0f;
                } else if (ratio > 0.75) {
                    // calculate required height & ratio..
                    calcheight = (int) ((calcheight * (918.0f / calcwidth)));
                    calcwidth = (int) 918.0f;
                } else {
                    // calculate required ratio..
                    calcwidth = (int) 918.0f;
                    calcheight = (int) 1224.0f;
                }
            }
            newheight = calcheight;
            newwidth = calcwidth;
            // options1 still holds the full source bounds here. For 4000x3000 against 918x688,
            // this returns 4.
            int sample = calculateInSampleSize(options1, newwidth, newheight);
            options1.inSampleSize = sample;
            options1.inJustDecodeBounds = false;
            options1.inPurgeable = true;
            options1.inInputShareable = true;
            options1.inTempStorage = new byte[1024 * 16];

            Bitmap destbitmap = BitmapFactory.decodeFile(filePath, options1);
            try {
                destbitmap = BitmapFactory.decodeFile(filePath, options1);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
            try {
                bitmap = Bitmap.createBitmap(newwidth, newheight, Bitmap.Config.ARGB_8888);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }

            // After the real decode, options1.outWidth and outHeight hold the sampled size. For
            // example, 4000x3000 with sample 4 decodes to 1000x750, giving ratios 0.918 and 0.917
            // that stretch the centred image to fill 918x688.
            float ratioX = newwidth / (float) options1.outWidth;
            float ratioY = newheight / (float) options1.outHeight;
            float middleX = newwidth / 2.0f;
            float middleY = newheight / 2.0f;

            Matrix scaleMatrix = new Matrix();
            scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);

            Canvas canvas = new Canvas(bitmap);
            canvas.setMatrix(scaleMatrix);
            canvas
                    .drawBitmap(destbitmap, middleX - destbitmap.getWidth() / 2, middleY - destbitmap.getHeight() / 2,
                            new Paint(Paint.FILTER_BITMAP_FLAG));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        // Only the three rotation tags change the matrix. Any other value, including mirrored
        // orientations, leaves the identity matrix, and the bitmap is still copied. If reading
        // EXIF throws IOException, the unrotated bitmap is kept.
        int ot = ExifInterface.ORIENTATION_UNDEFINED;
        try {
            ExifInterface exif = new ExifInterface(filePath);
            ot = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            Logger.log("EXIF", "Exif: " + ot);

            Matrix matrix = new Matrix();

            if (ot == ExifInterface.ORIENTATION_ROTATE_90) {
                matrix.postRotate(90);
                Logger.log("EXIF", "Exif: " + ot);
            } else if (ot == ExifInterface.ORIENTATION_ROTATE_180) {
                matrix.postRotate(180);
                Logger.log("EXIF", "Exif: " + ot);
            } else if (ot == ExifInterface.ORIENTATION_ROTATE_270) {
                matrix.postRotate(270);
                Logger.log("EXIF", "Exif: " + ot);
            }
            // A 90 or 270 degree rotation swaps the output width and height, so 918x688 becomes
            // 688x918.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Null is returned if saving throws or fails.
        String savedPath = null;
        try {
            // On success the returned value is the absolute path of the new JPEG in the IMAGE_FILE
            // folder.
            savedPath = saveBitmapImage(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return savedPath;
    }
}
