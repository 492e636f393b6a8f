/*
 * Pairs an Android Bitmap with a path string and a selection flag, each set and read through plain
 * accessors.
 */
package com.rentarel.Models;

import android.graphics.Bitmap;

public class ImageDataResponse {
    private Bitmap bitmap;
    private String imagePath;
    private boolean selected;

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Stores the caller's Bitmap reference directly without copying, so changes to that Bitmap
     * show through here.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
