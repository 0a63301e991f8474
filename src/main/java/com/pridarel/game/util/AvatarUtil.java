/*
 * Starts the camera or the gallery picker for a result. The request codes let
 * PridaRel.onActivityResult tell the two answers apart.
 */
package com.pridarel.game.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;

/**
 * Opens the camera or the gallery; the picture comes back to PridaRel.onActivityResult.
 */
public class AvatarUtil {

    public static final int REQUEST_CAMERA = 1001;
    public static final int REQUEST_DCIM = 1002;

    private final Activity activity;

    public AvatarUtil(Context context) {
        // The context must be an Activity; any other context fails this cast.
        activity = (Activity) context;
    }

    public void openCamera() {
        // With no output file set, the camera answers with a small bitmap in the "data" extra.
        activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
    }

    public void openDCIM() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, REQUEST_DCIM);
    }
}
