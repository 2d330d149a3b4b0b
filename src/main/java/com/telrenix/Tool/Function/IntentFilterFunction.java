package com.telrenix.Tool.Function;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.telrenix.Model.User.TelreNixUser;
import com.telrenix.Tool.Activity.Crop.CropperActivity;
import com.telrenix.Tool.Data.ImageData;
import com.telrenix.Tool.Global.Variable;
import com.telrenix.Tool.Interface.CropperInterface;

import java.io.File;

/**
 * Intents for taking a photo, picking an image and cropping it.
 */
public class IntentFilterFunction {

    // The camera writes to the user's takePhotoUrl, which onActivityResult then reads.
    public static Intent TakePhotoIntent() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(TelreNixUser.getUser().takePhotoUrl())));
        return intent;
    }

    public static Intent SelectLocalImageIntent() {
        return new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    }

    /**
     * Opens CropperActivity on the image. The crop is saved to Variable.CropperImageFilePath and
     * cropperInterface is told with cropImageType (see ImageData.CropImageType).
     */
    public static Intent CropIntent(Activity activity, String imageUrl, int cropImageType, CropperInterface cropperInterface) {
        Variable.cropperInterface = cropperInterface;
        int outputSize = cropImageType == ImageData.CropImageType.cropBehavior ? 720 : 480;
        Intent intent = new Intent(activity, CropperActivity.class);
        intent.putExtra("ImageUrl", imageUrl);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", outputSize);
        intent.putExtra("outputY", outputSize);
        intent.putExtra("cropImageType", cropImageType);
        return intent;
    }
}
