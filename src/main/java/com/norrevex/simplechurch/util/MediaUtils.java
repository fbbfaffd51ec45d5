package com.norrevex.simplechurch.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.MediaStore;

public class MediaUtils {
    /**
     * A chooser between picking an image from the gallery and taking a photo with the camera.
     * The camera writes its photo to outputFileUri; a gallery pick returns its URI in the result.
     */
    public static Intent getPickImageChooserIntent(Activity activity, Uri outputFileUri) {
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
        captureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);

        Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
        galleryIntent.setType("image/*");

        Intent chooser = Intent.createChooser(galleryIntent, "Select source");
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[] { captureIntent });
        return chooser;
    }
}
