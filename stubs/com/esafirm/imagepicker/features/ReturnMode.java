// Stand-in for esafirm's android-image-picker, which cannot be had here.
package com.esafirm.imagepicker.features;

/**
 * When the picker hands back its result: NONE waits for the user to confirm, ALL returns right
 * after a pick from the camera or the gallery, CAMERA_ONLY / GALLERY_ONLY right after a pick from
 * that source only.
 */
public enum ReturnMode {
    NONE,
    ALL,
    CAMERA_ONLY,
    GALLERY_ONLY
}
