/*
 * Starts the system image-capture intent with a file URI as the output target; callers match
 * request code 1012 in onActivityResult and read the photo from that file.
 */
package com.pellator.merchantclient.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * Asks the camera app for a photo written to the given file; the answer comes to the activity's
 * onActivityResult under request code 1012.
 */
public class CameraHelper {

    public static void openCamera(Activity activity, File photoFile) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
        activity.startActivityForResult(intent, 1012);
    }
}
