/*
 * Handles the crop screen. setImage loads a bitmap under a fixed square crop frame, and getCropImg
 * later returns whatever region the user has framed in that same crop view.
 */
package com.raldevo.zy.view.other;

import android.graphics.Bitmap;

import com.raldevo.zy.R;
import com.raldevo.zy.view.base.AppDelegate;
import com.theartofdev.edmodo.cropper.CropImageView;

public class CropSkinDelegate extends AppDelegate {
    public void setImage(Bitmap skinImg) {
        CropImageView cropImageView = get(R.id.cropImageView);
        cropImageView.setAspectRatio(1, 1);
        cropImageView.setImageBitmap(skinImg);
    }

    public Bitmap getCropImg() {
        CropImageView cropImageView = get(R.id.cropImageView);
        return cropImageView.getCroppedImage();
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_crop_image;
    }
}
