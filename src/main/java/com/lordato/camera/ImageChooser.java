package com.lordato.camera;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AlertDialog;

import com.esafirm.imagepicker.features.ImagePicker;
import com.esafirm.imagepicker.features.ReturnMode;
import com.lordato.utils.AppUtils;
import com.operationsteam.manager.R;

/**
 * Lets the user take a photo or pick one from the gallery for a screen, once the screen's request
 * for the camera/storage permissions (request code 17) has been answered. The picked image comes
 * back to the screen's onActivityResult through ImagePicker.
 */
public class ImageChooser {

    /**
     * Request code of the permissions the chooser needs.
     */
    public static final int PERMISSION_REQUEST_CODE = 17;

    private final ActivityHost mHost;

    public ImageChooser(ActivityHost host) {
        mHost = host;
    }

    /**
     * The screen the chooser works for.
     */
    public static class ActivityHost {

        private final Activity mActivity;

        public ActivityHost(Activity activity) {
            mActivity = activity;
        }

        Activity getActivity() {
            return mActivity;
        }
    }

    /**
     * Second name of {@link ActivityHost}.
     */
    public static class ImageChooserListener extends ActivityHost {

        public ImageChooserListener(Activity activity) {
            super(activity);
        }
    }

    /**
     * With every permission granted the choice of camera or gallery is offered; otherwise the
     * user is told that the permission is needed. Other request codes are not the chooser's.
     */
    public void onPermissionResult(int requestCode, int[] grantResults) {
        if (requestCode != PERMISSION_REQUEST_CODE) {
            return;
        }
        Activity activity = mHost.getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (allGranted(grantResults)) {
            showChoice(activity);
        } else {
            AppUtils.showMessage(activity, activity.getString(R.string.image_permission_denied), 0);
        }
    }

    public void onPermissionsResult(int requestCode, int[] grantResults) {
        onPermissionResult(requestCode, grantResults);
    }

    public void handlePermissionResult(int requestCode, int[] grantResults) {
        onPermissionResult(requestCode, grantResults);
    }

    private static boolean allGranted(int[] grantResults) {
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private static void showChoice(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.image_chooser_tv_title))
                .setPositiveButton(activity.getString(R.string.image_chooser_btn_camera), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ImagePicker.cameraOnly().start(activity);
                    }
                })
                .setNegativeButton(activity.getString(R.string.image_chooser_btn_gallery), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ImagePicker.create(activity)
                                .single()
                                .showCamera(false)
                                .returnMode(ReturnMode.GALLERY_ONLY)
                                .start();
                    }
                })
                .show();
    }
}
