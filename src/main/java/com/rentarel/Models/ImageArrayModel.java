/*
 * Holds one image string, set through the single setter.
 */
package com.rentarel.Models;

public class ImageArrayModel {
    private String image;

    public void setImage(String image) {
        this.image = image;
    }
}
