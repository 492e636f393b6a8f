/*
 * Mutable record of ten strings for one property ad, with plain accessors and no logic. Area,
 * bedroom and bathroom counts and price are text, so callers must parse them before arithmetic.
 * The image and primaryImage fields are set independently, and setting one never changes the
 * other.
 */
package com.rentarel.Models;

public class MyAdsPropertyModel {
    /**
     * Status is kept as text, not a boolean, so its values are whatever the caller stores.
     */
    private String activeInactive;
    private String area;
    private String bathrooms;
    private String bedrooms;
    private String image;
    /**
     * The identifier is a string, compared by text rather than by number.
     */
    private String itemID;
    /**
     * Stored verbatim: no currency, rounding or numeric check is applied here.
     */
    private String price;
    private String primaryImage;
    private String propRef;
    private String title;

    public String getActiveInactive() {
        return activeInactive;
    }

    public void setActiveInactive(String activeInactive) {
        this.activeInactive = activeInactive;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getBathrooms() {
        return bathrooms;
    }

    public void setBathrooms(String bathrooms) {
        this.bathrooms = bathrooms;
    }

    public String getBedrooms() {
        return bedrooms;
    }

    public void setBedrooms(String bedrooms) {
        this.bedrooms = bedrooms;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getItemID() {
        return itemID;
    }

    public void setItemID(String itemID) {
        this.itemID = itemID;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPrimaryImage() {
        return primaryImage;
    }

    public void setPrimaryImage(String primaryImage) {
        this.primaryImage = primaryImage;
    }

    public void setPropRef(String propRef) {
        this.propRef = propRef;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
