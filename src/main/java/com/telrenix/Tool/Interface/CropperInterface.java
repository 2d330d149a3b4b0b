/*
 * Single callback fired when cropping ends, passing an int crop flag.
 */
package com.telrenix.Tool.Interface;

public interface CropperInterface {
    public void onCropperFinish(int cropFlag);
}
